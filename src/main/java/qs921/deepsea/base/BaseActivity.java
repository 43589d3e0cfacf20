package qs921.deepsea.base;

import android.os.Bundle;

import qs921.deepsea.usercenter.activity.BaseUserActivity;

/**
 * A user center page with a presenter: BaseUserActivity's title bar and web view, with the
 * page's layout and init hooks.
 */
public abstract class BaseActivity extends BaseUserActivity implements BaseView {

    protected BasePresenter presenter;

    protected abstract BasePresenter CreatePresenter();

    protected abstract int getLayoutResId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before init, so init can already send requests. A null
        // presenter is allowed.
        presenter = CreatePresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        init();
    }

    public void baseSetContentView(String url) {
        baseSetContentView(getLayoutResId(), url);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached after the base teardown has run.
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
