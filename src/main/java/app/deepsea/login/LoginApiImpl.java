/*
 * Builds an HttpRequest for each LoginApi endpoint without sending it. Every method follows the
 * same three steps: set the API path, reuse that same string as the request ID, and put the
 * caller's parameter string, encoded by Utils.getBase64, into a single form field named param.
 * Because path and ID are identical, a presenter that checks the path of a response, as
 * LoginPresenter and QuickLoginPresenter do with user/login, matches either. Sending is left to
 * the caller, for example BasePresenter.startRequest.
 */
package app.deepsea.login;

import qs921.deepsea.http.HttpRequest;
import qs921.deepsea.util.Utils;

public class LoginApiImpl implements LoginApi {

    /**
     * The request with a handler in this code: both presenters route responses whose path equals
     * user/login to the view's receiveUserLogin.
     */
    @Override
    public HttpRequest userLogin(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/login");
        httpRequest.setRequestID("user/login");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * No field is checked here, so any validation has to happen before the params string is built,
     * as LoginPresenter.userLogin does for login.
     */
    @Override
    public HttpRequest userRegist(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/register");
        httpRequest.setRequestID("user/register");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * The path user/verify_pin differs from the method name; response handlers must match on this
     * path, not on the method.
     */
    @Override
    public HttpRequest userPhoneRegist(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/verify_pin");
        httpRequest.setRequestID("user/verify_pin");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * Uses the userExt prefix rather than user, like the real-name, unbinding and info requests
     * further down.
     */
    @Override
    public HttpRequest userGetRandomRegistAccount(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("userExt/new_uname");
        httpRequest.setRequestID("userExt/new_uname");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * Response handlers would compare against user/get_pin2, including its numeric suffix.
     */
    @Override
    public HttpRequest userGetRegistCode(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/get_pin2");
        httpRequest.setRequestID("user/get_pin2");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * The method named for setting a phone password posts to user/phone_register.
     */
    @Override
    public HttpRequest userPhoneSetPwd(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/phone_register");
        httpRequest.setRequestID("user/phone_register");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    @Override
    public HttpRequest userFindPwd(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/pwd_getback2");
        httpRequest.setRequestID("user/pwd_getback2");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * The params string carries whatever fields the caller packed; nothing is added here besides
     * the encoding.
     */
    @Override
    public HttpRequest userModifyPwd(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/pwd_change");
        httpRequest.setRequestID("user/pwd_change");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * userBandPhone below uses a different path, user/phone_bind_verify, so replies to the two
     * requests are told apart by path.
     */
    @Override
    public HttpRequest userBandPhoneGetCode(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/phone_bind2");
        httpRequest.setRequestID("user/phone_bind2");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    @Override
    public HttpRequest userBandPhone(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/phone_bind_verify");
        httpRequest.setRequestID("user/phone_bind_verify");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    @Override
    public HttpRequest userBandEmail(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("user/mail_bind");
        httpRequest.setRequestID("user/mail_bind");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * The three real-name methods use three paths: act_realname here, act_bind_phone and
     * bind_phone_pin below.
     */
    @Override
    public HttpRequest reqCertificationById(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("userExt/act_realname");
        httpRequest.setRequestID("userExt/act_realname");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    @Override
    public HttpRequest reqCertification(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("userExt/act_bind_phone");
        httpRequest.setRequestID("userExt/act_bind_phone");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    @Override
    public HttpRequest getCertificationCode(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("userExt/bind_phone_pin");
        httpRequest.setRequestID("userExt/bind_phone_pin");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * Phone unbinding also uses two paths, userExt/unPhone2 here and userExt/unPhoneVerify in
     * userUnBandPhone.
     */
    @Override
    public HttpRequest userGetUnBandPhoneCode(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("userExt/unPhone2");
        httpRequest.setRequestID("userExt/unPhone2");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    @Override
    public HttpRequest userUnBandPhone(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("userExt/unPhoneVerify");
        httpRequest.setRequestID("userExt/unPhoneVerify");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    @Override
    public HttpRequest userUnBandEmail(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("userExt/unMail");
        httpRequest.setRequestID("userExt/unMail");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }

    /**
     * Like every method here, it only builds the request; nothing is sent until the caller starts
     * it.
     */
    @Override
    public HttpRequest userGetUserInfo(String params) {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setAPIPath("userExt/info");
        httpRequest.setRequestID("userExt/info");
        httpRequest.addRequestFormParam("param", Utils.getBase64(params));
        return httpRequest;
    }
}
