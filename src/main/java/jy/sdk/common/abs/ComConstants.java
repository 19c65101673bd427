/*
 * Mutable base URLs for user and payment requests, empty strings until assigned elsewhere.
 */
package jy.sdk.common.abs;

/**
 * 初始化时服务端下发的地址
 */
public class ComConstants {
    public static String BASE_USER = "";
    public static String BASE_PAY = "";
}
