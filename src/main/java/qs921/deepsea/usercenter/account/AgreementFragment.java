/*
 * Shows the agreement screen: initView fills a title and a body TextView from the shared
 * Constants2.lbTitle and Constants2.lbContent values, and the back button switches to the
 * nto_sh_login_ui_second layout through Logger.replaceFragment.
 */
package qs921.deepsea.usercenter.account;

import android.view.View;
import android.widget.TextView;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;

/**
 * 显示协议标题与内容
 */
public final class AgreementFragment extends BaseFragment implements View.OnClickListener {

	private TextView titleText;
	private TextView contentText;
	private ColorButton backButton;

	/**
	 * Returns null because this screen sends no requests and needs no presenter.
	 */
	@Override
	protected BasePresenter CreatePresenter() {
		return null;
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getActivity(), "nto_sh_lb_content_dialog");
	}

	@Override
	protected void initView(View view) {
		backButton = (ColorButton) view.findViewById(ResourceUtil.getId(getActivity(), "bt_back"));
		// Passes false to isShowHead, as CustomerServiceFragment does, while the bind and password
		// screens pass true.
		isShowHead(false);
		backButton.setOnClickListener(this);
		titleText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_lb_title"));
		titleText.setText(Constants2.lbTitle);
		contentText = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_lb_content"));
		contentText.setText(Constants2.lbContent);
	}

	@Override
	public void onClick(View v) {
		// The id is looked up by name at run time, so it must match the bt_back name used in
		// initView.
		if (v.getId() == ResourceUtil.getId(getActivity(), "bt_back")) {
			Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_ui_second"));
		}
	}

}
