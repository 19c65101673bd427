/*
 * Stand-in for the device-id (MSA) service's loader, which no registry serves. It names no native
 * library, so a caller that loads the library by the name it derives fails and goes on without ids.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;
    public static ClassLoader classLoader;
    public static String SeriailizationString = "";

    public static void a() {
    }
}
