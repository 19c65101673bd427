/*
 * Stand-in for the Toutiao (ByteDance) sub-package channel reader, which no registry serves.
 * No channel is written into this APK, so there is none to read.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
