/*
 * Declares the account endpoints used by the login screens. Each method takes an already-built
 * parameter string and returns an HttpRequest for the caller to start, covering login,
 * registration, passwords, phone and email binding, real-name checks and user info.
 */
package app.deepsea.login;

import qs921.deepsea.http.HttpRequest;

public interface LoginApi {
    HttpRequest userLogin(String params);
    HttpRequest userRegist(String params);
    HttpRequest userPhoneRegist(String params);
    HttpRequest userGetRandomRegistAccount(String params);
    HttpRequest userGetRegistCode(String params);

    HttpRequest userPhoneSetPwd(String params);
    HttpRequest userFindPwd(String params);
    HttpRequest userModifyPwd(String params);
    HttpRequest userBandPhoneGetCode(String params);
    HttpRequest userBandPhone(String params);
    HttpRequest userBandEmail(String params);

    HttpRequest reqCertificationById(String params);
    HttpRequest reqCertification(String params);
    HttpRequest getCertificationCode(String params);

    HttpRequest userGetUnBandPhoneCode(String params);
    HttpRequest userUnBandPhone(String params);
    HttpRequest userUnBandEmail(String params);

    HttpRequest userGetUserInfo(String params);
}
