/*
 * Carries one role event from the game to the SDK's submitExtraData call; it only stores what the
 * setters receive.
 */
package com.fenledor.game.sdk;

/**
 * 角色数据，由游戏填写。dataType: "createrole", "entergame", "levelup"。
 */
public class ZwUserExtraData {
    /**
     * No check that the value is one of the listed types.
     */
    private String dataType;
    private String roleID;
    private String roleName;
    /**
     * Text, such as "10", while ZwPayParams holds the role level as an int.
     */
    private String roleLevel;
    /**
     * An int, while ZwPayParams keeps the server id as a string; when never set it stays 0.
     */
    private int serverID;
    private String serverName;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
