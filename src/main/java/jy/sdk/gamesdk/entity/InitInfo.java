/*
 * Holds SDK configuration and login state as static fields, so a value assigned anywhere is read
 * everywhere without an instance, and the initializers here act as defaults until something
 * overwrites them. Only initNotice belongs to an instance. Time values mix units:
 * payOrderTimeOutMS is 24 * 3600 * 1000 = 86,400,000 ms, one day, which still fits in an int,
 * whose limit is about 2.1 billion.
 */
package jy.sdk.gamesdk.entity;

/**
 * 初始化配置。除 initNotice 外均为静态，全局读取
 */
public class InitInfo {
    /** 浮标首页 */
    public static final int OPENBUOY_INDEX_HOME = 0;
    /** 浮标实名认证页 */
    public static final int OPENBUOY_INDEX_IDENTIFY = 1;

    /**
     * Per-instance, unlike every other field; null until assigned.
     */
    public Notice initNotice;

    // config
    public static String findPassTip;
    public static String kefuQQ;
    public static String logoUrl;
    /** 心跳间隔（分钟） */
    public static int ht = 5;
    /** 心跳间隔（秒），大于0时优先 */
    public static int htSec = 0;
    public static String userpro;
    /** 支付结果查询次数 */
    public static int querySum = 3;
    public static String sdkTopicName;
    public static int regHide;
    /** 是否默认勾选用户协议 */
    public static int defaultCheck = 1;
    public static int resetFloatSizeSwitch;
    public static int isShowAllScreenFloat;
    public static boolean isMustIdentifySwitch = false;
    /**
     * LoginMainFragment shows this instead of its built-in prompt when the agreement box is
     * unticked and this text is non-empty; whether the box starts ticked comes from defaultCheck,
     * where only 1 ticks it.
     */
    public static String userAgreementNotAllowDesc;
    public static boolean isAllowKeyBackBuoy;
    public static boolean isAllowKeyBackLogin;
    public static String isNotAllowKeyBackIdentifyMsg;
    public static int HTTP_TIMEOUT_SEC = 10;
    public static boolean payTypeSwitch;
    public static String payTypeName;
    public static boolean defaultRenameTripInputCloseStatus;
    public static boolean advUseAccountSwitch;
    public static boolean advTTRegUseAccountSwitch;
    public static boolean toutiaoOpenLoginAndRegisterSwitch;
    public static boolean reyunOpenLoginAndRegisterSwitch;
    public static boolean kuaishouOpenLoginAndRegisterSwitch;
    public static boolean toutiaoOpenRegisterSwitch;
    public static boolean reyunOpenRegisterSwitch;
    public static boolean kuaishouOpenRegisterSwitch;
    /** 等待oaid的最长时间（秒） */
    public static int getOAIDErrorTimeSec = 2;
    /** 支付结果查询间隔（毫秒） */
    public static int payResultQueryDelayTime = 3000;
    public static String defaultPayType = "h5";
    /** 1：四舍五入 2：去尾 */
    public static int divType = 1;
    /** 未决订单保留时长（毫秒） */
    public static int payOrderTimeOutMS = 24 * 3600 * 1000;

    // buoy
    public static String buoyCenterUrl;
    public static String buoyUrl;

    /** 游戏端token解出的账号 */
    public static String app_token_account;

    // 登录与设备标识状态
    public static boolean identifySuccess;
    /**
     * volatile, so a write from one thread is seen at once by readers on another; the other static
     * fields carry no such guarantee.
     */
    public static volatile boolean isCallbackOaidInfo;

    // 买量
    public static boolean startToutiao;
    public static boolean startKuaiShou;
    public static boolean startReYun;
    public static String toutiaoAppName;
    public static String toutiaoChannel;
    public static String toutiaoAppId;
    public static String kuaiShouAppName;
    public static String kuaiShouChannel;
    public static String kuaiShouAppId;
    public static String reyunChannel;
    public static String reyunAppKey;
}
