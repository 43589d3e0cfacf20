/*
 * Builds one HttpRequest per SDK server call, putting the caller's param string into a single form
 * field named "param" and setting the API path and request ID to the same endpoint string. No
 * method sends anything. Each returns a request that is prepared but not yet sent. Every call
 * creates a new request object, so requests never share form fields.
 */
package qs921.deepsea.sdk;

import qs921.deepsea.http.HttpRequest;
import qs921.deepsea.util.Utils;

public final class SdkApiImpl implements SdkApi {
	@Override
	public final HttpRequest sdkInit(String param) {
		HttpRequest request = new HttpRequest();
		request.setAPIPath("index/activate");
		// Each method sets the request ID to the same string as its API path, so the ID names the
		// endpoint the request was built for.
		request.setRequestID("index/activate");
		// activate, nav2/lists and userExt/info Base64-encode the payload. The game and pay
		// requests send param unchanged.
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}
	
	@Override
	public final HttpRequest requestCreaterRole(String param) {
		HttpRequest request = new HttpRequest();
		// The game and pay builders pass param as given, so the caller must supply it already in
		// the form the endpoint expects.
		request.addRequestFormParam("param", param);
		request.setAPIPath("game/createrole");
		request.setRequestID("game/createrole");
		return request;
	}
	
	@Override
	public final HttpRequest requestEnterGame(String param) {
		HttpRequest request = new HttpRequest();
		request.addRequestFormParam("param", param);
		request.setAPIPath("game/entergame");
		request.setRequestID("game/entergame");
		return request;
	}
	
	@Override
	public final HttpRequest requestRoleUpgrade(String param) {
		HttpRequest request = new HttpRequest();
		request.addRequestFormParam("param", param);
		request.setAPIPath("game/roleuplevel");
		request.setRequestID("game/roleuplevel");
		return request;
	}
	
	@Override
	public final HttpRequest requestInitPay(String param) {
		HttpRequest request = new HttpRequest();
		request.setAPIPath("pay/ini");
		request.setRequestID("pay/ini");
		request.addRequestFormParam("param", param);
		return request;
	}
	
	@Override
	public final HttpRequest requestShowFloatView(String param) {
		HttpRequest request = new HttpRequest();
		request.setAPIPath("nav2/lists");
		request.setRequestID("nav2/lists");
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}

	@Override
	public final HttpRequest requestCheckUserInfo(String param) {
		HttpRequest request = new HttpRequest();
		request.setAPIPath("userExt/info");
		request.setRequestID("userExt/info");
		request.addRequestFormParam("param", Utils.getBase64(param));
		return request;
	}
}
