/*
 * Drives an in-app update. The constructor prepares a confirmation dialog, a progress dialog and a
 * DownloadTask for release.apk under the app's external files directory, and registers the updater
 * as its own download listener. updateGame shows the prompt. Confirming starts the Downloader,
 * which reports back through onProgress and onDownloadResult; the file is then checked against the
 * expected MD5, and either the installer opens or UpdateHandler shows an error dialog. The static
 * methods keep per-user login data in the SqlHelper user table and decide when to open the
 * identity certification dialog.
 */
package qs921.deepsea.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.certification.BandAccountDialog;
import qs921.deepsea.certification.IdCertificationView;
import qs921.deepsea.dialog.DialogManager;
import qs921.deepsea.util.Constants2;
import qs921.deepsea.util.ResourceUtil;
import qs921.deepsea.util.SqlHelper;

public class GameUpdater implements DownloadListener {

	private String gameDir;
	Activity activity;
	Downloader downloader;
	UpdateProgressDialog progressDialog;
	UpdateProgressDialog.UpdateProgressBuilder progressBuilder;
	private UpdateWarnDialog dialog;
	DownloadTask downloadInfo;
	UpdateWarnDialog.UpdateWarnBuilder dialogBuilder;
	private String url;
	private String expectedMd5;
	private String apkPath;
	DownloadListener downloadListener;
	BooleanCallback callback;
	Handler mHandler;

	public GameUpdater() {
	}


	public GameUpdater(Activity context, UpdateConfig updateInfo) {
		gameDir = context.getExternalFilesDir(null).getAbsolutePath()+"/ntogame";
		url = "";
		expectedMd5 = "";
		// The handler takes the looper of the thread that constructs this object, and the error
		// dialogs it shows run on that thread, so construct the updater on the UI thread.
		mHandler = new UpdateHandler(this);
		activity = context;
		url = updateInfo.getUrl();
		expectedMd5 = updateInfo.getMd5();
		dialogBuilder = new UpdateWarnDialog.UpdateWarnBuilder(context);
		dialogBuilder.setLeftText(context.getString(ResourceUtil.getStringId(context, "nto_sh_update")));
		dialogBuilder.setMessage(context.getString(ResourceUtil.getStringId(context, "nto_sh_issure_update")));
		dialogBuilder.setRightText(context.getString(ResourceUtil.getStringId(context, "nto_sh_cancel")));
		dialog = dialogBuilder.Create();
		progressBuilder = new UpdateProgressDialog.UpdateProgressBuilder(activity);
		progressDialog = progressBuilder.Create();
		downloadInfo = new DownloadTask("release.apk", gameDir, url);
		downloader = new Downloader();
		setUpdateDownloadCallback(this);
	}

	/**
	 * The negative button reports false to updateCallback directly, while the later error dialogs
	 * reach the same callback through the field set here.
	 */
	public final void updateGame(BooleanCallback updateCallback) {
		callback = updateCallback;
		dialogBuilder.setPositiveButton(new ConfirmDownloadListener(this));
		dialogBuilder.setnegativeButton(new CancelDownloadListener(this, updateCallback));
		dialog.show();
	}

	@Override
	public final void onProgress(int progress) {

		progressBuilder.setProgress(progress);
	}

	/**
	 * Runs on the download thread, so dialog work is handed to mHandler by message code: 1 for a
	 * package id mismatch, 0 for a signature mismatch and 2 for a failed download.
	 */
	@Override
	public final void onDownloadResult(boolean isSuccess) {

		if (isSuccess) {
			BandAccountDialog.Builder builder = new BandAccountDialog.Builder();
			apkPath = gameDir+"/release.apk";
			// compare judges the file at apkPath using expectedMd5, and only AllSAME goes on to
			// install.
			switch (builder.compare(activity, apkPath, expectedMd5)) {
			case APPID_DIFFERENT:
				Logger.i("包名不一致");
				mHandler.sendEmptyMessage(1);
				break;
			case SIGN_DIFFERENT:
				Logger.i("签名不一致");
				mHandler.sendEmptyMessage(0);
				break;
			case AllSAME:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK and the read grant let the package installer open the file through the
				// content uri from UpdateFileProvider.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(UpdateFileProvider.getUri(activity), "application/vnd.android.package-archive");
				activity.startActivity(intent);
				break;
			default:
				break;
			}
		} else {
			Logger.i("网络读写超时");
			mHandler.sendEmptyMessage(2);
		}
	}

	public final void setUpdateDownloadCallback(DownloadListener downloadCallback) {
		downloadListener = downloadCallback;
	}


