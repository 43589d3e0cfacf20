/*
 * Runs on an HttpHelper pool thread and forwards one request to doPost or doGet, using the
 * concatenated base URL and API path and the form map.
 */
package qs921.deepsea.http;

final class RequestTask implements Runnable
{

    HttpHelper httpHelper;
    HttpRequest request;
    HttpHelper.ResultCallback callback;

    RequestTask(HttpHelper httpHelper, HttpRequest httpRequest, HttpHelper.ResultCallback callback)
    {
       this.httpHelper = httpHelper;
       this.request = httpRequest;
       this.callback = callback;
    }

    @Override
    public final void run()
    {
        // Any method other than exactly "POST" is sent as a GET.
        if ("POST".equals(request.getMethod())){
            httpHelper.doPost(request.getBaseUrl()+request.getAPIPath(), request.getRequestFormParamMap(), callback);
    	}
    	else{
            httpHelper.doGet(request.getBaseUrl()+request.getAPIPath(), request.getRequestFormParamMap(), callback);
    	}
    }

}
