/*
 * Login screen. init binds the widgets, restores the last username and password from the
 * deepsea_self preferences and sets up the saved-account dropdown; the enter-game button sends the
 * typed credentials through LoginPresenter, whose reply comes back in receiveUserLogin. On success
 * it records the session in Constants2, reports to the SDK callback, may store the account in the
 * local user table, saves the credentials and finishes the activity. On failure it shows a toast
 * and, for codes other than the account and password errors, also reports the failure to the SDK
 * callback. Other buttons switch screens through Logger.replaceFragment.
 */
package app.deepsea.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.SDKEntry;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.widget.ColorButton;
import qs921.deepsea.util.widget.MarqueTextView;

public final class LoginFragment extends BaseFragment implements View.OnClickListener, LoginCallback2 {
    private ColorButton enterGameButton, quickRegisterButton;
    private Button forgetPwdButton, customerServiceButton, enterCenterButton;
    private ImageView downArrow;
    private ImageView showPwdButton;
    private ListView accountListView;
    /**
     * listShown tracks whether the account dropdown or its empty text is open; pwdVisible whether
     * the password shows as plain text.
     */
    private boolean listShown = false, pwdVisible = false;
    /**
     * Package-private so AccountItemClickListener can fill them from a chosen account.
     */
    EditText accountInput, pwdInput;
    /**
     * Captured from the inputs when enter-game is clicked and read again in receiveUserLogin, so
     * what is saved is what was sent, not later edits.
     */
    private String username, password;
    /**
     * Package-private so AccountItemClickListener can read its accounts list; the down arrow
     * checks that list's size to choose between the list and the empty text.
     */
    AccountHistoryAdapter accountAdapter;
    private TextView listText;

    @Override
    protected BasePresenter CreatePresenter() {
        // onClick and receiveUserLogin cast presenter to LoginPresenter, which depends on this
        // returning one.
        return new LoginPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second");
    }

