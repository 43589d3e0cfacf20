/*
 * Fills a LoginFragment's account and password fields from the saved account tapped in its history
 * list, then closes the list through the fragment's hideAccountList.
 */
package app.deepsea.login;

import android.view.View;
import android.widget.AdapterView;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    private LoginFragment fragment;

    AccountItemClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped position indexes the adapter's accounts list directly, so rows must be shown
        // in that list's order.
        this.fragment.accountInput.setText(this.fragment.accountAdapter.accounts.get(position).name);
        this.fragment.pwdInput.setText(this.fragment.accountAdapter.accounts.get(position).password);
        this.fragment.hideAccountList();
    }
}
