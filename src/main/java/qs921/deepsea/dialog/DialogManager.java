package qs921.deepsea.dialog;

import android.content.Context;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.base.BaseDialog;

/**
 * Opens the SDK's dialog screens by class or by class name.
 */
public final class DialogManager {
    private static DialogManager instance;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void startDialogView(Context context, Class<? extends BaseDialog> cls) {
        startDialogViewFeedbackView(context, cls);
    }

    /**
     * Shows the dialog and returns it, or null when it can't be made.
     */
    public BaseDialog startDialogViewFeedbackView(Context context, Class<? extends BaseDialog> cls) {
        try {
            // Every dialog class needs a public constructor that takes only a Context.
            BaseDialog dialog = cls.getConstructor(Context.class).newInstance(context);
            dialog.showDiglogView();
            return dialog;
        } catch (Exception e) {
            Logger.e("can't open " + cls.getName(), e);
            return null;
        }
    }

    /**
     * The name is the dialog's full class name.
     */
    public void startDialogViewWithViewName(Context context, String viewName) {
        try {
            // A class that is not a BaseDialog fails in asSubclass with ClassCastException, and
            // that is logged below.
            startDialogView(context, Class.forName(viewName).asSubclass(BaseDialog.class));
        } catch (Exception e) {
            Logger.e("no dialog view named " + viewName, e);
        }
    }
}
