/*
 * Seeds three saved accounts in the local user table with times 1 to 3, stores player2 as the
 * remembered login, and opens the login dialog through DialogManager so the tests can work the
 * history list under the arrow. names() reads the table back newest first as one comma-joined
 * string, which lets each test check all remaining accounts in a single assertion. The first test
 * picks and deletes through the live list, and the second checks a row view reused for another
 * position.
 */
package app.deepsea.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;

import static org.junit.Assert.assertEquals;

/**
 * The saved accounts under the login dialog's arrow: pick one to fill the fields, or delete one.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryAdapterTest {
    private Activity activity;
    private Dialog login;
    private ListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SqlHelper db = new SqlHelper(activity);
        for (int i = 1; i <= 3; i++) {
            // The time values make player3 the newest and player1 the oldest, and the list shows
            // newest first, so position 0 is player3 and position 2 is player1.
            db.excuteSql("insert into user(name,pwd,time) values('player" + i + "','pwd" + i + "','" + i + "')");
        }
        // commit() writes synchronously, so the dialog already sees player2 as the remembered
        // account when it opens; deleting player2 later is expected to clear this username.
        activity.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).edit()
                .putString("username", "player2").putString("password", "pwd2").commit();
        DialogManager.getInstance().startDialogView(activity, LoginView.class);
        login = ShadowDialog.getLatestDialog();
        list = login.findViewById(id("account_listview"));
    }

    private int id(String name) {
        return ResourceUtil.getId(activity, name);
    }

    private String names() {
        SqlHelper db = new SqlHelper(activity);
        // The inner query sorts by time descending before group_concat joins the names, so the
        // full table reads "player3,player2,player1".
        return db.getStringData("select group_concat(name) from (select name from user order by time desc)");
    }

    @Test
    public void pickFillsTheFieldsAndDeleteRemovesTheAccount() {
        login.findViewById(id("down_btn")).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Position 2 is player1, the oldest account; picking it fills both fields and folds the
        // list away.
        list.performItemClick(null, 2, 2);
        assertEquals("player1", ((TextView) login.findViewById(id("user_edit"))).getText().toString());
        assertEquals("pwd1", ((TextView) login.findViewById(id("pwd_edit"))).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // A fresh row for position 1 shows player2, the remembered account; its close button
        // removes it from the table, the adapter and the stored username.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("player2", ((TextView) row.findViewById(id("history_account"))).getText().toString());
        row.findViewById(id("item_close")).performClick();
        assertEquals("player3,player1", names());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("", activity.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void aReusedRowDeletesTheAccountItShows() {
        View row = list.getAdapter().getView(0, null, list);
        // The row built for position 0 is passed back as convertView for position 2, so its close
        // button must now delete player1, the account it shows, and not player3.
        row = list.getAdapter().getView(2, row, list);
        row.findViewById(id("item_close")).performClick();
        assertEquals("player3,player2", names());
    }
}