	/**
	 * @param uid 用户uid
	 */
	public static void openCertificationTip(Context context,String name,String uid,String pwd,String time) {

		// Reads the saved real name for uid, falling back to "0" when the query fails or yields
		// null, so both "0" and "" count as not certified below.
		String realName = "";
		SqlHelper sql = new SqlHelper(context);
		SQLiteDatabase db = sql.getReadableDatabase();
		String getrealname= "select realname from user where uid=?";
		try{
			Cursor cs = db.rawQuery(getrealname, new String[]{uid});
			while(cs.moveToNext()){
				realName = cs.getString(0);
			}
			cs.close();
		} catch (Exception e) {
			e.printStackTrace();
			realName = "0";
		}if(realName == null){
			realName = "0";
		}

		// With an empty uid, or when the timestamp column has just been added, the last timestamp
		// stays 0.
		boolean showTip = false;
		long lastCertificationTimestamp = 0L;
		if(uid.equals("")) {

		}else if(!sql.isFieldExist("user", "lastOpenCertificationTimestamp")){
			sql.addColumn("lastOpenCertificationTimestamp", "user");//字段名lastOpenCertificationTimestamp
		}else {
			String timeSql = String.format("select lastOpenCertificationTimestamp from user where uid=%s", quote(uid));
			lastCertificationTimestamp = sql.getLongData(timeSql);  
		}

		long crtTimestamp = System.currentTimeMillis() / 1000L;
		// Minutes since the tip last showed. For example, now 1,700,003,600 and last 1,700,000,000
		// give 60, so with certificationTipMinutes at 30 the tip is due.
		long interval = (crtTimestamp - lastCertificationTimestamp) / 60L;
		// A setting of 0 shows the tip only while no timestamp is stored. A positive setting
		// repeats it once per interval. A negative setting never shows it. Each showing stores the
		// current time.
		if((Constants2.certificationTipMinutes == 0) && (lastCertificationTimestamp == 0)) { 
			showTip = true;
			saveCertificationTimestamp(sql, uid, crtTimestamp);

		} else if(Constants2.certificationTipMinutes > 0 && interval >= Constants2.certificationTipMinutes) { 
			showTip = true;
			saveCertificationTimestamp(sql, uid, crtTimestamp);
		}

		if((realName == null || realName.equals("0") || realName.equals("")) && showTip){
			DialogManager.getInstance().startDialogView(context, IdCertificationView.class);
		}

		selectData(context,name,uid,pwd,time,realName);
	}


	private static void saveCertificationTimestamp(SqlHelper sql, String uid, long timestamp) {

		// The insert makes sure a row for uid exists so that the update has a row to set. An empty
		// uid writes nothing.
		if(!uid.equals("")) {
			sql.excuteSql("insert or ignore into user(uid) values(?)", uid);
			sql.excuteSql("update user set lastOpenCertificationTimestamp = ? where uid = ?", timestamp+"", uid);
		}
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any inner quote, so a'b becomes
	 * 'a''b'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Updates the login count stored for name, then rewrites the row for uid with the given
	 * fields, keeping that row's last certification timestamp.
	 */
	public static void selectData(Context context, String name, String uid, String pwd, String time, String realName) {

		SqlHelper sql = new SqlHelper(context);
		sql.getReadableDatabase();
		long regTime = 0;
		String restime = "";

		if(!sql.isFieldExist("user","logincount") ){//若不存在该字段
			sql.addColumn("logincount", "user");
			String insert = "INSERT INTO user(logincount) VALUES ('1') where name = " + quote(name);//新增该字段，登陆次数插入1
			sql.excuteSql(insert);
		}

		String logselect = "select logincount from user where name="+quote(name);//查询登陆次数
		long logcount = sql.getLongData(logselect);

		// A count of 0 is taken as a first login, so the registration time becomes now, in
		// seconds.
		if(logcount == 0){//登陆次数为0
			if(!sql.isFieldExist("user", "restime")){//判断注册时间字段是否存在；若不存在
				sql.addColumn("restime", "user");//添加注册时间字段
			}
			regTime = System.currentTimeMillis()/1000;//注册时间
			restime = regTime+"";
			String  settime ="UPDATE  user SET restime =" +restime+ " WHERE name = " + quote(name);//更新注册时间
			sql.excuteSql(settime);
		}else if(logcount == -1) {
			String deleteSql = "delete from user where name = ? and uid is not ?";
			String insertSql = "replace into user(uid,name,pwd,time,realname,logincount,restime,lastOpenCertificationTimestamp) "
					+ "values(nullif(?,''),?,?,?,?,?,?,(select lastOpenCertificationTimestamp from user where uid = ?))";
			sql.excuteSql(deleteSql, name, uid);
			sql.excuteSql(insertSql, uid, name, pwd, time, realName, logcount, "0", uid);
			return;
		}else {
			String timeselect ="select restime from user where name="+quote(name);//查询注册时间
			restime = sql.getStringData(timeselect);
		}
		logcount++;
		String logincount = "UPDATE user SET logincount = " + logcount + " WHERE name = " + quote(name);//更新登陆次数
		sql.excuteSql(logincount);

		/*********uid/name/pwd/time/状态，该uid的行由replace替换，保留其认证时间********/
		String deleteSql = "delete from user where name = ? and uid is not ?";
		// The delete drops other rows with this name under a different uid (IS NOT also matches a
		// NULL uid). nullif stores an empty uid as NULL, and the subquery copies the current
		// timestamp for uid into the new row.
		String insertSql = "replace into user(uid,name,pwd,time,realname,logincount,restime,lastOpenCertificationTimestamp) "
				+ "values(nullif(?,''),?,?,?,?,?,?,(select lastOpenCertificationTimestamp from user where uid = ?))";
		sql.excuteSql(deleteSql, name, uid);
		sql.excuteSql(insertSql, uid, name, pwd, time, realName, logcount, restime, uid);
	}
}
