/*
 * Static fields read and written across the SDK: game parameters, the current user, channel login
 * state and the orientation for SDK pages. Nothing here guards concurrent access.
 */
package com.fenledor.mobile.base;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.fenledor.mobile.net.entity.UserData;

/**
 * 全局信息：游戏参数（manifest meta-data）、当前用户和登录状态。
 */
public class ZwBaseInfo {
    public static Context gContext;
    public static String gGame_id;
    public static String gGame_pkg;
    public static String gPartner_id;
    public static String gAd_mark;
    /**
     * Starts as an empty UserData, so code such as gUser.getUser_id() does not hit a null gUser
     * before login; replaced on each successful account answer.
     */
    public static UserData gUser = new UserData();
    /** 渠道用户 id（渠道验证 sid 后得到） */
    public static String gChannelUid;
    public static boolean isChannelLogout;
    /** 防沉迷限制后不再允许登录 */
    public static boolean restricted_login;
    /** SDK 页面的 ActivityInfo 屏幕方向，见 ZwControlCenter.setScreenOrientation */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
