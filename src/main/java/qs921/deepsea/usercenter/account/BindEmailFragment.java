/*
 * Binds an email address to an account. The user enters account, password and email, and a click
 * passes them to BandEmailPresenter. The presenter reports back through receiveUserBandEmail,
 * which shows either a confirmation dialog or a toast chosen by the result code. The account field
 * starts with the username that Utils.getSharedPreferences returns for the deepsea_self file.
 */
package qs921.deepsea.usercenter.account;

import android.view.View;
import android.widget.EditText;

import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.usercenter.BandEmailPresenter;
import qs921.deepsea.usercenter.BandEmailView;
import qs921.deepsea.usercenter.activity.BindTipDialog;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.Utils;
import qs921.deepsea.util.widget.ColorButton;

public final class BindEmailFragment extends BaseFragment implements View.OnClickListener, BandEmailView {
	private EditText accountInput;
	/**
	 * Package-private, like emailInput, so that EmailBindDismissListener can clear both fields
	 * after a successful bind.
	 */
	EditText pwdInput;
	EditText emailInput;
	private ColorButton bindButton;

	@Override
	protected BasePresenter CreatePresenter() {
		return new BandEmailPresenter();
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_3");
	}

	@Override
	protected void initView(View view) {
		isShowHead(true);
		accountInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_account"));
		pwdInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_pwd"));
		emailInput = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_input_email"));
		bindButton = (ColorButton) view.findViewById(ResourceUtil.getId(getActivity(), "bt_goto_bind"));
		bindButton.setOnClickListener(this);
		accountInput.setText(Utils.getSharedPreferences(getActivity(), "deepsea_self", "username"));
	}

	@Override
	public void receiveUserBandEmail(int resultCode, String resultMessage) {
		// Result 0 opens a BindTipDialog whose positive button dismisses it and empties the
		// password and email fields, while the account field keeps its text.
		if (resultCode == 0) {
			final BindTipDialog.Builder builder = new BindTipDialog.Builder(getActivity());
			builder.setPositiveButton(new EmailBindDismissListener(BindEmailFragment.this, builder));
			builder.Create().show();
		} else if (resultCode == 1) {
			MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_email_fail_1")));
		} else if (resultCode == -7) {
			MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_email_fail_7")));
		} else if (resultCode == -8) {
			MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_email_fail_8")));
		} else if (resultCode == -9) {
			MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_email_fail_9")));
		} else {
			MessageToast.show(getActivity(), getActivity().getString(ResourceUtil.getStringId(getActivity(), "nto_shsdk_band_email_fail_fu1")));
		}

	}

	@Override
	public void onClick(View v) {
		// No check is made here, so empty fields are passed on as empty strings.
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_goto_bind")) {
			((BandEmailPresenter) presenter).userBandEmail(getActivity(), accountInput.getEditableText().toString(), pwdInput.getEditableText().toString(), emailInput.getEditableText().toString());
		}
	}

}
