/*
 * Shows the account-and-password login dialog, prefilled from the credentials saved in the
 * "deepsea_self" preferences, with a drop-down of past accounts from AccountHistoryAdapter. The
 * enter button copies both fields into username and password and hands them to LoginPresenter. The
 * result comes back through receiveUserLogin, which on success fills the shared Constants2 fields,
 * calls the SDK callback, records history and saves the credentials before closing. Other buttons
 * open register, password, customer-service or LbContentView dialogs through DialogManager, toggle
 * the account list, or show and hide the password text.
 */
package app.deepsea.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseDialog;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.register.PhoneRegistView;
import qs921.deepsea.register.RegistView;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.usercenter.dialog.FindPwdView;
import qs921.deepsea.usercenter.dialog.KFServiceView;
import qs921.deepsea.usercenter.dialog.LbContentView;
import qs921.deepsea.usercenter.dialog.ModifyPwdView;
import qs921.deepsea.usercenter.dialog.PwdErrorView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.MarqueTextView;
import qs921.deepsea.util.widget.ViewHolderDialog;

public class LoginView extends BaseDialog implements View.OnClickListener,LoginCallback2{

    EditText userEdit;
    EditText passwordEdit;
    /**
     * Created in init, so it is null until the layout is bound.
     */
    AccountHistoryAdapter adapter;
    ListView listView;
    ImageView downButton;
    TextView emptyTipText;
    private String username;
    private String password;
    /**
     * Count of -1 results since the last reset; every third one opens PwdErrorView and starts the
     * count again from zero.
     */
    private int loginFailCount = 0;
    /**
     * Whether the history drop-down is open; only the down button flips it.
     */
    boolean accountListOpen = false;
    private ImageView togglePwdButton;
    /**
     * Looked up with the same "pwd_edit" id as passwordEdit, so the show-password toggle acts on
     * the password field.
     */
    private EditText passwordEditAlt;
    /**
     * Current visibility of the password text; it starts masked.
     */
    private boolean pwdVisible = false;

    /**
     * onClick casts presenter to LoginPresenter, so this must keep returning that type.
     */
    @Override
    protected final BasePresenter CreatePresenter() {
        return new LoginPresenter();
    }

    public LoginView(Context context) {
        super(context, ResourceUtil.getStyleId(context, "nto_sh_dialog"));
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(getViewContext(), "nto_sh_login_dialog");
    }

