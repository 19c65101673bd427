/*
 * Carries the details of one purchase as a mutable bean that callers fill through setters before
 * paying. Only some fields can be read back here: price, count, role id, server id, product id and
 * name, and the attached SDK order. The nested JyOrder wraps the order reference that setJyOrder
 * attaches once it exists.
 */
package jy.sdk.shell.proxy;

/**
 * 支付参数，totalPrice单位为分
 */
public class JyPayParams {
    private String jyUid;
    /**
     * Stored exactly as given, so zero or negative amounts are not rejected here.
     */
    private int totalPrice;
    /**
     * There is no setter and nothing else in the class writes it, so every instance reports a buy
     * count of 1.
     */
    private int buyNum = 1;
    private String extension;
    private String orderId;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    private String productDesc;
    private String payType;
    /**
     * Null until setJyOrder is called. getJyOrder returns whatever was last set, including null.
     */
    private JyOrder jyOrder;

    /**
     * 下单前生成的SDK订单，msg为SDK订单号
     */
    public static class JyOrder {
        /**
         * Final and assigned only in the constructor, so a JyOrder never changes once built.
         */
        private final String msg;

        public JyOrder(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    public void setJyUid(String jyUid) {
        this.jyUid = jyUid;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public JyOrder getJyOrder() {
        return jyOrder;
    }

    public void setJyOrder(JyOrder jyOrder) {
        this.jyOrder = jyOrder;
    }
}
