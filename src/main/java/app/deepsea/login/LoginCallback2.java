/*
 * View contract through which presenters deliver a login result code and the server's message.
 */
package app.deepsea.login;

import qs921.deepsea.base.BaseView;

public interface LoginCallback2 extends BaseView {
    /**
     * @param state 0 成功
     *              -1 帐号错误
     */
    public void receiveUserLogin(int state, String resultMsg);

}
