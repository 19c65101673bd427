/*
 * Plain public-field holder for one notice, as stored in InitInfo.initNotice.
 */
package jy.sdk.gamesdk.entity;

public class Notice {
    public int id;
    public int type;
    public int jumpAction;
    public String content;
    public String jumpUrl;
}
