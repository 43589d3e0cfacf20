/*
 * Base for the pages hosted in the login activity. onCreateView inflates the page, makes and
 * attaches its presenter, and hooks the activity's tab bar so that a checked tab swaps the page.
 * It then runs the init and initView hooks; onDestroy detaches the presenter. Subclasses supply
 * the layout and the presenter, and may hide the tab bar.
 */
package qs921.deepsea.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;

/**
 * A page of FragmentLoginActivity. The activity's tab bar (rg_user_list) switches between the
 * account pages; each page says whether the bar shows.
 */
public abstract class BaseFragment extends Fragment implements BaseView {

    protected BasePresenter presenter;
    protected RadioGroup radioGroup;

    protected abstract BasePresenter CreatePresenter();

    protected abstract int getLayoutResId();

    protected void init(View root) {
    }

    protected void initView(View root) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false: the fragment framework adds the returned view to the container itself.
        View root = inflater.inflate(getLayoutResId(), container, false);
        presenter = CreatePresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // Looked up in the host activity, not in root, so the page must be hosted where
        // rg_user_list exists. Each page's creation sets the listener again, replacing the one set
        // by the previous page.
        radioGroup = (RadioGroup) getActivity().findViewById(ResourceUtil.getId(getActivity(), "rg_user_list"));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.replaceFragment(getActivity(), checkedId);
            }
        });
        // init runs before initView, and both run after the presenter and the tab bar are ready.
        init(root);
        initView(root);
        return root;
    }

    protected void isShowHead(boolean show) {
        radioGroup.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the text itself, already read from its resource.
     */
    protected void showToastRes(String text) {
        MessageToast.show(getActivity(), text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
