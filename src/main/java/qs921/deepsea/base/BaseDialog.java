package qs921.deepsea.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.sdk.MessageToast;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.widget.ViewHolderDialog;

/**
 * A dialog screen of the SDK: it wraps a ViewHolderDialog, fills it in init once its layout is
 * set, and owns the presenter that sends its requests. DialogManager creates and shows it.
 */
public abstract class BaseDialog implements BaseView {

    private Context context;
    private ViewHolderDialog dialog;
    public BasePresenter presenter;

    public BaseDialog(Context context, int themeResId) {
        this.context = context;
        dialog = new ViewHolderDialog(context, themeResId);
        // Called from the constructor, so a subclass's CreatePresenter runs before that subclass's
        // own field initialisers.
        presenter = CreatePresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected abstract BasePresenter CreatePresenter();

    protected abstract int getLayoutResId();

    protected abstract void init(ViewHolderDialog holder);

    /**
     * Lets the ConvertCallback, which lives in another package, run init.
     */
    public void convert(ViewHolderDialog holder) {
        init(holder);
    }

    public void showDiglogView() {
        // init runs from the callback given here once the layout is set, not before.
        dialog.showDialogView(context, getLayoutResId(), new Logger(this));
    }

    public Context getViewContext() {
        return context;
    }

    public ViewHolderDialog getDialogView() {
        return dialog;
    }

    public void dismissDiglogView() {
        dialog.dismissDialogView();
        // Dismissing detaches the presenter; hideDiglogView does not, so a hidden dialog keeps its
        // presenter.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Callable from any thread.
     */
    public void hideDiglogView() {
        // Posted to the main looper, so the hide happens later even when called on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
            }
        });
    }

    protected void showToastRes(String resName) {
        // resName is a string resource name, looked up by name at run time.
        MessageToast.show(context, context.getString(ResourceUtil.getStringId(context, resName)));
    }

    protected void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    protected void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    protected void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }
}
