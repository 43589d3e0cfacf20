/*
 * Click handler for one row of an AccountHistoryAdapter; it keeps the row index fixed at
 * construction and asks the adapter to remove that account.
 */
package app.deepsea.login;

import android.view.View;

final class IndexClickListener implements View.OnClickListener {
    private int index;
    private AccountHistoryAdapter adapter;

    IndexClickListener(AccountHistoryAdapter adapter, int index) {
        this.adapter = adapter;
        this.index = index;
    }

    public final void onClick(View v) {
        AccountHistoryAdapter.removeAccount(this.adapter, this.index);
    }
}
