/*
 * Fills a LoginView's user and password fields from the tapped saved account, then closes the
 * dropdown. It hides the list and its empty-tip text, clears accountListOpen and sets the arrow
 * back to the down image.
 */
package app.deepsea.login;

import android.view.View;
import android.widget.AdapterView;

import qs921.deepsea.util.ResourceUtil;

final class AccountSelectListener implements AdapterView.OnItemClickListener {
    private LoginView loginView;

    AccountSelectListener(LoginView loginView) {
        this.loginView = loginView;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.loginView.userEdit.setText(this.loginView.adapter.accounts.get(position).name);
        this.loginView.passwordEdit.setText(this.loginView.adapter.accounts.get(position).password);
        // All closing steps run together so that accountListOpen keeps matching what is on screen.
        this.loginView.listView.setVisibility(View.GONE);
        this.loginView.emptyTipText.setVisibility(View.GONE);
        this.loginView.accountListOpen = false;
        this.loginView.downButton.setImageResource(ResourceUtil.getDrawableId(this.loginView.getViewContext(), "nto_sh_down_account"));
    }
}
