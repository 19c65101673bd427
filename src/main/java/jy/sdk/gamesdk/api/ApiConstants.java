/*
 * Builds endpoint URLs by appending fixed paths to three base strings. AUTH_SERVER_URL backs most
 * of them, PAY_SERVER_URL backs getPayUrl and getPayQuery, and BUOY_CENTER backs getBuoyUrl. The
 * bases are mutable static fields read on each call, so assigning one changes every URL built
 * afterward. While PAY_SERVER_URL or BUOY_CENTER is empty, their methods return only the relative
 * path.
 */
package jy.sdk.gamesdk.api;

public class ApiConstants {
    public static String BASE_USER = "http://sdk-test.example:4003/";
    /**
     * Copies BASE_USER's value at class load; changing BASE_USER later does not change
     * AUTH_SERVER_URL.
     */
    public static String AUTH_SERVER_URL = BASE_USER;
    public static String PAY_SERVER_URL = "";
    public static String BUOY_CENTER = "";
    public static String getChannelByOtherPlatformUrl(){return AUTH_SERVER_URL+"common/getChannelByOtherPlatform";}
    public static String checkAdvNewLoginUserUrl(){return AUTH_SERVER_URL+"adproapi/advCheckIsNewLoginReg";}
    public static String getOAIDCertUrl(){return AUTH_SERVER_URL+"common/getOAIDCertUrl";}//获取oaid秘钥
    public static String getBuoyUrl(){return BUOY_CENTER+"buoy/init";}//获取浮标
    /**
     * With PAY_SERVER_URL still "", this returns "api/h5Pay/pc".
     */
    public static String getPayUrl(){return PAY_SERVER_URL+"api/h5Pay/pc";}
    public static String getPhoneLogin(){return AUTH_SERVER_URL+"register/lr";}//手机账号登录
    public static String getNormalLogin(){return AUTH_SERVER_URL+"login/v3/nlogin";}//普通账号登录
    public static String getFastRegAndLogin(){return AUTH_SERVER_URL+"register/v3/fastr";}//游客注册并登录
    public static String getAutoLogin(){return AUTH_SERVER_URL+"login/clogin";}
    public static String getNormalRegUid(){return AUTH_SERVER_URL+"register/v2/prer";}//预获取账号
    public static String getNormalReg(){return AUTH_SERVER_URL+"register/v3/r";}//普通账号注册
    public static String getLastGame(){return AUTH_SERVER_URL+"login/rg";}
    public static String getPhoneLoginCode(){return AUTH_SERVER_URL+"register/lrc";}// 获取验证码
    public static String getResetPassCode(){return AUTH_SERVER_URL+"retrievePwd/v2/a";}// 获取验证码
    public static String getFindPassCheck(){return AUTH_SERVER_URL+"register/ckc";}// 验证找回密码
    public static String getFindPassReset(){return AUTH_SERVER_URL+"retrievePwd/v3/c";}// 找回密码 重置密码
    public static String getHt(){return AUTH_SERVER_URL+"hb/v2";}
    public static String getInitUrl(){return AUTH_SERVER_URL+"init/v2";}
    public static String getExitAd(){return AUTH_SERVER_URL+"appadv/promotion";}//退出图
    /**
     * Pay query shares PAY_SERVER_URL with getPayUrl, so both move together when that base is set.
     */
    public static String getPayQuery(){return PAY_SERVER_URL+"api/h5Pay/qpv2";}//支付查询
    public static String subMaiLiangResult(){return AUTH_SERVER_URL+"adproapi/subMaiLiangResult";}//回传麦量
    public static String getShouldRealName(){return AUTH_SERVER_URL+"rn/ic";}//是否需要实名认证
    public static String getRecordRoleInfo(){return AUTH_SERVER_URL+"game/subPlayerInfo";}//角色信息上报
    public static String getRecordSdkDataInfo(){return AUTH_SERVER_URL+ "common/dms";}//SDK数据上报
    public static String getNoticeRecord(){return AUTH_SERVER_URL+"news/ncd";}//游戏公告查看上报

}
