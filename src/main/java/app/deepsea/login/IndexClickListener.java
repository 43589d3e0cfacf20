package app.deepsea.login;

import android.view.View;

final class IndexClickListener implements View.OnClickListener {
    private int index;
    private AccountHistoryAdapter accountView;

    IndexClickListener(AccountHistoryAdapter accountView, int i) {
        this.accountView = accountView;
        this.index = i;
    }

    public final void onClick(View v) {
        AccountHistoryAdapter.removeAccount(this.accountView, this.index);
    }
}
