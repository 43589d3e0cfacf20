/*
 * Shows an account center whose content depends on a "status" string from the launching intent.
 * That content is either the account page, with the user's id, name and icons for the password,
 * email, phone, real-name and guardian screens, or a web layout loaded with the message, gift,
 * zone or forum URL. onCreate first fills the four page URLs from the SDK's URL list, then
 * showSelectView sets the matching layout. Tapping the title opens a popup of page buttons that
 * calls showSelectView again. A single onClick serves the title, the account icons and the popup
 * buttons, telling them apart by resource id. The account page also posts a user-info request
 * whose reply stores the bound email and phone state in SdkConfig, which later icon taps read.
 */
package com.dornebex.usercenter;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornebex.util.HttpHelper;
import com.dornebex.util.SdkConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qs921.deepsea.api.UpdateWarnDialog.UpdateWarnBuilder;
import qs921.deepsea.base.SdkRuntime;
import qs921.deepsea.usercenter.activity.BaseUserActivity;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;

/**
 * Acts as its own click listener, so every view registered with setOnClickListener(this) arrives
 * in the one onClick below.
 */
public class UserCenterActivity extends BaseUserActivity implements
		android.view.View.OnClickListener {
	ImageView iv_modify_pwd;
	ImageView iv_band_email;
	ImageView iv_band_phone;
	ImageView iv_certification;
	ImageView iv_custody;
	TextView tv_userId;
	TextView tv_userName;
	/**
	 * Each page URL stays empty when the URL list has no entry of that type, and the popup then
	 * hides the matching button.
	 */
	String msgUrl = "";
	String giftUrl = "";
	String ZoneUrl = "";
	String BbsUrl = "";
	/**
	 * Replaced on each title tap by showPopupWindow; the page buttons that dismiss it exist only
	 * inside a shown popup, so it is set by the time they are clicked.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Holds the most recently parsed URL-list entry; getUrlData overwrites it once per entry.
	 */
	Map mapData;
	/**
	 * prefectureBtn is bound to bt_forum and forumBtn to bt_prefecture in showPopupWindow.
	 */
	Button userBtn, msgBtn, giftBtn, prefectureBtn, forumBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before showSelectView so the web pages receive their addresses.
		getUrlData(SdkRuntime.getURLLIST());
		// The left button is hidden here; its listener still finishes the activity if it is made
		// visible later.
		getLeftButton().setVisibility(View.INVISIBLE);
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The title opens the popup menu of pages.
		getTitleView().setOnClickListener(this);

		// The intent must carry extras with a "status" string, which showSelectView compares with
		// equals.
		Bundle extras = getIntent().getExtras();
		String status = extras.getString("status");
		extras.getString("url");
		showSelectView(status);

	}

	/**
	 * The urlList argument is not used; the loop reads SdkRuntime.getURLLIST() each time. Every
	 * entry must have a "type" key or equals throws; an unknown type is ignored, and a repeated
	 * type keeps the last URL.
	 */
	private void getUrlData(List<String> urlList) {
		for (int i = 0; i < SdkRuntime.getURLLIST().size(); i++) {
			mapData = SdkRuntime.getJsonData(SdkRuntime.getURLLIST().get(i));
			if (mapData.get("type").equals("msg")) {
				msgUrl = mapData.get("url").toString();
			} else if (mapData.get("type").equals("gift")) {
				giftUrl = mapData.get("url").toString();
			} else if (mapData.get("type").equals("zone")) {
				ZoneUrl = mapData.get("url").toString();
			} else if (mapData.get("type").equals("bbs")) {
				BbsUrl = mapData.get("url").toString();
			}
		}
	}

	/**
	 * Each call replaces the content view, so a popup choice swaps the page in place. Only
	 * "usercenter" binds views and requests user info; the other four statuses load the same web
	 * layout with their URL, and an unknown status changes nothing.
	 */
	private void showSelectView(String status) {
		if (status.equals("usercenter")) {
			baseSetContentView(ResourceUtil.getLayoutId(this,
					"sh_user_center"), null);
			initView();
			// Issued after initView so the icons exist when the reply swaps their images.
			requestUserInfo(SdkConfig.token);
		} else if (status.equals("msg")) {
			baseSetContentView(ResourceUtil.getLayoutId(this,
					"sh_user_gift"), msgUrl);
		} else if (status.equals("gift")) {
			baseSetContentView(ResourceUtil.getLayoutId(this,
					"sh_user_gift"), giftUrl);
		} else if (status.equals("zone")) {
			baseSetContentView(ResourceUtil.getLayoutId(this,
					"sh_user_gift"), ZoneUrl);
		} else if (status.equals("bbs")) {
			baseSetContentView(ResourceUtil.getLayoutId(this,
					"sh_user_gift"), BbsUrl);
		}
	}

	/**
	 * Must run after the sh_user_center layout is set, since every lookup is by id in the current
	 * content view. Each label is a localized prefix followed by the uid or account name stored in
	 * SdkConfig.
	 */
	private void initView() {
		tv_userId = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_user_id"));
		tv_userName = (TextView) findViewById(ResourceUtil.getId(this,
				"tv_user_name"));
		tv_userId.setText(getString(ResourceUtil.getStringId(this,
				"shsdk_player921_text")) + SdkConfig.uid);
		tv_userName.setText(getString(ResourceUtil.getStringId(this,
				"shsdk_account_text")) + SdkConfig.accountName);
		iv_modify_pwd = (ImageView) findViewById(ResourceUtil.getId(this,
				"iv_modify_pwd"));
		iv_band_email = (ImageView) findViewById(ResourceUtil.getId(this,
				"iv_band_email"));
		iv_band_phone = (ImageView) findViewById(ResourceUtil.getId(this,
				"iv_band_phone"));
		iv_certification = (ImageView) findViewById(ResourceUtil.getId(this,
				"iv_certification"));
		iv_custody = (ImageView) findViewById(ResourceUtil.getId(this,
				"iv_custody"));

		iv_modify_pwd.setOnClickListener(this);
		iv_band_email.setOnClickListener(this);
		iv_band_phone.setOnClickListener(this);
		iv_certification.setOnClickListener(this);
		iv_custody.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name through ResourceUtil on each click, and the chain compares the
		// clicked view's id against them one by one.
		int clickId = v.getId();
		if (clickId == ResourceUtil.getId(this, "iv_modify_pwd")) {
			Utils.startActivity(this, UserCenterModifyPwd.class, null);
		} else if (clickId == ResourceUtil.getId(this, "iv_band_email")) {

			// SdkConfig.emailBound decides which email screen opens: unbind when true, bind otherwise.
			if (SdkConfig.emailBound) {
				Utils.startActivity(this, UserCenterUnbandEmail.class, null);
			} else {
				Utils.startActivity(this, UserCenterBandEmail.class, null);
			}
		} else if (clickId == ResourceUtil.getId(this, "iv_band_phone")) {
			if (SdkConfig.phoneBound) {
				Utils.startActivity(this, UserCenterUnbandPhone.class, null);
			} else {
				Utils.startActivity(this, UserCenterBandPhone.class, null);
			}
		} else if (clickId == ResourceUtil.getId(this, "ib_center_close")) {
			super.finish();
		} else if (clickId == ResourceUtil.getId(this, "iv_center_title")) {
			// iv_center_title is the title view registered in onCreate; each tap builds a new
			// popup anchored under it.
			showPopupWindow(v);
		} else if (clickId == ResourceUtil.getId(this, "bt_user")) {
			// Each page button dismisses the popup before switching. bt_forum opens the zone page
			// and bt_prefecture opens the bbs page.
			popupWindow.dismiss();
			showSelectView("usercenter");
		} else if (clickId == ResourceUtil.getId(this, "bt_msg")) {
			popupWindow.dismiss();
			showSelectView("msg");
		} else if (clickId == ResourceUtil.getId(this, "bt_gift")) {
			popupWindow.dismiss();
			showSelectView("gift");
		} else if (clickId == ResourceUtil.getId(this, "bt_forum")) {
			popupWindow.dismiss();
			showSelectView("zone");
		} else if (clickId == ResourceUtil.getId(this, "bt_prefecture")) {
			popupWindow.dismiss();
			showSelectView("bbs");
		} else if (clickId == ResourceUtil.getId(this, "iv_certification")) {
			// The realname page gets gameId, channelId and token packed by getDecodeParams and
			// Base64-encoded into the query.
			String url = "https://mixsdk.example/userExt/realname?param="
					+ Utils.getBase64(UpdateWarnBuilder.getDecodeParams(new String[] {
							SdkConfig.gameId, SdkConfig.channelId,
							SdkConfig.token }));
			// The real-name and guardian entries open the same UserCertification screen and differ
			// only in the "url" extra.
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			Utils.startActivity(this, UserCertification.class, bundle);
		} else if (clickId == ResourceUtil.getId(this, "iv_custody")) {
			// The guardian page gets a fixed address with no account parameters.
			String url = "http://wap.example/parent/?hidetop=1";
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			Utils.startActivity(this, UserCertification.class, bundle);

		}
	}

	/**
	 * 请求用户个人信息
	 */
	private void requestUserInfo(String token) {

		// Only SdkConfig.token goes into the packed param, which is Base64-encoded; the device
		// model and SDK version are URL-encoded into separate fields.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		String encodeParams = Utils.getBase64(UpdateWarnBuilder
				.getDecodeParams(new String[] { SdkConfig.token }));
		dataMap.put("param", encodeParams);
		dataMap.put("model", Utils.toURLEncoded(SdkConfig.deviceModel));
		dataMap.put("sdk_ver", Utils.toURLEncoded(SdkConfig.sdkVersion));
		// Posted asynchronously, so the reply updates SdkConfig and the icons after onCreate has
		// returned. The error and cancel callbacks do nothing.
		HttpHelper.doPostAsync(1, "userExt/info",
				dataMap, new HttpResultCallback(
						null,
						getApplicationContext().getString(
								ResourceUtil.getStringId(
										getApplicationContext(),
										"shsdk_modify_pwd_ing"))) {
					@Override
					protected void onSuccess(int resultCode,
							Map<String, String> headers, JSONObject json) {
						try {
							// A result other than 200 changes nothing, so the bound flags keep
							// their earlier values.
							if (resultCode == 200) {
								// The bound state decides which email and phone pages the icons open.
								SdkConfig.phoneBound = json.optBoolean("bPhoneBind");
								SdkConfig.emailBound = json.optBoolean("bMailBind");
								// optString and optBoolean fall back to an empty string and false
								// when a key is missing, so absent fields read as unbound.
								SdkConfig.boundPhone = json.optString("phone");
								SdkConfig.boundEmail = json.optString("mail");

								// Unlike the opt calls, getBoolean throws on a missing or
								// non-boolean "sfz". The catch then skips the guardian check as
								// well, while the bound fields have already been stored.
								boolean certified = json.getBoolean("sfz");
								// The icons are only swapped to the marked image; a false value
								// leaves the layout's default drawable.
								if (certified) {
									iv_certification
											.setImageResource(ResourceUtil
													.getDrawableId(
															UserCenterActivity.this,
															"sh_certification"));
								}
								boolean hasCustody = json.getBoolean("mPassport");
								if (hasCustody) {
									iv_custody
											.setImageResource(ResourceUtil
													.getDrawableId(
															UserCenterActivity.this,
															"sh_custody"));
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void onError(Error e) {
					}

					@Override
					protected void onCancelled(StringBuilder reason) {
					}
				});

	}

	/**
	 * Each call inflates a new menu and builds a new PopupWindow, which is stored in popupWindow
	 * for the page buttons in onClick to dismiss.
	 */
	final void showPopupWindow(View view) {
		// 一个自定义的布局，作为显示的内容
		View contentView = getLayoutInflater().inflate(
				ResourceUtil.getLayoutId(this, "sh_popwindow_view"), null);

		userBtn = (Button) contentView
				.findViewById(ResourceUtil.getId(this, "bt_user"));
		msgBtn = (Button) contentView.findViewById(ResourceUtil.getId(this,
				"bt_msg"));

		giftBtn = (Button) contentView.findViewById(ResourceUtil.getId(this,
				"bt_gift"));
		prefectureBtn = (Button) contentView.findViewById(ResourceUtil.getId(
				this, "bt_forum"));
		forumBtn = (Button) contentView.findViewById(ResourceUtil.getId(this,
				"bt_prefecture"));

		// All five buttons route back to this activity's onClick.
		userBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		giftBtn.setOnClickListener(this);
		prefectureBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);

		// Buttons whose page URL is empty are removed from the menu; the account button is not
		// passed here, so it always stays.
		isShowButtion(msgUrl, msgBtn);
		isShowButtion(giftUrl, giftBtn);
		isShowButtion(ZoneUrl, prefectureBtn);
		isShowButtion(BbsUrl, forumBtn);

		popupWindow = new PopupWindow(this);
		// 设置PopupWindow显示的内容
		popupWindow.setContentView(contentView);
		// 设置PopupWindow的宽和高
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow是否能响应外部点击事件
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置PopupWindow的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The interceptor returns false, so it consumes no touch and the popup handles every event
		// as usual.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 设置PopupWindow显示的位置，显示在参照View的下方
		popupWindow.showAsDropDown(view);

	}

	/**
	 * 是否显示按键
	 */
	private void isShowButtion(String url, Button button) {
		// Only hides, never shows again; safe since each popup inflates a fresh layout. A null url
		// would throw.
		if (url.equals("")) {
			button.setVisibility(View.GONE);
		}

	}

}
