/*
 * Mutable holder for one payment request, with every value, the amount included, kept as text.
 * ServerConfig.buildOrderParams sends uid, serverId, roleId, orderAmount, subject and extraInfo to
 * the order call and drops any left null. It takes the token from GameConfig rather than from
 * here, and serverName, roleName, roleLevel and partyName are not among those parameters.
 */
package com.belvenor.jqgamesdk.bean.cp;

/**
 * A payment the game asks for.
 */
public class PaymentInfo {
    private String uid;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String partyName;
    /**
     * Decimal text: FusionSdkTest expects "6.99" to give the channel order an amount of 6 and a
     * goods id of "6.99".
     */
    private String orderAmount;
    /**
     * FusionSdkTest expects "60钻石" to split into a count of 60 and a goods name of "钻石".
     */
    private String subject;
    private String extraInfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
