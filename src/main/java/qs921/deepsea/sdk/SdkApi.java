package qs921.deepsea.sdk;

import qs921.deepsea.http.HttpRequest;

/**
 * Each call takes the signed parameter string and returns the request built for it.
 */
public interface SdkApi {


    HttpRequest sdkInit(String param);

    HttpRequest requestInitPay(String param);

    HttpRequest requestCreaterRole(String param);

    HttpRequest requestRoleUpgrade(String param);

    HttpRequest requestEnterGame(String param);

    HttpRequest requestCheckUserInfo(String param);

    HttpRequest requestShowFloatView(String param);

}