    @Override
    protected final void init(ViewHolderDialog holder) {
        ColorButton registButton = (ColorButton) holder.getView(ResourceUtil.getId(getViewContext(), "reg_btn"));
        userEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "user_edit"));
        listView = (ListView) holder.getView(ResourceUtil.getId(getViewContext(), "account_listview"));
        downButton = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(), "down_btn"));
        passwordEdit = (EditText) holder.getView(ResourceUtil.getId(getViewContext(), "pwd_edit"));
        Button forgetPwdButton = (Button) holder.getView(ResourceUtil.getId(getViewContext(), "forget_text"));
        Button customerButton = (Button)holder.getView(ResourceUtil.getId(getViewContext(),"bt_customer_service"));
        emptyTipText = (TextView) holder.getView(ResourceUtil.getId(getViewContext(), "list_text"));
        MarqueTextView mtvLb = (MarqueTextView) holder.getView(ResourceUtil.getId(getViewContext(),"mtv_lb"));
        togglePwdButton = (ImageView) holder.getView(ResourceUtil.getId(getViewContext(),"down_btn1"));
        passwordEditAlt = (EditText) holder.getView(ResourceUtil.getId(getViewContext(),"pwd_edit"));
        // With phone registration on, the register button gets the phone-register label and a
        // rounded background.
        if(Constants2.phoneRegister) {
            registButton.setText(getViewContext().getString(ResourceUtil.getStringId(getViewContext(), "nto_sh_phone_register")));
            registButton.setBackgroundResource(ResourceUtil.getDrawableId(getViewContext(),"nto_sh_radius_rect_btn"));
        }
        if (!Constants2.showLogo) {
            holder.setInVisible(ResourceUtil.getId(getViewContext(), "iv_logo"));
        }
        // An empty lbContent hides the marquee; otherwise it shows lbTitle and opens LbContentView
        // when tapped.
        if(Constants2.lbContent.equals("")) {
            mtvLb.setVisibility(View.GONE);
        }else {
            mtvLb.setText(Constants2.lbTitle);
            mtvLb.setOnClickListener(this);
        }

        if(!Constants2.showCustomerService){
            customerButton.setVisibility(View.GONE);
        }

        TextPaint textPaint = forgetPwdButton.getPaint();
        // setFlags replaces every existing paint flag with just underline and anti-aliasing, so
        // both text buttons read as links.
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);

        TextPaint textPaint2 = customerButton.getPaint();
        textPaint2.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint2.setAntiAlias(true);

        // Prefill with the credentials stored by the last successful login; each defaults to an
        // empty string when nothing is saved.
        SharedPreferences sp = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        String name = sp.getString("username", "");
        String pwd = sp.getString("password", "");
        userEdit.setText(name);
        passwordEdit.setText(pwd);

        // The adapter gets emptyTipText so it can show the tip itself when its last row is
        // deleted.
        adapter = new AccountHistoryAdapter(emptyTipText , getViewContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AccountSelectListener(this));

        holder.setOnClickListener(ResourceUtil.getId(getViewContext(), "enter_btn"), this);
        holder.setOnClickListener(ResourceUtil.getId(getViewContext(), "usercenter_btn"), this);
        togglePwdButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
        // Back and outside touches can't dismiss the dialog; key presses go to BackKeyListener
        // instead.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new BackKeyListener(this));
    }

    @Override
    public void receiveUserLogin(int code, String resultMsg) {
        Logger.i("receiveUserLogin==code==" + code + "===response==" + resultMsg);
        switch(code) {
            case 0:
                try {
                    // getString and getInt throw for a missing uid, tokenid, uname or brn_time,
                    // which skips every later step: no callback, nothing saved, the dialog stays
                    // open. optString gives an empty realname when it is absent.
                    JSONObject json = new JSONObject(resultMsg);
                    String uid = json.getString("uid");
                    // Epoch milliseconds as text; it becomes the history row's time, which orders
                    // the account list.
                    String time = System.currentTimeMillis() + "";
                    String token = json.getString("tokenid");
                    String uname = json.getString("uname");
                    Constants2.realName = json.optString("realname");
                    Constants2.userName = uname;
                    Constants2.uid = uid;
                    Constants2.token = token;
                    Constants2.brnTime = json.getInt("brn_time");
                    // A non-empty lbContent opens LbContentView before the SDK callback runs.
                    if(!Constants2.lbContent.equals("")) {
                        DialogManager.getInstance().startDialogView(getViewContext(), LbContentView.class);
                    }
                    // The callback's third argument is the password captured at click time; on
                    // failure the same slot carries resultMsg instead.
                    LoginResult lr = new LoginResult(uid,time,token,uname);
                    //用于回调登录成功
                    SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code, lr, password);

                    //真实姓名登录，记录历史
                    if(Constants2.realName.equals("1")) {
                        //先删除已经存在的用户记录
                        String deleteExistSql = "delete from user where name = " + DatabaseUtils.sqlEscapeString(uname);
                        // Deleting, then inserting, keeps one row per name carrying the newest
                        // time, which moves the account to the top of the history list; this runs
                        // only when realname is "1", with values escaped by sqlEscapeString.
                        String sql = "insert into user(name,pwd,time,realname) " +
                                "values(" + DatabaseUtils.sqlEscapeString(uname) + "," + DatabaseUtils.sqlEscapeString(password) + ",'"+time+"','-99')";
                        SqlHelper dbHelper = new SqlHelper(this.getViewContext());
                        dbHelper.excuteSql(deleteExistSql);
                        dbHelper.excuteSql(sql);
                    }
                    SDKEntry.getSdkInstance().logined = true;
                    SharedPreferences sp = getViewContext().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    // Saves the text typed into the fields, not the server's uname, so the next
                    // login dialog and QuickLoginView prefill with it.
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.putString("isPush", "true");
                    editor.commit();
                    // The dialog closes only on full success; every other code leaves it open for
                    // another try.
                    dismissDiglogView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case -1:
                loginFailCount ++;
                // Example: the third -1 since the last reset brings the count to 3, opens
                // PwdErrorView and resets it to 0; the toast below shows every time.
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
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(code,new LoginResult(), resultMsg);
                SDKEntry.getSdkInstance().logined = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on each click, so each branch compares against the
        // runtime id of its view.
        int id = v.getId();
        if(id == ResourceUtil.getId(getViewContext(), "enter_btn")) {
            // Captured here so receiveUserLogin reports and stores exactly what was submitted.
            username = userEdit.getText().toString();
            password = passwordEdit.getText().toString();
            ((LoginPresenter)presenter).userLogin(getViewContext(),username,password);
        } else if(id == ResourceUtil.getId(getViewContext(), "reg_btn")) {
            // Either register view replaces this dialog, which is dismissed right after.
            if(Constants2.phoneRegister) {
                DialogManager.getInstance().startDialogView(getViewContext(), PhoneRegistView.class);
                dismissDiglogView();
            }else {
                DialogManager.getInstance().startDialogView(getViewContext(), RegistView.class);
                dismissDiglogView();
            }
        } else if(id == ResourceUtil.getId(getViewContext(), "usercenter_btn")) {
            DialogManager.getInstance().startDialogView(getViewContext(), ModifyPwdView.class);
        } else if(id == ResourceUtil.getId(getViewContext(), "down_btn")) {
            // Opening shows the list, or only the empty tip when there are no accounts; closing
            // hides both, and the arrow icon follows the state.
            if(!accountListOpen) {
                downButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "nto_sh_account_up"));
                if(adapter.accounts.size() == 0) {
                    emptyTipText.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyTipText.setVisibility(View.GONE);
                }
                accountListOpen = true;
            }else {
                downButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "nto_sh_down_account"));
                listView.setVisibility(View.GONE);
                emptyTipText.setVisibility(View.GONE);
                accountListOpen = false;
                downButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "nto_sh_down_account"));
            }
        } else if(id == ResourceUtil.getId(getViewContext(), "forget_text")) {
            DialogManager.getInstance().startDialogView(getViewContext(), FindPwdView.class);
        } else if(id == ResourceUtil.getId(getViewContext(),"bt_customer_service")){
            DialogManager.getInstance().startDialogView(getViewContext(),KFServiceView.class);
        } else  if(id == ResourceUtil.getId(getViewContext(),"down_btn1")) {
            // Switches the field between plain and masked text with a matching icon; pwdVisible
            // records which one is showing.
            if(!pwdVisible) {
                pwdVisible = true;
                passwordEditAlt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                togglePwdButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "nto_sh_show_pwd"));
            } else {
                pwdVisible = false;
                passwordEditAlt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                togglePwdButton.setImageResource(ResourceUtil.getDrawableId(getViewContext(), "nto_sh_hide_pwd"));
            }
        } else if(id == ResourceUtil.getId(getViewContext(), "mtv_lb")) {
            DialogManager.getInstance().startDialogView(getViewContext(),LbContentView.class);
        }
    }
}
