// Plain stand-in for the Vivo union SDK payment request and its builder.
package com.vivo.unionpay.sdk.open;

public final class VivoPayInfo {
    private final String appId;
    private final String productId;
    private final String transNo;
    private final String expireTime;
    private final String extInfo;
    private final String uid;
    private final String notifyUrl;
    private final String sign;
    private final String signType;
    private final VivoRoleInfo roleInfo;

    private VivoPayInfo(Builder b) {
        appId = b.appId;
        productId = b.productId;
        transNo = b.transNo;
        expireTime = b.expireTime;
        extInfo = b.extInfo;
        uid = b.uid;
        notifyUrl = b.notifyUrl;
        sign = b.sign;
        signType = b.signType;
        roleInfo = b.roleInfo;
    }

    public String getUid() {
        return uid;
    }

    public static final class Builder {
        private String appId;
        private String productId;
        private String transNo;
        private String expireTime;
        private String extInfo;
        private String uid;
        private String notifyUrl;
        private String sign;
        private String signType;
        private VivoRoleInfo roleInfo;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setTransNo(String transNo) {
            this.transNo = transNo;
            return this;
        }

        public Builder setExpireTime(String expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            this.extInfo = extInfo;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setSignType(String signType) {
            this.signType = signType;
            return this;
        }

        public Builder setVivoRoleInfo(VivoRoleInfo roleInfo) {
            this.roleInfo = roleInfo;
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(this);
        }
    }
}
