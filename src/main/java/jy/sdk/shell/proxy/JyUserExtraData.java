/*
 * Holds one role event: the account, the kind of event, the server, and the role with its level.
 * Each field has a plain getter and setter and no checks.
 */
package jy.sdk.shell.proxy;

/**
 * 角色数据。dataType：2 创建角色，3 进入游戏，4 升级
 */
public class JyUserExtraData {
    private String jyUid;
    /**
     * Any int is accepted, including values other than the three listed in the class comment.
     */
    private int dataType;
    /**
     * An int here, while JyPayParams keeps its server id as a String, so moving a value between
     * the two needs parsing or formatting.
     */
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;

    public String getJyUid() {
        return jyUid;
    }

    public void setJyUid(String jyUid) {
        this.jyUid = jyUid;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
