/*
 * Carries a failure result so that HttpHelper can post it to the main-thread Handler, where run
 * calls the callback's onFailure with the stored code, body and message.
 */
package qs921.deepsea.http;

final class FailureRunnable implements Runnable
{

    HttpHelper.ResultCallback callback;
    int resultCode;
    String result;
    String message;

    FailureRunnable(HttpHelper httpHelper, HttpHelper.ResultCallback callback, int resultCode, String result, String message)
    {
        this.callback = callback;
        this.resultCode = resultCode;
        this.result = result;
        this.message = message;
    }

    @Override
    public final void run()
    {
        callback.onFailure(resultCode, result, message);
    }

}
