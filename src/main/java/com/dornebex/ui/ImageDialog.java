/*
 * A plain Dialog whose static fields hold the current image dialog, its button and image view, so
 * listeners such as DismissClickListener reach it without a reference.
 */
package com.dornebex.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

public final class ImageDialog extends Dialog
{
    public static ImageDialog dialog;
    public static Button button;
    public static ImageView imageView;

    public ImageDialog(Context context, int resId)
    {
        super(context, resId);
    }
}
