/*
 * Holds the user id and token passed to the SDK login callback; the four-argument constructor
 * keeps only uid and token.
 */
package app.deepsea.login;

public class LoginResult {
    private String uid;
    private String token;

    public LoginResult() {
    }
    public LoginResult(String uid,String time,String token,String uname) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
