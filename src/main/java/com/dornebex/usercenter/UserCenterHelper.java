package com.dornebex.usercenter;

import com.dornebex.login.LoginDialog;

/**
 * Shows a page of the user center, such as completing the email, in place of the login dialog's
 * content.
 */
public class UserCenterHelper
{
    public void onShow(LoginDialog dialog, int layoutId)
    {
        // Replaces the dialog's whole content, so the login views are gone until the content is
        // set again.
        dialog.setContentView(layoutId);
    }
}
