/*
 * Builds the exit-game dialog: Create inflates the layout into a new ExitGameDialog and stores the
 * dialog and its two buttons in ExitGameDialog's static fields. The buttons are wired to listeners
 * that hold this builder and call positiveListener or negativeListener when clicked. dialogDismiss
 * acts on the dialog stored by the most recent Create. A static helper also maps a path to an
 * asset file URL under the shansu folder.
 */
package com.dornebex.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dornebex.startup.FeatureSwitch;
import com.dornebex.ui.CancelClickListener;
import com.dornebex.ui.ConfirmClickListener;
import com.dornebex.ui.ExitGameDialog;

import java.io.IOException;

import qs921.deepsea.util.ResourceUtil;

/**
 * 退出游戏对话框
 */

public class ExitDialogBuilder {

    public Context context;


    /**
     * Read by the click listeners at click time, not by Create, so both listeners may be set after
     * Create as long as it is before a click.
     */
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public ExitDialogBuilder() {}

    public ExitDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * 设置确定按钮响应事件
     * [Summary]
     *      setPositiveButton
     * @return ExitDialogBuilder
     */
    public ExitDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    /**
     * 设置取消按钮响应事件
     * [Summary]
     *      setnegativeButton
     * @return ExitDialogBuilder
     */
    public ExitDialogBuilder setnegativeButton(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    /**
     * Lists the shansu asset folder and returns the asset URL for the entry whose name plus
     * "/shansu" equals path; entry "x" matches path "x/shansu" and yields the URL for shansu/x. No
     * match or a failed listing gives an empty string; on several matches the last one wins.
     */
    public static String getGameDwPath(Context context,String path){
        AssetManager assets = context .getAssets();
        // Starts as an empty array so a failed listing leaves the loop with nothing to scan.
        String[] files = new String[0];
        try {
            files = assets.list("shansu"); //在asset目录下获取shansu文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        String jsdwpath="";
        for(String fileName:files){
            if((fileName+"/shansu").equals(path)){
                jsdwpath="file:///android_asset/shansu/"+fileName;
            }
        }
        return jsdwpath;
    }

    public void dialogDismiss(){
        ExitGameDialog.dialog.dismiss();
    }
    public ExitGameDialog Create() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        ExitGameDialog.dialog = new ExitGameDialog(context, ResourceUtil.getStyleId(context, "sh_dialog"));
        View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "sh_exit_game_dialog"), null);
        ExitGameDialog.dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FeatureSwitch.isShowLogo(ExitGameDialog.dialog, context);

        // The buttons are looked up on the dialog, so addContentView must come first; a missing id
        // leaves that static field null and skips its listener.
        ExitGameDialog.confirmButton = (Button)ExitGameDialog.dialog.findViewById(ResourceUtil.getId(context, "find_pwd_confirm_btn"));
        ExitGameDialog.cancelButton = (Button)ExitGameDialog.dialog.findViewById(ResourceUtil.getId(context, "find_pwd_cancel_btn"));
        if(ExitGameDialog.confirmButton != null)
        	ExitGameDialog.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        
        if(ExitGameDialog.cancelButton != null)
        	ExitGameDialog.cancelButton.setOnClickListener(new CancelClickListener(this));

        return ExitGameDialog.dialog;
    }
}
