/*
 * Process-wide static settings: app id and key, plus the game's orientation, which SdkApi.initSdk
 * captures and AccountActivity reuses.
 */
package jy.sdk.gamesdk;

import android.content.pm.ActivityInfo;

public class Global {
    /** meta-data jy_app_id */
    public static String APP_ID = "";
    /** meta-data jy_appkey，签名与解密用 */
    public static String APP_KEY = "";
    /** 游戏设置的屏幕方向，SDK界面沿用 */
    public static int GAME_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
