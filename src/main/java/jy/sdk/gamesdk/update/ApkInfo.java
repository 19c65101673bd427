/*
 * Update prompt data; UpdateManager reads upTrip as message and url.
 */
package jy.sdk.gamesdk.update;

public class ApkInfo {
    public String upTrip;
    public String url;
    public int versionCode;
    public String appName;
}
