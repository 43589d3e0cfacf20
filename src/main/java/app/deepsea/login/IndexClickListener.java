package app.deepsea.login;

import android.view.View;

final class IndexClickListener implements View.OnClickListener {
    private int index;
    private AccountHistoryAdapter accountView;

    IndexClickListener(AccountHistoryAdapter accountView, int index) {
        this.accountView = accountView;
        this.index = index;
    }

    public final void onClick(View v) {
        AccountHistoryAdapter.removeAccount(this.accountView, this.index);
    }
}
