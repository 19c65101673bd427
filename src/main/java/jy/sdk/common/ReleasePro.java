package jy.sdk.common;

/**
 * 发布配置
 */
public class ReleasePro {
    /** 是否输出第三方SDK的调试日志 */
    public static boolean SHOW_LOG = false;
}
