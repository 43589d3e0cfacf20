/*
 * Builds the bind-account tip dialog and keeps it in static fields of BindTipDialog, so the
 * confirm listener and dialogDismiss reach the same instance the builder made. Create must run
 * before dialogDismiss, since that method dismisses whatever dialog Create last stored. The
 * confirm listener is given this builder, which lets it read the positiveListener set through
 * setPositiveButton. A static helper also copies one asset into a file path.
 */
package com.dornebex.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornebex.startup.FeatureSwitch;
import com.dornebex.usercenter.BindConfirmClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import qs921.deepsea.usercenter.activity.BindTipDialog;
import qs921.deepsea.util.ResourceUtil;

/**
 * 绑定帐号提示对话框
 */

public class BindTipDialogBuilder {
	/**
	 * Must be set, through the one-argument constructor, before Create, which uses it for the
	 * inflater and every resource lookup.
	 */
	public Context context;

	public DialogInterface.OnClickListener positiveListener;

	public BindTipDialogBuilder() {}

	public BindTipDialogBuilder(Context context) {
		this.context = context;
	}
	
	/**
	 * Copies one asset file to the path tofile, creating only the last parent folder (mkdir, not
	 * mkdirs). Returns false on any IOException.
	 */
	public static boolean copyAssetDirToFiles(Context context, String assetName,String tofile) {
		boolean copied=false;
	    AssetManager am = context.getAssets();
	    try (InputStream is = am.open(assetName)) {
			String parentPath="";
		    // The parent path is rebuilt from every segment but the last, each followed by "/";
		    // for "a/b/c.txt" this gives "a/b/".
		    String[] pathParts=tofile.split("/");
		    for(int i=0;i<pathParts.length-1;i++){
		    	parentPath+=pathParts[i]+"/";
		    }
		    java.io.File parentDir=new File(parentPath);
		    if(!parentDir.exists()){
		    	parentDir.mkdir();
		    }
	
		    // The asset is read into one buffer sized from available() and later written out in a
		    // single write.
		    int size = is.available();
		    byte[] buffer = new byte[size];
		    is.read(buffer);
		    is.close();
	
		    java.io.File targetFile = new File(tofile);
		    // createNewFile leaves an existing file alone, and FileOutputStream then truncates it,
		    // so any earlier content is replaced.
		    targetFile.createNewFile();
	
		    try (FileOutputStream fos = new FileOutputStream(targetFile)) {
		    	fos.write(buffer);
		    }
		    copied = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return copied;
	}
	
	public BindTipDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }
	
	public void dialogDismiss(){
		BindTipDialog.dialog.dismiss();
	}

	public BindTipDialog Create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Each call replaces the static dialog, so older instances are no longer reachable through
		// BindTipDialog.dialog.
		BindTipDialog.dialog = new BindTipDialog(context, ResourceUtil.getStyleId(context, "sh_dialog"));

		View layout =  inflater.inflate(ResourceUtil.getLayoutId(context, "sh_bind_tip_dialog"), null);
		BindTipDialog.dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		BindTipDialog.confirmButton = (TextView) layout.findViewById(ResourceUtil.getId(context, "bind_confirm_btn"));

		FeatureSwitch.isShowLogo(BindTipDialog.dialog, context);
		// If the layout lacks the confirm id, no listener is attached and the dialog has no
		// confirm handling.
		if(BindTipDialog.confirmButton != null) {
			BindTipDialog.confirmButton.setOnClickListener(new BindConfirmClickListener(this));
		}
		

		return BindTipDialog.dialog;
	}
	
}
