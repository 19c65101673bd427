/*
 * Channel login response. Its nested Data gives uid, username, sdk_token and an int password flag,
 * each filled by JsonUtil through its field type.
 */
package com.fenledor.mobile.net.entity;

/**
 * channel/login 应答。
 */
public class ZwCUserBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A long filled via getLong, so ids above the int range survive. UserData keeps user_id as
         * a String instead.
         */
        private long uid;
        private String username;
        private String sdk_token;
        /** 非 0 时为新建账号的密码，需要保存 */
        private int password;

        public long getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getSdk_token() {
            return sdk_token;
        }

        public int getPassword() {
            return password;
        }
    }
}
