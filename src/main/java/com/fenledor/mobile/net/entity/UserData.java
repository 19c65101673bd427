/*
 * User object carried by account responses. JsonUtil.fill sets each field whose name exactly
 * matches a JSON key, so renaming a field silently stops it being filled.
 */
package com.fenledor.mobile.net.entity;

/**
 * 登录、注册应答中的用户数据（ZwBaseInfo.gUser）。
 */
public class UserData {
    private String user_id;
    private String username;
    /** 快速登录新建账号的密码 */
    private String password;
    private String access_token;
    private String sdk_token;
    /**
     * These int fields stay 0 when the JSON omits them or sends null, so 0 cannot be told apart
     * from absent.
     */
    private int open_bind;
    private int is_bind_phone;
    private int is_idcard_check;
    private int count_open;
    private int night_open_sign_out;
    private int remained_ts;
    private int age;
    private int check_ts;
    private int force_bind;
    private String msg;

    public String getUser_id() {
        return user_id;
    }

    /**
     * Setters exist only for user_id, username, access_token, sdk_token and force_bind. The other
     * fields are set only by JsonUtil's reflection.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getSdk_token() {
        return sdk_token;
    }

    public void setSdk_token(String sdk_token) {
        this.sdk_token = sdk_token;
    }

    public int getOpen_bind() {
        return open_bind;
    }

    public int getIs_bind_phone() {
        return is_bind_phone;
    }

    public int getIs_idcard_check() {
        return is_idcard_check;
    }

    public int getCount_open() {
        return count_open;
    }

    public int getNight_open_sign_out() {
        return night_open_sign_out;
    }

    public int getRemained_ts() {
        return remained_ts;
    }

    public int getAge() {
        return age;
    }

    public int getCheck_ts() {
        return check_ts;
    }

    public void setForce_bind(int force_bind) {
        this.force_bind = force_bind;
    }

    public String getMsg() {
        return msg;
    }
}
