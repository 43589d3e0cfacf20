/*
 * Shows the saved account name in a small dialog placed above the screen centre and handles the
 * result of a login with the credentials kept in the "deepsea_self" preferences. init reads name
 * and password, sets isLoggingIn, and schedules a LoginTimerTask on a Timer to run 1.5 seconds
 * later. The switch-user text gets a CancelClickListener and the back key a BackCancelKeyListener.
 * receiveUserLogin handles result codes the same way LoginView does, but saves the stored name
 * instead of typed input. selectLoginUi picks the next login screen from Constants2.loginUiType.
 */
package app.deepsea.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.FragmentLoginActivity;
import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.register.PhoneRegistView;
import qs921.deepsea.register.RegistView;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.usercenter.dialog.LbContentView;
import qs921.deepsea.usercenter.dialog.PwdErrorView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ViewHolderDialog;

public class QuickLoginView extends BaseDialog implements LoginCallback2{

    private TextView switchUserText;
    private TextView loginTipText;
    String name;
    String password;
    /**
     * Runs the one delayed LoginTimerTask scheduled in init.
     */
    Timer timer;
    /**
     * Static, so the -1 count carries over between instances of this dialog.
     */
    private static int loginFailCount = 0;
    /**
     * The LbContentView opened in init; it stays null when lbContent is empty.
     */
    LbContentView lbContentDialog;
    /**
     * Set to true in init; nothing in this class clears it.
     */
    boolean isLoggingIn = false;

    // 根据配置选择登录界面
    static void selectLoginUi(QuickLoginView view) {
        // Type 1 opens a register view when no username is saved and LoginView otherwise; type 2
        // starts FragmentLoginActivity; any other type does nothing. Nothing here dismisses the
        // quick-login dialog.
        Logger.i("sdk userLogin selectLoginUi  --- " + Constants2.loginUiType);
        switch (Constants2.loginUiType) {
            case 1:
                if (Utils.getSharedPreferences(view.getViewContext(), "deepsea_self", "username").equals("")) {
                    // Phone registration, when enabled, takes precedence over the plain register
                    // view.
                    if (Constants2.phoneRegister) {
                        DialogManager.getInstance().startDialogView(view.getViewContext(), PhoneRegistView.class);
                        break;
                    }
                    DialogManager.getInstance().startDialogView(view.getViewContext(), RegistView.class);
                    break;
                }
                DialogManager.getInstance().startDialogView(view.getViewContext(), LoginView.class);
                break;
            case 2:
                Utils.startActivity(view.getViewContext(), FragmentLoginActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected final BasePresenter CreatePresenter() {
        return new QuickLoginPresenter();
    }

    public QuickLoginView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_quick_login_auto921_dialog");
    }

    @Override
    protected final void init(ViewHolderDialog holder) {
        //让 Dialog 比较靠近上方的中间
        Window window = getDialogView().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT ;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Gravity is horizontal only, so y offsets from the vertical centre; on a 2000-pixel-tall
        // display y = -(2000 × 0.38) = -760, lifting the dialog 760 pixels. getViewContext must be
        // an Activity for this cast.
        wlp.y = -(int) (((Activity)getViewContext()).getWindowManager().getDefaultDisplay().getHeight()*0.38);
        window.setAttributes(wlp);

        switchUserText = (TextView)holder.getView(ResourceUtil.getId(getViewContext(), "tv_swtich_user"));
        loginTipText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "tv_account_logining_tip"));
        SharedPreferences sp = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        name = sp.getString("username", "");
        password = sp.getString("password", "");
        // Set before the timer is scheduled, so the pending login already counts as in progress.
        isLoggingIn = true;
        loginTipText.setText(name);
        getDialogView().setOnKeyListener(new BackCancelKeyListener(this));
        timer = new Timer();
        // LoginTimerTask runs once, 1500 ms later, on the Timer's own background thread rather
        // than the UI thread.
        timer.schedule(new LoginTimerTask(this), 1500);
        if(!Constants2.lbContent.equals("")) {
            lbContentDialog = (LbContentView) DialogManager.getInstance().startDialogViewFeedbackView(getViewContext(), LbContentView.class);
        }
        // The layout may not contain the switch-user text, hence the null check before wiring it.
        if(switchUserText != null) {
            switchUserText.setOnClickListener(new CancelClickListener(this));
        }
    }

    @Override
    public void receiveUserLogin(int code, String resultMsg) {
        Logger.i("receiveUserLogin==code==" + code + "===response==" + resultMsg);
        switch(code) {
            case 0:
                try {
                    // A missing uid, tokenid, uname or brn_time throws here and skips the
                    // callback, the history write and the saved credentials.
                    JSONObject json = new JSONObject(resultMsg);
                    String uid = json.getString("uid");
                    String time = System.currentTimeMillis() + "";
                    String token = json.getString("tokenid");
                    String uname = json.getString("uname"); //account
                    Constants2.realName = json.optString("realname");
                    Constants2.userName = uname;
                    Constants2.uid = uid;
                    Constants2.token = token;
                    Constants2.brnTime = json.getInt("brn_time");

                    LoginResult lr = new LoginResult(uid,time,token,uname);
                    //用于回调登录成功
                    SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, lr, password);

                    //真实姓名登录，记录历史
                    if(Constants2.realName.equals("1")) {
                        //先删除已经存在的用户记录
                        String deleteExistSql = "delete from user where name = " + DatabaseUtils.sqlEscapeString(uname);
                        // Delete, then insert, keeps a single row per name with the newest time,
                        // so it heads the history list; only done when realname is "1".
                        String sql = "insert into user(name,pwd,time,realname) " +
                                "values(" + DatabaseUtils.sqlEscapeString(uname) + "," + DatabaseUtils.sqlEscapeString(password) + ",'"+time+"','-99')";
                        SqlHelper dbHelper = new SqlHelper(this.getViewContext());
                        dbHelper.excuteSql(deleteExistSql);
                        dbHelper.excuteSql(sql);
                    }
                    SDKEntry.getSdkInstance().logined = true;
                    SharedPreferences sp = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // name is the preference value read in init, so the stored key stays the same
                    // across repeated quick logins.
                    editor.putString("username", name);
                    editor.putString("password", password);
                    editor.putString("isPush", "true");
                    editor.commit();
                    dismissDiglogView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case -1:
                // Every -1 shows the toast; the third since the last reset, counted across
                // instances, also opens PwdErrorView.
                loginFailCount ++;
                if (loginFailCount == 3) {
                    loginFailCount = 0;
                    DialogManager.getInstance().startDialogView(getViewContext(), PwdErrorView.class);
                }
                showToastRes("nto_shsdk_account_login_error");
                break;
            case -2:
                showToastRes("nto_shsdk_account_pwd_login_null");
                break;
            default:
                showToastRes("nto_shsdk_login_fail");
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, new LoginResult(), resultMsg);
                SDKEntry.getSdkInstance().logined = false;
        }
    }
}
