/*
 * Mutable holder for a session id, user name and password, with plain getters and setters and no
 * validation; each field stays null until its setter runs.
 */
package jy.sdk.gamesdk.entity;

public class UserInfo {
    private String sid;
    private String userName;
    private String password;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
