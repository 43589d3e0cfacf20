package com.gartatra.sdk;

/**
 * Process-wide flags shared by the bridge classes.
 */
public class Constants {
    public String package_code ;
    /**
     * Becomes true after a successful login and is never reset here.
     */
    public static boolean isLoginedGame = false;
}
