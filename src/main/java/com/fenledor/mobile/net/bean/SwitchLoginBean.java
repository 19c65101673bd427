/*
 * Response for the channel-fix login. JsonUtil fills the inherited code and message and the nested
 * data; status stays 0 when it is absent.
 */
package com.fenledor.mobile.net.bean;

import com.fenledor.mobile.net.entity.BaseResponse;

/**
 * user/channelfixlogin 应答。
 */
public class SwitchLoginBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
