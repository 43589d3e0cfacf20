/*
 * Describes one HTTP call: base URL, API path, method, and form and file parameters. RequestTask
 * joins the base URL and path, picks doPost or doGet from the method, and hands over the form map.
 * Every call to addRequestFormParam also stamps model and SDK version entries. showHttpRequestLog
 * prints the keys, plus the first file of each file parameter, for debugging.
 */
package qs921.deepsea.http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qs921.deepsea.SecondUi.Logger;
import qs921.deepsea.util.Constants2;

public final class HttpRequest
{

    private String baseUrl;
    private String apiPath;
    /**
     * Defaults to true.
     */
    private boolean async = true;//是否异步的标示
    /**
     * Requests are POST unless setMethod is given "GET".
     */
    private String method = "POST";
    private Map<String, String> formParams;
    private Map<String, List<File>> fileParams; 
    private String charset;//字符编码
    private String requestId;

	public void setBaseUrl(String baseUrl) {this.baseUrl = baseUrl;}
	public String getBaseUrl() {return baseUrl;}
	
    public void setAPIPath(String apiPath) {this.apiPath = apiPath;}
    public String getAPIPath() {return apiPath;}
    
    /**
     * The comparison is case-sensitive, so "get" or "PUT" is ignored and the previous method is
     * kept.
     */
    public void setMethod(String method) {if (method.equals("GET") || method.equals("POST"))this.method = method;}
    public String getMethod() {return method;}
    
    public void setRequestID(String requestId) {this.requestId = requestId;}
    public String getRequestID() {return requestId;}
    
    public String getCharset() {return charset;}
    public void setCharset(String charset) {this.charset = charset;}
    
    public boolean isAsync() {return async;}
    public void setAsync(boolean async) {this.async = async;}
	
	/**
	 * Every call also writes model and sdk_ver, which doPost's form entity or doGet's query
	 * encodes. A null key still creates the map and adds these two entries.
	 */
	public void addRequestFormParam(String paramKey, String value)
    {
    	// HashMap gives no key order, so the encoded form and the log may list keys in any order.
    	// Repeating a key overwrites its earlier value.
    	if(formParams == null) {formParams = new HashMap();}
    	if(paramKey != null) {formParams.put(paramKey, value);}
    	formParams.put("model", Constants2.MODEL);
    	formParams.put("sdk_ver", Constants2.SDK_VERSION);
    	
    }

    public Object getRequestFormParam(String key)
    {
    	if(key == null || formParams == null) {return null;}
    	return formParams.get(key);
    }
    
    public Map<String, String> getRequestFormParamMap(){return formParams;}
    
    public void addRequestFileTypeParam(String paramKey, File param)
    {
        // Wraps the single file in a one-element list and stores it under the same key.
        List file = new ArrayList();
        file.add(param);
        addRequestFileTypeParam(paramKey, file);
    }
        

    public void addRequestFileTypeParam(String paramKey, List<File> params)
    {
        if(fileParams == null) {fileParams = new HashMap();}
        // A second call with the same key replaces the earlier list instead of appending to it. A
        // null key only ensures the map exists.
        if(paramKey != null) {fileParams.put(paramKey, params);}
    }

    @SuppressWarnings("rawtypes")
	public Object getRequestFileTypeParam(String key)
    {
    	if(key == null || fileParams == null){return null; }
    	return fileParams.get(key);
    }
    
    public Map<String, List<File>> getRequestFileTypeParamMap(){ return fileParams;}
    
    @SuppressWarnings("rawtypes")
	public void showHttpRequestLog() {
    	
		// Form parameters are logged by key only, and file parameters as key=first file. The final
		// substring drops the trailing "&", or the "?" when both maps are empty.
		String serverRequest = baseUrl+apiPath + "?";
		Logger.i("AsyncHttpRequest-URL: " + baseUrl+apiPath);
		if(formParams!=null){
			for(Map.Entry  entry : formParams.entrySet()){     
				 Logger.i("AsyncHttpRequest- Params : " + entry.getKey());
				 serverRequest += entry.getKey() + "&";
			}
		}
		
		if(fileParams!=null){
			for(Map.Entry  entry : fileParams.entrySet()){     
				 Logger.i("AsyncHttpRequest-OKHttpRequest Params : " + entry.getKey() + " = " + ((List)entry.getValue()).get(0));
				 serverRequest += entry.getKey() + "=" + ((List)entry.getValue()).get(0) + "&";

			}
		}
		Logger.i("AsyncHttpRequestServerRequest = " + serverRequest.substring(0, serverRequest.length() - 1));


	}
}
