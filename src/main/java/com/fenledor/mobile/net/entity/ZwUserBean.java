/*
 * Account response whose data JsonUtil parses into a nested UserData.
 */
package com.fenledor.mobile.net.entity;

/**
 * 账号应答（登录、快速登录、注册、手机注册、找回密码、绑定手机、实名认证）。
 */
public class ZwUserBean extends BaseResponse {
    private UserData data;

    public UserData getData() {
        return data;
    }
}
