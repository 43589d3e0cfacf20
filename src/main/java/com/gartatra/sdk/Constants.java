package com.gartatra.sdk;

/**
 * Process-wide flags shared by the bridge classes.
 */
public class Constants {
    public String package_code ;
    /**
     * True from a successful login until the next logout.
     */
    public static boolean isLoginedGame = false;
}
