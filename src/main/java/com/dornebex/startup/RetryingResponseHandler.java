/*
 * Builds and sends the signed activation request, and separately acts as a response listener that
 * re-queues failed requests on a PayHandler. requestInit gathers game, channel, device and version
 * values from SdkConfig, falling back to manifest meta-data. It signs them with an MD5 digest,
 * Base64-encodes the result, optionally shows a splash dialog, then posts to index/activate with
 * InitRequestCallback handling the reply. respond retries through the handler while retryCount is
 * below 5 and otherwise hands the response to dispatchResponse. The public fields must be set, as
 * the four-argument constructor does, before respond runs.
 */
package com.dornebex.startup;

import android.app.Activity;
import android.os.Message;

import com.dornebex.dialog.LoadingDialogHelper;
import com.dornebex.pay.handler.PayHandler;
import com.dornebex.ui.SplashDialog;
import com.dornebex.util.HttpHelper;
import com.dornebex.util.SdkConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import qs921.deepsea.api.UpdateProgressDialog.UpdateProgressBuilder;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.third.base.SdkCallback;

public class RetryingResponseHandler implements HttpHelper.ResponseListener  {

	public PayHandler handler;
	public String path;
	public int retryCount;
	public HashMap params;

	public RetryingResponseHandler() {
		super();
	}

	public RetryingResponseHandler(PayHandler handler,String path,int retryCount,HashMap params) {
		super();
		this.handler = handler;
		this.path = path;
		this.retryCount = retryCount;
		this.params = params;
	}
	
	/**
	 * 请求初始化
	 */
	public static boolean requestInit(
			final Activity activity, SdkCallback callback, int maxRetry) {
		String deviceGameId = SdkConfig.gameId;
		String deviceChannelId = SdkConfig.channelId;
		String deviceIfa = SdkConfig.imei; // 设备IFA
		String deviceSysVer = SdkConfig.version; // 版本
		// 获取 meta 数据配置的参数
		if (deviceGameId == null || deviceGameId.equals("")) {
			// Meta-data is consulted only when SdkConfig has no game id, and in that case the
			// channel id is replaced too.
			deviceGameId = Utils.GetApplicationMetaData(activity, "game_id");
			deviceChannelId = Utils.GetApplicationMetaData(activity,
					"channel_id");
		}
		LoadingDialogHelper.i("---------package_code-" + SdkConfig.packageCode + "---------game_code-" +
				deviceGameId + "-channel_code-" + deviceChannelId
				+ "-ifa-" + deviceIfa + "-sys_ver-" + deviceSysVer);

		if (deviceGameId == null || deviceGameId.equals("")) {
			// A missing game id only shows a toast. The request is still built and sent.
			MessageToast.show(activity, activity.getString(ResourceUtil.getStringId(activity, "sh_unconfig_params_tip")));
		}
		String encodedGameId = Utils.toURLEncoded(deviceGameId);
		String encodedChannelId = Utils.toURLEncoded(deviceChannelId);
		String encodedIfa = Utils.toURLEncoded(deviceIfa);
		String os = Utils.toURLEncoded("android");
		String encodedSysVer = Utils.toURLEncoded(deviceSysVer);

		String fields = encodedGameId + "," + encodedChannelId + "," + encodedIfa
				+ "," + os + "," + encodedSysVer;
		// The five URL-encoded values are joined by commas, and the MD5 is taken over that string
		// with the key appended. param is then Base64 of the fields followed by a comma and the
		// MD5.
		String md5 = UpdateProgressBuilder.getMD5(fields + "YOUR_SIGN_KEY");
		String param = Utils.getBase64(fields + "," + md5);

		String deviceModel = Utils.toURLEncoded(SdkConfig.deviceModel);
		String sdkVerion = Utils.toURLEncoded(SdkConfig.sdkVersion);
		String gameVersion = Utils.toURLEncoded(SdkConfig.versionCode);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("param", param);
		params.put("model", deviceModel);
		params.put("sdk_ver", sdkVerion);
		params.put("gameversion", gameVersion);
		// 启动页
		InputStream splashImage = null;
		try {
			// The asset is opened only to test that it exists. It is closed at once, and a
			// non-null splashImage marks that it was found.
			splashImage = activity.getAssets().open(
					"sh_start_image.jpg");
			splashImage.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (splashImage != null) {
			try {
				SplashDialog splash = new SplashDialog(
						activity,
						ResourceUtil.getStyleId(
								activity,
								"welcome_dialog"));
				splash.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The request runs asynchronously, so true is returned before any response arrives. The
		// result comes back through InitRequestCallback.
		HttpHelper.doPostAsync(1,
				"index/activate",
				params,
				new InitRequestCallback(activity, activity
						.getString(ResourceUtil.getStringId(
								activity, "shsdk_init_ing")),
						activity, callback, maxRetry));
		return true;
	}


	@Override
	public void respond(String json, int status, String response) {
		LoadingDialogHelper.i(json + "-this is--" + path);
		// A non-200 status with retryCount below 5 is re-sent with resend_times set to retryCount
		// + 1 and a delay of 30 × retryCount ms. For example, retryCount 2 gives resend_times 3
		// and a 60 ms delay, and retryCount 0 re-sends with no delay.
		if (status != 200 && retryCount < 5) {
			params.put("resend_times", ((retryCount + 1) + ""));
			Message message = new Message();
			message.what = 1;
			message.obj = params;
			handler.sendMessageDelayed(message, 30 * retryCount);
		} else {
			// A success, or a failure once retries are used up, goes to dispatchResponse with the
			// original values.
			handler.dispatchResponse(json, status, response);
		}
	}
}
