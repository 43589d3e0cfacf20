package app.deepsea.login;

import android.os.Looper;

import java.util.TimerTask;

final class LoginTimerTask extends TimerTask {
    private QuickLoginView quickLoginView;

    LoginTimerTask(QuickLoginView quickLoginView) {
        this.quickLoginView = quickLoginView;
    }

    public final void run() {
        Looper.prepare();
        ((QuickLoginPresenter) this.quickLoginView.presenter).userLogin(this.quickLoginView.getViewContext(), this.quickLoginView.name, this.quickLoginView.password);
        this.quickLoginView.hideDiglogView();
        Looper.loop();
    }
}
