/*
 * Counts down for the get-code button of the phone registration screen. Each tick relabels the
 * button with the seconds left; at the end the button is re-enabled and its label restored. The
 * button is read from the fragment's getCodeButton field, and updates are skipped while that field
 * is null.
 */
package qs921.deepsea.register;

import android.os.CountDownTimer;

import qs921.deepsea.util.ResourceUtil;

final class SendCodeTimer extends CountDownTimer {
    private PhoneRegisterFragment fragment;

    SendCodeTimer(PhoneRegisterFragment phoneRegisterFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = phoneRegisterFragment;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        try {
            if (this.fragment.getCodeButton != null) {
                // Seconds come from integer division, so 59400 ms shows as 59s.
                this.fragment.getCodeButton.setText(this.fragment.getActivity().getString(ResourceUtil.getStringId(this.fragment.getActivity(), "nto_sh_get_code_time")) + (millisUntilFinished / 1000) + "s");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onFinish() {
        try {
            if (this.fragment.getCodeButton != null) {
                this.fragment.getCodeButton.setEnabled(true);
                this.fragment.getCodeButton.setText(ResourceUtil.getStringId(this.fragment.getActivity(), "nto_sh_get_code"));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