    @Override
    protected void init(View view) {
        // Views are found by resource name through ResourceUtil, so a renamed id in the layout
        // fails at run time rather than at build time.
        this.enterCenterButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
        this.quickRegisterButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_quick_register"));
        this.forgetPwdButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_forget_pwd"));
        this.customerServiceButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_customer_service"));
        this.enterGameButton = view.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_game"));
        this.accountInput = view.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        this.pwdInput = view.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
        this.listText = view.findViewById(ResourceUtil.getId(getActivity(), "list_text"));
        MarqueTextView mtvLb = (MarqueTextView) view.findViewById(ResourceUtil.getId(getActivity(), "mtv_lb"));
        // The marquee appears only when Constants2.lbContent is non-empty; it shows lbTitle and,
        // when tapped, opens the content dialog layout through onClick.
        if (Constants2.lbContent.equals("")) {
            mtvLb.setVisibility(View.GONE);
        } else {
            mtvLb.setText(Constants2.lbTitle);
            mtvLb.setOnClickListener(this);
        }
        // Hidden unless Constants2.showCustomerService is set; it still gets a listener below but
        // cannot be tapped while GONE.
        if (!Constants2.showCustomerService) {
            this.customerServiceButton.setVisibility(View.GONE);
        }
        this.isShowHead(false);
        this.enterCenterButton.setOnClickListener(this);
        this.quickRegisterButton.setOnClickListener(this);
        this.forgetPwdButton.setOnClickListener(this);
        // setFlags replaces all paint flags, so anti-aliasing is passed together with the
        // underline flag.
        this.forgetPwdButton.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        this.forgetPwdButton.getPaint().setAntiAlias(true);
        this.customerServiceButton.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
        this.customerServiceButton.getPaint().setAntiAlias(true);

        this.accountListView = (ListView) view.findViewById(ResourceUtil.getId(getActivity(), "account_listview"));
        this.downArrow = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "down_btn"));
        // down_btn1 is the show/hide password toggle, not a second dropdown.
        this.showPwdButton = (ImageView) view.findViewById(ResourceUtil.getId(getActivity(), "down_btn1"));
        this.showPwdButton.setOnClickListener(this);
        this.customerServiceButton.setOnClickListener(this);
        this.enterGameButton.setOnClickListener(this);
        this.downArrow.setOnClickListener(this);
        // Restores the credentials saved by the last successful login, or empty text when none
        // were saved.
        SharedPreferences deepSeaPerference = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
        this.accountInput.setText(deepSeaPerference.getString("username", ""));
        this.pwdInput.setText(deepSeaPerference.getString("password", ""));
        // The same listText view is given to the adapter and toggled by onClick and
        // hideAccountList.
        this.accountAdapter = new AccountHistoryAdapter(this.listText, getActivity());
        this.accountListView.setAdapter(this.accountAdapter);
        this.accountListView.setOnItemClickListener(new AccountItemClickListener(this));
    }

    @Override
    public void receiveUserLogin(int state, String resultMsg) {
        Logger.i("receiveUserLogin==code==" + state);
        // The cast is needed only to read the error-code constants, which are instance fields of
        // LoginPresenter.
        LoginPresenter loginPresenter =(LoginPresenter) presenter;
        //登录成功
        if (state == 0) {
            // A missing uid, tokenid, uname or brn_time throws JSONException, which is only
            // printed, so the user stays on this screen. If only brn_time is missing, the
            // Constants2 fields set before it keep their new values.
            try {
                SharedPreferences.Editor deepseaEditor;
                JSONObject jsonObject = new JSONObject(resultMsg);
                String uid = jsonObject.getString("uid");
                // Client clock in milliseconds as decimal text; it goes into both LoginResult and
                // the stored time column.
                String uTime = System.currentTimeMillis() + "";
                String token = jsonObject.getString("tokenid");
                String name = jsonObject.getString("uname");
                // optString does not throw when realname is absent, so a missing value just skips
                // the table update below.
                Constants2.realName = jsonObject.optString("realname");
                Constants2.userName = name;
                Constants2.uid = uid;
                Constants2.token = token;
                Constants2.brnTime = jsonObject.getInt("brn_time");
                LoginResult loginResult = new LoginResult(uid, uTime, token, name);
                // The password passed to the SDK is the one captured at click time.
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(state, loginResult, password);
                // Only when realname is 1 is the account stored locally; delete-then-insert keeps
                // one row per name, and sqlEscapeString quotes each value so a quote in a name
                // cannot break the statement.
                if (Constants2.realName.equals("1")) {
                    String deleteSql = "delete from user where name = " + DatabaseUtils.sqlEscapeString(name);
                    String insertSql = "insert into user(name,pwd,time,realname) values(" + DatabaseUtils.sqlEscapeString(name) + ","
                            + DatabaseUtils.sqlEscapeString(String.valueOf(password)) + ",'" + uTime + "','-99')";
                    SqlHelper sqlHelper = new SqlHelper(getActivity());
                    sqlHelper.excuteSql(deleteSql);
                    sqlHelper.excuteSql(insertSql);
                }
                SDKEntry.getSdkInstance().logined = true;
                // commit writes synchronously, so the credentials are on disk before finish closes
                // the activity.
                deepseaEditor = getActivity().getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit();
                deepseaEditor.putString("username", username);
                deepseaEditor.putString("password", password);
                deepseaEditor.putString("isPush", "true");
                deepseaEditor.commit();
                getActivity().finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            //若包含错误,并且为-1 则是账号登录错误
            if (state == loginPresenter.ACCOUNT_WRONG) {
                showToastRes(getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_account_login_error")));
            } else if (state == loginPresenter.PWD_WRONG) {
                showToastRes(getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_account_pwd_login_null")));
            } else {
                // Any other nonzero code, for example -3, shows a generic failure toast, reports
                // to the SDK callback with a no-argument LoginResult and the server message, and
                // marks the SDK as not logged in.
                showToastRes(getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_login_fail")));
                SDKEntry.getSdkInstance().getCallBack().onLoginCallback(state, new LoginResult(), resultMsg);
                SDKEntry.getSdkInstance().logined = false;
            }
        }
    }

    /**
     * Compares the clicked view's id with ids resolved by name; exactly one branch runs per click.
     */
    public final void onClick(View view) {

        if (view.getId() == ResourceUtil.getId(getActivity(), "bt_enter_center")) {
            // The same rl_1 id selects the tab and the fragment to show, keeping the two in step;
            // the forgot-password branch does the same with rl_2.
            this.radioGroup.check(ResourceUtil.getId(getActivity(), "rl_1"));
            Logger.replaceFragment(getActivity(), ResourceUtil.getId(getActivity(), "rl_1"));
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "bt_quick_register")) {
            // Register and customer service pass layout ids rather than view ids to
            // replaceFragment and leave radioGroup unchanged.
            Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register"));
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "bt_forget_pwd")) {
            this.radioGroup.check(ResourceUtil.getId(getActivity(), "rl_2"));
            Logger.replaceFragment(getActivity(), ResourceUtil.getId(getActivity(), "rl_2"));
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "bt_customer_service")) {
            Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_kf"));
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "bt_enter_game")) {
            // Kept in fields because receiveUserLogin, called later, saves these values.
            this.username = this.accountInput.getText().toString();
            this.password = this.pwdInput.getText().toString();
            // Blank checks happen in LoginPresenter.userLogin, which shows a toast and sends
            // nothing when either value is empty.
            Map<String, String> params = new HashMap();
            params.put("uname", this.username);
            params.put("pwd", this.password);
            String un = params.get("uname");
            String pwd = params.get("pwd");
            ((LoginPresenter) this.presenter).userLogin(getActivity(), un, pwd);
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "down_btn")) {
            // With no saved accounts, listText is shown instead of the list; listShown becomes
            // true either way, so the next tap closes whichever one is showing.
            if (!this.listShown) {
                if (this.accountAdapter.accounts.size() == 0) {
                    this.listText.setVisibility(View.VISIBLE);
                } else {
                    this.accountListView.setVisibility(View.VISIBLE);
                    this.listText.setVisibility(View.GONE);
                }
                this.listShown = true;
            } else {
                this.hideAccountList();
            }
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "down_btn1")) {
            // HideReturnsTransformationMethod shows the password as typed and
            // PasswordTransformationMethod masks it; the icon is swapped to match pwdVisible.
            if (!this.pwdVisible) {
                this.pwdVisible = true;
                this.pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                this.showPwdButton.setImageResource(ResourceUtil.getDrawableId(getActivity(), "nto_sh_show_pwd"));
            } else {
                this.pwdVisible = false;
                this.pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                this.showPwdButton.setImageResource(ResourceUtil.getDrawableId(getActivity(), "nto_sh_hide_pwd"));
            }
        } else if (view.getId() == ResourceUtil.getId(getActivity(), "mtv_lb")) {
            Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_lb_content_dialog"));
        }
    }

    /**
     * Package-private so AccountItemClickListener can close the dropdown after a pick; it hides
     * the list and the empty text and resets listShown so the next arrow tap reopens it.
     */
    final void hideAccountList() {
        this.accountListView.setVisibility(View.GONE);
        this.listText.setVisibility(View.GONE);
        this.listShown = false;
    }
}
