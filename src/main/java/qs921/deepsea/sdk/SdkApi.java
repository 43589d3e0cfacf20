package qs921.deepsea.sdk;

import qs921.deepsea.http.HttpRequest;

/**
 * Each call takes a JSON string body and returns the request built for it.
 */
public interface SdkApi {


    HttpRequest sdkInit(String json);

    HttpRequest requestInitPay(String json);

    HttpRequest requestCreaterRole(String json);

    HttpRequest requestRoleUpgrade(String json);

    HttpRequest requestEnterGame(String json);

    HttpRequest requestCheckUserInfo(String json);

    HttpRequest requestShowFloatView(String json);

}
