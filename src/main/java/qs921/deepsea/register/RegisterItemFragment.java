/*
 * Shows the terms page, reached from either registration screen. Its one button returns to the
 * screen named by the "type" argument.
 */
package qs921.deepsea.register;

import android.view.View;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseFragment;
import qs921.deepsea.base.BasePresenter;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ColorButton;

public class RegisterItemFragment extends BaseFragment implements View.OnClickListener{

    private String type;

    @Override
    protected final BasePresenter CreatePresenter() {
        // No presenter is created, since this page sends no requests.
        return null;
    }

    @Override
    protected final int getLayoutResId() {
        return ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_item");
    }

    @Override
    protected final void initView(View rootView) {
        ColorButton backButton = (ColorButton) rootView.findViewById(ResourceUtil.getId(getActivity(), "bt_enter_center"));
        backButton.setOnClickListener(this);
        // The "type" key is set by whichever registration screen opened this page.
        if(getArguments()!=null){
            type = getArguments().getString("type");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtil.getId(getActivity(),"bt_enter_center")){
            // Only "PhoneRegisterFragment" returns to phone registration; RegisterFragment's tag,
            // or any other value, leads to the account registration layout.
            if(type.equals("PhoneRegisterFragment")){
                Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register_phone"));
            }else{
                Logger.replaceFragment(getActivity(), ResourceUtil.getLayoutId(getActivity(), "nto_sh_login_fragment_register"));
            }
        }
    }
}
