/*
 * Handles the server's reply to an SDK request. onResponse always dismisses the host's progress
 * dialog first. For HTTP 200 with a JSON body whose "ret" is 0, it parses "msg" as a nested JSON
 * account object and copies its fields into the static state in Constants2. When the account has
 * neither phone nor mail bound, it reads the user's stored time from the local user table and may
 * show the account-binding dialog. onFailure only logs and shows a timeout toast.
 */
package qs921.deepsea.sdk;

import android.content.Context;
import android.database.DatabaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.certification.BandAccountDialog;
import qs921.deepsea.http.HttpHelper;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;

final class ServerResponseHandler implements HttpHelper.ResultCallback {

	private SdkManager host;
	private Context context;
	
	ServerResponseHandler(SdkManager host, Context context) {
		this.host = host;
		this.context = context;
	}

    @Override
    public final void onResponse(int code, String response, String message) {
        Logger.i("ServerOnResponse === code === " + code + " === response === " + response + " === message === " + message);
		// The dialog is closed before any parsing, so it also closes when the body is not JSON,
		// the code is not 200, or ret is nonzero.
		host.dismissProgressDialog();

        if(code == 200){
            try {
                JSONObject responseJson = new JSONObject(response);
                Logger.i("responseJson === " + responseJson);
                int codeInfo = responseJson.getInt("ret");
                String msgInfo = responseJson.getString("msg");
                Logger.i("code=" + codeInfo + ",msg=" + msgInfo);
                if (codeInfo == 0) {
                    JSONObject account =new JSONObject(msgInfo);
                    // uid and uname keep their current values when absent. The two binding flags
                    // default to false and phone and mail default to empty strings, so a reply
                    // without them counts as unbound.
                    Constants2.uid = account.optString("uid", Constants2.uid);
                    Constants2.userName = account.optString("uname", Constants2.userName);
                    Constants2.phoneBound = account.optBoolean("bPhoneBind");
                    Constants2.emailBound = account.optBoolean("bMailBind");
                    Constants2.phone = account.optString("phone");
                    Constants2.mail = account.optString("mail");

                    // neither phone nor mail bound: remind after two days since registration
                    if(!Constants2.phoneBound && !Constants2.emailBound){
                        // tsTime is in seconds, and the difference divided by 60 gives minutes, so
                        // 48*60 is two days. For example, restime 1,000,000 and now 1,180,000 give
                        // 180,000 s, which is 3000 minutes and past the 2880-minute threshold.
                        Long tsTime= System.currentTimeMillis()/1000;
                        String sql="select restime from user where name='"+String.valueOf(Constants2.userName).replace("'", "''")+"'";
                        long time=new SqlHelper(context).getLongData(sql);
                        Long rltime=(tsTime-time)/60;
                        // "never remind" (logincount -1) keeps it closed; selectData resets its restime to 0
                        boolean optedOut = DatabaseUtils.queryNumEntries(new SqlHelper(context).getReadableDatabase(), "user",
                                "name=? and logincount=-1", new String[]{Constants2.userName}) > 0;
                        // Both conditions must hold: at least two days have passed and the user
                        // has no row with logincount -1.
                        if(rltime>48*60 && !optedOut){
                            new BandAccountDialog.Builder(context).Create().show();
                        }
                    }
                }
            } catch (JSONException e) {
                // Every JSON call that can throw comes before the account fields are copied, so
                // after a JSON error Constants2 is left unchanged.
                e.printStackTrace();
            }
        }
    }

	@Override
	public final void onFailure(int code, String errorResponse, String message) {
		Logger.i("ServerOnResponse onFailure === code === " + code + " === errorResponse === " + errorResponse + " === message === " + message);
		// With a null context the failure is only logged.
		if (context != null) {
			MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, "nto_shsdk_request_time_out_tip")));
		}
	}
}
