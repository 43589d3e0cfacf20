/*
 * Receives each platform operation's outcome as a success flag plus text; DynamicSDK relays
 * successes to JavaScript.
 */
package com.gartatra;

public interface SdkCallback {
    void onSdkInitCallback(boolean success, String info);

    void onSdkLoginCallback(boolean success, String info);

    void onSdkPaymentCallback(boolean success, String info);

    void onSdkExitCallback(boolean success, String info);

    void onSdkLogoutCallback(boolean success, String info);
}
