/*
 * Stand-in for the Toutiao (ByteDance) sub-package channel reader, which no registry serves.
 * Packaging writes the sub-package channel into the APK as its zip comment; this reads it back
 * from the app's sourceDir ("" when there is none or the APK can't be read).
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class HumeSDK {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
