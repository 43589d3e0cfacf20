package qs921.third.base;

import android.app.Application;

/**
 * The Application a channel's own application class extends.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        // Subclasses that override onCreate must still call up to here, as Android requires.
        super.onCreate();
    }
}
