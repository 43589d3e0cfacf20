/*
 * Runs after the splash delay and dismisses the splash only when its context, cast to Activity, is
 * neither destroyed nor finishing, so a closed screen is left untouched.
 */
package com.dornebex.ui;

import android.app.Activity;

final class DismissSplashTask implements Runnable
{
    private SplashDialog splash;

    DismissSplashTask(SplashDialog splashDialog)
    {
        splash = splashDialog;
    }

    @Override
    public final void run()
    {
        if ((!((Activity)splash.context).isDestroyed()) && (!((Activity)splash.context).isFinishing()))
        {
            splash.dismiss();
        }
    }
}
