/*
 * Binds a phone number to an account in two steps. The get-code button sends account, password and
 * phone to BandPhonePresenter, and the bind button sends those values plus the received code. A
 * successful code request disables the code button and starts a 60-second CodeCountDownTimer,
 * which rewrites the button label each second and re-enables the button at the end. The single
 * timer object, made in the constructor, is stopped early when the bind is submitted and when the
 * view or the fragment is destroyed. A successful bind sets Constants2.phoneBound and switches to
 * the nto_sh_login_ui_second layout.
 */
package qs921.deepsea.usercenter.account;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.BandPhonePresenter;
import qs921.deepsea.usercenter.BandPhoneView;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;

public final class BindPhoneFragment extends BaseFragment implements View.OnClickListener, BandPhoneView {
    private EditText accountInput;
    private EditText pwdInput;
    private EditText phoneInput;
    private EditText codeInput;
    /**
     * Package-private so that CodeCountDownTimer can change its label and enabled state.
     */
    ColorButton codeButton;
    private ColorButton bindButton;
    private CountDownTimer countDownTimer;
    /**
     * Field initializers run before the constructor body, so the timer gets 60000 ms in total with
     * a tick every 1000 ms.
     */
    private long countdownMillis = 60000L;
    private long tickMillis = 1000L;

    public BindPhoneFragment() {
        // One timer is built per fragment and reused for every successful code request.
        countDownTimer = new CodeCountDownTimer(BindPhoneFragment.this, countdownMillis, tickMillis);
    }


    @Override
    protected BasePresenter CreatePresenter() {
        return new BandPhonePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_4");
    }

    @Override
    protected void initView(View view) {
        isShowHead(true);
        accountInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
        pwdInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
        phoneInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_phone"));
        codeInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_code"));
        codeButton = (ColorButton) view.findViewById(ResourceUtil.getId(getActivity(), "bt_getCode"));
        bindButton = (ColorButton) view.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_bind"));
        codeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        accountInput.setText(Utils.getSharedPreferences(getActivity(), "deepsea_self", "username"));
    }

    @Override
    public void receiveUserBandPhoneGetCode(int resultCode, String resultMessage) {
        // Only codes 0, -1, -7, -8 and -9 are handled; any other code changes nothing on screen.
        if (resultCode == 0) {
            codeButton.setEnabled(false);
            // Sets the starting label at once, and the timer's ticks then replace it with the
            // prefixed countdown text.
            codeButton.setText("60s");
            countDownTimer.start();
        } else if (resultCode == -1) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_get_phone_code_fail")));
        } else if (resultCode == -7) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_phone_hasband")));
        } else if (resultCode == -8) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_account_hasband")));
        } else if (resultCode == -9) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_pwd_error")));
        }
    }

    @Override
    public void receiveUserBandPhone(int resultCode, String resultMessage) {
        if (resultCode == 0) {
            // Records the bind in the static Constants2.phoneBound flag, which outlives this
            // fragment.
            Constants2.phoneBound = true;
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_phone_success")));
            Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
        } else if (resultCode == -1) {
            MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_phone_fail")));
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getActivity(), "bt_getCode")) {
            ((BandPhonePresenter) presenter).userBandPhoneGetCode(getActivity(), accountInput.getEditableText().toString(), pwdInput.getEditableText().toString(), phoneInput.getEditableText().toString());
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_bind")) {
            if (countDownTimer != null) {
                // Calling onFinish directly re-enables the code button and restores its label, and
                // cancel then stops any pending ticks, so the button is usable again even in the
                // middle of a countdown.
                countDownTimer.onFinish();
                countDownTimer.cancel();
            }
            ((BandPhonePresenter) presenter).userBandPhone(getActivity(), accountInput.getEditableText().toString(),
                    pwdInput.getEditableText().toString(), phoneInput.getEditableText().toString(), codeInput.getEditableText().toString());
        }
    }

    @Override
    public void onDestroyView() {
        // Runs the same reset and cancel as on bind, before the view is torn down.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
