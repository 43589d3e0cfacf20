/*
 * Lists previously used accounts as rows in a ListView, newest first, from the local user table,
 * and lets each row delete its account. The constructor loads the list once into accounts. getView
 * shows each name and gives the close icon an IndexClickListener built from the adapter and the
 * row position. removeAccount deletes the account from both the database and the list, clears the
 * saved "deepsea_self" credentials when they belong to it, shows the empty tip when nothing is
 * left, and refreshes the view. The nested holder also has two static helpers that save a window's
 * drawing cache to the media store.
 */
package app.deepsea.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;
import qs921.deepsea.util.UserAccount;

public final class AccountHistoryAdapter extends BaseAdapter {

	/**
	 * Backing list for the rows, so a row position indexes straight into it; LoginView reads its
	 * size and removeAccount removes from it.
	 */
	public ArrayList<UserAccount> accounts;
	SqlHelper dbHelper;
	private LayoutInflater inflater = null;
	Context context;
	/**
	 * Tip supplied by the caller and shared with it; removeAccount makes it visible when the last
	 * row is deleted.
	 */
	TextView emptyTipText;

	// 删除一条历史账号记录
	static void removeAccount(AccountHistoryAdapter adapter, int position) {
		String name = adapter.accounts.get(position).name;
		SharedPreferences sp = adapter.context.getSharedPreferences("deepsea_self", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String savedName = sp.getString("username", "");
		// Saved credentials are cleared only when they belong to the removed account, so deleting
		// another history row leaves the prefilled login alone.
		if (name.equals(savedName)) {
			editor.remove("username");
			editor.remove("password");
			editor.commit();
		}
		// A fresh helper replaces the one loadAccounts made; the delete binds the name as a
		// parameter, so names containing quotes still match exactly.
		adapter.dbHelper = new SqlHelper(adapter.context);
		SQLiteDatabase db = adapter.dbHelper.getReadableDatabase();
		db.execSQL("delete from user where name = ?", new Object[] { adapter.accounts.get(position).name });
		db.close();
		// The list removal must come after the delete, because the delete reads the name through
		// accounts.get(position).
		adapter.accounts.remove(position);
		if (adapter.accounts.size() == 0) {
			adapter.emptyTipText.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	public AccountHistoryAdapter(TextView textView,Context context) {
		this.context = context;
		accounts = loadAccounts();
		this.inflater = LayoutInflater.from(context);
		emptyTipText = textView;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int item) {
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AccountViewHolder holder;
		if (view == null) {
			view = inflater.inflate(ResourceUtil.getLayoutId(context, "nto_sh_list_item"), parent, false);
			holder = new AccountViewHolder();
			holder.accountText = (TextView) view.findViewById(ResourceUtil.getId(context, "history_account"));
			holder.closeButton = (ImageView) view.findViewById(ResourceUtil.getId(context, "item_close"));
			view.setTag(holder);
		} else {
			holder = (AccountViewHolder) view.getTag();
		}
		// The listener is rebuilt on every bind because recycled row views move between positions;
		// reusing an old one would act on the wrong account.
		holder.closeButton.setOnClickListener(new IndexClickListener(this,position));

		holder.accountText.setText(accounts.get(position).name);
		
		return view;
	}

	private ArrayList<UserAccount> loadAccounts() {
		ArrayList<UserAccount> list = new ArrayList<UserAccount>();
		dbHelper = new SqlHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		try {
			// Rows come back newest first by the stored time; rows with an empty or null name are
			// skipped, so list positions can differ from row order in the table.
			String sql = "select name,pwd from user order by time desc";
			Cursor cursor = db.rawQuery(sql , null);
			//将查询数据保存到ArrayList,并传给Adapter进行加载显示
			while (cursor.moveToNext()){
				UserAccount ua = new UserAccount();
				if(!TextUtils.isEmpty(cursor.getString(0))){
					ua.name = cursor.getString(0);
					ua.password = cursor.getString(1);
					list.add(ua);
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Caches a row's name text and close icon so a recycled row skips the findViewById lookups.
	 */
	public static class AccountViewHolder {
		TextView accountText;
		ImageView closeButton;

		/**
		 * Saves the activity window's drawing cache to the media store and reports whether an
		 * entry was created; context must be an Activity or the cast throws.
		 */
		public static boolean shot(Context context) {
			// 获取windows中最顶层的view
			Activity activity = (Activity) context;
			View view = activity.getWindow().getDecorView();
			view.buildDrawingCache();

			view.setDrawingCacheEnabled(false);

			Bitmap bmp = view.getDrawingCache();
			boolean saved = false;
			try {
				saved = MediaStore.Images.Media.insertImage(context.getContentResolver(),
						bmp, "all the", "this my des") != null;
			} catch (Exception e) {
			}
			view.destroyDrawingCache();
			return saved;

		}

		/**
		 * Same as shot but for a dialog's window; context only supplies the content resolver.
		 */
		public static boolean shotByDialog(Context context, Dialog dialog) {
			View view = dialog.getWindow().getDecorView();
			view.buildDrawingCache();

			view.setDrawingCacheEnabled(false);

			Bitmap bmp = view.getDrawingCache();
			boolean saved = false;
			try {
				saved = MediaStore.Images.Media.insertImage(context.getContentResolver(),
						bmp, "all the", "this my des") != null;
			} catch (Exception e) {
			}
			view.destroyDrawingCache();
			return saved;
		}
	}
}
