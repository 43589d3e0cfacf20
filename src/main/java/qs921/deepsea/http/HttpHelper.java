/*
 * Runs HTTP requests off the main thread and delivers their outcome on it. commitRequestTask
 * queues a RequestTask on a fixed pool of five threads. The task calls doPost or doGet, and each
 * builds an Apache HttpClient with 5-second timeouts, encodes the form map and reads the body on
 * status 200. Both then call sendResultCallback, which posts a ResponseRunnable for status 200 or
 * a FailureRunnable otherwise to a Handler on the main looper. The instance is a lazily created
 * singleton.
 */
package qs921.deepsea.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

import qs921.deepsea.SecondUi.Logger;

public final class HttpHelper
{

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static HttpHelper instance;
    private int requestCount = 0;
    private ExecutorService executor;
    private Handler mHandler;
    /**
     * Used for both the connect timeout and the socket read timeout, in milliseconds, for every
     * request.
     */
    static int timeoutMillis = 5000;

    public interface ResultCallback 
    {
        void onResponse(int resultCode, String result, String message);

        void onFailure(int resultCode, String result, String message);
    }

    public static HttpHelper getInstance()
    {
        if(instance == null)
        {
            instance = new HttpHelper();
        }
        return instance;
    }

    private HttpHelper() 
    {
        if(executor == null) {
        	// At most five requests run at once; further tasks wait in the pool's queue.
        	executor = Executors.newFixedThreadPool(5);
		}
        // Bound to the main looper, so callbacks run on the UI thread whichever worker finished
        // the request.
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * status starts at 0 and stays 0 if execution throws before a response arrives, so
     * sendResultCallback reports a failure whose message is the exception's message. A non-200
     * status leaves result empty.
     */
    void doPost(String url, Map formMap, final ResultCallback callback)
    {
    	int status = 0; 
    	String message = "";
    	String result = "";
    	 List<NameValuePair> params = new ArrayList<NameValuePair>();
    	 Logger.i("doPost-Request URL: " + url);
         // The log lists only parameter keys, not values. The substring drops the trailing "&", or
         // the "?" when the map is empty.
         String serverRequest = url + "?";
    	 if(formMap!=null){
    		Set<String>  keys=formMap.keySet();
    		Iterator<String> iter = keys.iterator();
    		   while(iter.hasNext()){
    		    String key = iter.next();
    		    params.add(new BasicNameValuePair(key, (String) formMap.get(key)));
    		    serverRequest += key + "&";
    		   }
    		   Logger.i("doPost-ServerRequest = " + serverRequest.substring(0, serverRequest.length() - 1));
    	 }
   		
        HttpPost httpPost = new HttpPost(url);        
        // A new client is created for each call. The catch handles the exception, so the shutdown
        // below is reached on both the success path and the error path.
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutMillis);
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeoutMillis);
        // The User-Agent is taken from the JVM property http.agent.
        String userAgent = System.getProperty("http.agent");
        httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT,userAgent);
        httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
        try 
        {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            status = httpResponse.getStatusLine().getStatusCode();
            // Only the first Set-Cookie header is inspected, and the ci_session pair, when it has
            // one, is passed back as the message.
            Header[] headers = httpResponse.getHeaders("Set-Cookie");
            if(headers.length >0)
            {
                String set_cookie = headers[0].getValue();                
                int index1 = set_cookie.indexOf("ci_session");
                // For example, with "ci_session=abc; path=/", index1 is 0 and index2 is 14, so
                // message becomes "ci_session=abc". If no ";" follows, the value runs to the end
                // of the header. An exception thrown later replaces message.
                int index2 = set_cookie.indexOf(";", index1);
                if (index1 != -1) {
                    message = set_cookie.substring(index1, index2 == -1 ? set_cookie.length() : index2);
                }
            }
            if (status == HttpStatus.SC_OK)
            {
                result = readResponseBody(httpResponse);             
                
            }
        } catch (Exception e) {
            message = e.getMessage();
        }
        httpClient.getConnectionManager().shutdown();
        sendResultCallback(status,result,message,callback);
	}

    void doGet(String url, Map formMap, final ResultCallback callback) {
    	int status = 0; 
    	String message = "";
    	String result = "";
    	// appendQueryParameter encodes each value into the URL, and the form map is not sent as a
    	// body.
    	Uri.Builder uriBuilder = Uri.parse(url).buildUpon();	
    	Logger.i("doPost-Request URL: " + url);
        String serverRequest = url + "?";
   	 	if(formMap!=null){
    		Set<String>  keys=formMap.keySet();
    		Iterator<String> iter = keys.iterator();
    		   while(iter.hasNext()){
    		    String key = iter.next();
    		  	uriBuilder.appendQueryParameter(key, (String) formMap.get(key));
    		  	serverRequest += key + "&";
    		   }
    		   Logger.i("doPost-ServerRequest = " + serverRequest.substring(0, serverRequest.length() - 1));
    	 }
   	 
    	    // Any space left in the built string is replaced with %20 before the request is
    	    // created.
    	    HttpGet httpGet = new HttpGet(uriBuilder.toString().replace(" ", "%20"));
    	    HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutMillis);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeoutMillis);

    	    httpGet.addHeader("Content-Type", "Application/Json");   
            	try 
            	{
            	   HttpResponse httpResponse = httpClient.execute(httpGet);
                   status = httpResponse.getStatusLine().getStatusCode();
                   if (status == HttpStatus.SC_OK)
                   {
                	   result = readResponseBody(httpResponse);
                   }   
                 
           
            	} catch (Exception e) {
                      message = e.getMessage();      
            	}
            	httpClient.getConnectionManager().shutdown();
            	sendResultCallback(status,result,message,callback);
	}

    /**
     * Returns at once; the callback fires later on the main thread. The request's async flag is
     * not consulted, so every request goes through the pool.
     */
    public final void commitRequestTask(HttpRequest request, ResultCallback callback) 
    {
        requestCount++;
        executor.execute(new RequestTask(this, request, callback));
    }

    static String readResponseBody(HttpResponse httpResponse) throws IOException
    {    	 	
    	return EntityUtils.toString(httpResponse.getEntity(), "utf-8").replace("\\u0026nbsp;", " ").replace("\\u003cbr\\u003e", "\n").replace("\\u0026quot;", "\\\"").replace("\\u0026amp;", "\\u0026");
    }

    /**
     * Only HTTP 200 counts as success. Status 0 from an exception, or any other status, goes to
     * onFailure. A null callback means the result is only logged.
     */
    public final void sendResultCallback(int status, String result, String message, ResultCallback httpCallBack)
    {
    	 Logger.i("sendResultCallback===resultCode== "+status+"==shHttpResponse=="+httpCallBack);
        if(httpCallBack != null)
        {
        	if (HttpStatus.SC_OK==status) 
            {
                mHandler.post(new ResponseRunnable(this, httpCallBack, status, result, message));
            }
        	else
        	{
                mHandler.post(new FailureRunnable(this, httpCallBack, status, result, message));
        	}
            
        }

     }

}
