/*
 * Reads and writes one UTF-8 text file in the app's internal files directory; ZwLoginUtil keeps
 * the remembered accounts there. Both methods resolve the file through file(), log I/O errors
 * instead of throwing them, and always handle the whole file at once.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.base.ZwBaseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 保存的账号列表文件（JSON 数组），在应用的内部文件目录（含密码，不放外部存储）。
 */
public class FileUitls {
    private static final String FILE_NAME = "fenledor_accounts.json";

    private static File file() {
        // Falls back to ZwSDK's context while ZwBaseInfo.gContext is null. If both are null,
        // getFilesDir throws. readSDcard calls file() before its try, so it passes that exception
        // to its caller, while writeSDcard calls it inside its try and only logs it.
        Context context = ZwBaseInfo.gContext != null ? ZwBaseInfo.gContext : ZwSDK.getInstance().getContext();
        return new File(context.getFilesDir(), FILE_NAME);
    }

    public static void writeSDcard(String text) {
        // FileOutputStream truncates, so each write replaces the whole content.
        try (OutputStream out = new FileOutputStream(file())) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e("TAG", "writeSDcard: " + e);
        }
    }

    /** 文件不存在或读取失败时返回 "" */
    public static String readSDcard() {
        // A missing file and a failed read both give "", so callers cannot tell them apart.
        File file = file();
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("TAG", "readSDcard: " + e);
            return "";
        }
    }
}
