/*
 * Posted to the UI thread after pay init succeeds; starts sdkPay with the activity and parameters
 * SDKEntry.pay stored.
 */
package qs921.deepsea.sdk;

final class PayRunnable implements Runnable {
    private EntryCallbackHandler handler;

    PayRunnable(EntryCallbackHandler handler) {

        this.handler = handler;
    }

    @Override
    public final void run() {
        SdkManager.getSdkInstance().sdkPay(this.handler.entry.activity, this.handler.entry.payParams);
    }
}
