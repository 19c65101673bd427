/*
 * Flat response: status, userId and msg sit beside the inherited code and message, and all are
 * filled by field name.
 */
package com.fenledor.mobile.net.entity;

/**
 * 渠道验证 sid 的应答（平铺的 JSON）：{"status":"YHYZ_000","userId":"...","msg":"..."}
 */
public class ChannelLoginBean extends BaseResponse {
    private String status;
    private String userId;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public String getMsg() {
        return msg;
    }
}
