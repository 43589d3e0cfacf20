package com.dornebex.login;

import android.app.Dialog;
import android.content.Context;

/**
 * The login and register dialog; FeatureSwitch shows or hides its parts.
 */
public class LoginDialog extends Dialog
{
    /**
     * theme is a style resource id, passed straight on to Dialog.
     */
    public LoginDialog(Context context, int theme)
    {
        super(context, theme);
    }
}
