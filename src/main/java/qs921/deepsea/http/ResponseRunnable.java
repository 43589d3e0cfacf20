/*
 * Carries a successful result so that HttpHelper can post it to the main-thread Handler, where run
 * calls the callback's onResponse with the stored code, body and message.
 */
package qs921.deepsea.http;

final class ResponseRunnable implements Runnable
{

    HttpHelper.ResultCallback callback;
    int resultCode;
    String result;
    String message;

    ResponseRunnable(HttpHelper httpHelper, HttpHelper.ResultCallback callback, int resultCode, String result, String message)
    {
        this.callback = callback;
        this.resultCode = resultCode;
        this.result = result;
        this.message = message;
    }

    @Override
    public final void run()
    {
        callback.onResponse(resultCode, result, message);
    }

}
