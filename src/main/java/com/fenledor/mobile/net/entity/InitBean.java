/*
 * Response with nested Data. JsonUtil skips missing or null keys, so switch_appleCheck stays 0
 * (channel mode) and qq_server stays null when either is omitted.
 */
package com.fenledor.mobile.net.entity;

/**
 * game/init 应答。
 */
public class InitBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /** 1：自有账号模式，其它：渠道模式 */
        private int switch_appleCheck;
        /** 客服页地址 */
        private String qq_server;

        public int getSwitch_appleCheck() {
            return switch_appleCheck;
        }

        public String getQq_server() {
            return qq_server;
        }
    }
}
