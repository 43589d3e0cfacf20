/*
 * Lets the user bind an email to the current account. init sets the title and the account name and
 * wires up the commit button. A commit tap sends the account name, password and email through the
 * presenter, which reports back through receiveUserBandEmail. On success a confirmation dialog
 * opens, with a button listener that holds this activity; each listed failure code shows its own
 * toast, and any other code shows a generic one.
 */
package qs921.deepsea.usercenter.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.BandEmailPresenter;
import qs921.deepsea.usercenter.BandEmailView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;

public class UserCenterBandEmailActivity extends BaseActivity implements
        OnClickListener, BandEmailView {

    private EditText emailInput;
    private EditText pwdInput;
    private TextView commitView;
    private TextView accountEmailView;

    @Override
    protected final BasePresenter CreatePresenter() {
        return new BandEmailPresenter();
    }


    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, "nto_sh_user_band_email");
    }

    @Override
    protected final void init() {
        // 隐藏导航
        this.getRightButton().setVisibility(View.INVISIBLE);
        this.getTitleView().setText(
                getString(ResourceUtil.getStringId(this, "nto_sh_band_email")));
        // The views looked up below are found after this call, which sets up the screen's content.
        this.baseSetContentView(null);
        accountEmailView = (TextView) this.findViewById(ResourceUtil.getId(
                this, "tv_band_account_email"));
        // The account shown is the shared Constants2 userName, the same value sent with the bind
        // request.
        accountEmailView.setText(Constants2.userName);
        emailInput = (EditText) this.findViewById(ResourceUtil.getId(this,
                "et_email_input"));
        pwdInput = (EditText) this.findViewById(ResourceUtil.getId(this,
                "et_email_pwd_input"));
        commitView = (TextView) this.findViewById(ResourceUtil.getId(this,
                "iv_email_band_commit"));
        commitView.setOnClickListener(this);
    }

    @Override
    public void receiveUserBandEmail(int resultCode, String json) {
        // Codes 1, -7, -8 and -9 each have their own message; any other non-zero code, such as -3,
        // falls through to the fu1 message.
        if (resultCode == 0) {
            BindTipDialog.Builder builder = new BindTipDialog.Builder(this);
            builder.setPositiveButton(new BandEmailConfirmListener(this));
            builder.Create().show();
        } else if (resultCode == 1) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_email_fail_1")));
        } else if (resultCode == -7) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_email_fail_7")));
        } else if (resultCode == -8) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_email_fail_8")));
        } else if (resultCode == -9) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_email_fail_9")));
        } else {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_email_fail_fu1")));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Besides the back button, only the commit button is handled; its input text is passed on
        // as typed, empty strings included.
        if (id == ResourceUtil.getId(this, "ib_center_back")) {
            this.finish();
        } else if (id == ResourceUtil.getId(this, "iv_email_band_commit")) {
            ((BandEmailPresenter) presenter).userBandEmail(this, Constants2.userName,
                    pwdInput.getEditableText().toString(), emailInput
                            .getEditableText().toString());
        }
    }
}
