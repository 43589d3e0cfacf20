/*
 * Lets the user bind a phone number. A get-code tap sends the account, password and phone to the
 * presenter, and a success reply disables the button and starts a 60-second countdown. A commit
 * tap sends the same fields plus the code. An SMS content observer, registered in init with a
 * handler that holds this activity, watches the SMS store while the screen is alive and is removed
 * in onDestroy. A successful bind returns to the user-center tab.
 */
package qs921.deepsea.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.base.BaseActivity;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.BandPhonePresenter;
import qs921.deepsea.usercenter.BandPhoneView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SmsObserver;
import qs921.deepsea.util.Utils;

public class UserCenterBandPhoneActivity extends BaseActivity implements
        OnClickListener, BandPhoneView {

    private TextView accountView;
    private EditText phoneInput;
    EditText codeInput;
    private EditText passwordInput;
    private TextView commitView;
    private SmsObserver smsObserver;

    Button getCodeButton;

    /**
     * Set to true when a code request succeeds, and also set through unregisterSmsReceiver.
     */
    boolean codeSent = false;

    /**
     * With these values the timer runs for 60 seconds and ticks once a second, which matches the
     * 60s label set when it starts.
     */
    private long countdownMillis = 60000;
    private long intervalMillis = 1000;
    /**
     * Built during field initialization with this activity, so one instance serves every code
     * request on this screen.
     */
    private CountDownTimer countDownTimer = new BandPhoneCountDownTimer(this,
            countdownMillis, intervalMillis);

    @Override
    protected final BasePresenter CreatePresenter() {
        return new BandPhonePresenter();
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(this, "nto_sh_user_band_phone");
    }

    @Override
    protected final void init() {
        // 隐藏导航
        this.getRightButton().setVisibility(View.INVISIBLE);
        this.getTitleView().setText(
                getString(ResourceUtil.getStringId(this, "nto_sh_band_phone")));
        this.baseSetContentView(null);

        phoneInput = (EditText) this.findViewById(ResourceUtil.getId(this,
                "et_phone_input"));
        codeInput = (EditText) this.findViewById(ResourceUtil.getId(this,
                "et_code_input"));
        passwordInput = (EditText) this.findViewById(ResourceUtil.getId(this,
                "et_pwd_input"));
        getCodeButton = (Button) this.findViewById(ResourceUtil.getId(this,
                "tv_get_code"));
        accountView = (TextView) this.findViewById(ResourceUtil.getId(this,
                "tv_band_account_number"));
        commitView = (TextView) this.findViewById(ResourceUtil.getId(this,
                "iv_phone_band_commit"));
        accountView.setText(Constants2.userName);

        // SMS watching starts only when the layout has a code field.
        if (codeInput != null) {
            smsObserver = new SmsObserver(
                    UserCenterBandPhoneActivity.this,
                    new BandPhoneHandler(UserCenterBandPhoneActivity.this));
            Uri uriSms = Uri
                    .parse("content://sms");
            // Passing true also reports changes under URIs that descend from the SMS store.
            getContentResolver().registerContentObserver(uriSms, true,
                    smsObserver);
        }

        getCodeButton.setOnClickListener(this);
        commitView.setOnClickListener(this);
    }

    @Override
    public void receiveUserBandPhoneGetCode(int resultCode, String json) {
        // Code 0 starts the countdown; -1, -7, -8 and -9 show their own toasts, and any other code
        // shows nothing.
        if (resultCode == 0) {
            String serverToken = "";
            try {
                JSONObject jObject = new JSONObject(json);
                serverToken = jObject.getString("token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            codeSent = true;
            getCodeButton.setEnabled(false);
            getCodeButton.setText("60s");
            countDownTimer.start();
        } else if (resultCode == -1) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_get_phone_code_fail")));
        } else if (resultCode == -7) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_phone_hasband")));
        } else if (resultCode == -8) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_account_hasband")));
        } else if (resultCode == -9) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_pwd_error")));
        }
    }

    @Override
    public void receiveUserBandPhone(int resultCode, String json) {
        // Only codes 0 and -1 get a response. Success reopens the user center on its usercenter
        // tab with CLEAR_TOP, which drops any screens stacked above an existing user center.
        if (resultCode == 0) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_phone_success")));
            Bundle bundle = new Bundle();
            bundle.putString("status", "usercenter");
            Utils.startActivity(UserCenterBandPhoneActivity.this,
                    UserCenterActivity.class, bundle,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (resultCode == -1) {
            MessageToast.show(
                    this,
                    getString(ResourceUtil.getStringId(this,
                            "nto_shsdk_band_phone_fail")));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ResourceUtil.getId(this, "ib_center_back")) {
            this.finish();
        } else if (id == ResourceUtil.getId(this, "tv_get_code")) {
            ((BandPhonePresenter) presenter).userBandPhoneGetCode(this,
                    Constants2.userName, passwordInput.getEditableText()
                            .toString(), phoneInput.getEditableText()
                            .toString());
        } else if (id == ResourceUtil.getId(this, "iv_phone_band_commit")) {
            // Calling onFinish directly runs the timer's end step right away, and cancel stops any
            // further ticks before the bind request goes out.
            if (countDownTimer != null) {
                countDownTimer.onFinish(); // 结束倒计时
                countDownTimer.cancel(); // 取消
            }
            ((BandPhonePresenter) presenter).userBandPhone(this,
                    Constants2.userName, passwordInput.getEditableText()
                            .toString(), phoneInput.getEditableText()
                            .toString(), codeInput.getEditableText()
                            .toString());
        }
    }

    /**
     * Stops watching the SMS store; codeSent tells whether a later code may still be filled in.
     */
    void unregisterSmsReceiver(boolean codeSent) {
        // The flag is stored before the observer is dropped; resetting the observer to null means
        // a second call only updates the flag.
        this.codeSent = codeSent;
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer before the screen goes away, then removes the SMS observer and passes on
        // the current flag.
        if (countDownTimer != null) {
            countDownTimer.onFinish(); // 结束倒计时
            countDownTimer.cancel(); // 取消
        }
        unregisterSmsReceiver(codeSent);
        super.onDestroy();
    }
}
