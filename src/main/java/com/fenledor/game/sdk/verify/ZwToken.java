/*
 * Mutable holder for one login result, filled through setters. Only suc, userID and username have
 * getters, so the token, SDK and extension values can be set here but not read back through this
 * class.
 */
package com.fenledor.game.sdk.verify;

/**
 * 登录结果，交给游戏的 onLoginResult。
 */
public class ZwToken {
    private boolean suc;
    /**
     * Kept as a long, unlike sdkUserID, which is stored as a String.
     */
    private long userID;
    private String username;
    private String token;
    private String sdkToken;
    private String sdkUserID;
    private String sdkUsername;
    private String extension;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
