package app.deepsea.login;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs once: it cancels its own timer after posting the login.
 */
final class LoginTimerTask extends TimerTask {
    private QuickLoginView quickLoginView;

    LoginTimerTask(QuickLoginView quickLoginView) {
        this.quickLoginView = quickLoginView;
    }

    // The timer's thread hands the login to the main thread, which owns the dialog, and ends.
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ((QuickLoginPresenter) quickLoginView.presenter).userLogin(quickLoginView.getViewContext(), quickLoginView.name, quickLoginView.password);
                quickLoginView.hideDiglogView();
            }
        });
        // Cancelling here stops further runs; the login already posted still runs on the main
        // thread.
        this.quickLoginView.timer.cancel();
    }
}
