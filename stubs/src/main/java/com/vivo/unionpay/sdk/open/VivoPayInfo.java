// Plain stand-in for the Vivo union SDK payment request and its builder. The stand-in's pay only
// checks the uid, so that is all the request keeps.
package com.vivo.unionpay.sdk.open;

public final class VivoPayInfo {
    private final String uid;

    private VivoPayInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public static final class Builder {
        private String uid;

        /**
         * This setter, like all here but setUid, drops its argument; build keeps only the uid,
         * while the Vivo request carries these fields.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setProductId(String productId) {
            return this;
        }

        public Builder setTransNo(String transNo) {
            return this;
        }

        public Builder setExpireTime(String expireTime) {
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            return this;
        }

        public Builder setSign(String sign) {
            return this;
        }

        public Builder setSignType(String signType) {
            return this;
        }

        public Builder setVivoRoleInfo(VivoRoleInfo roleInfo) {
            return this;
        }

        public VivoPayInfo build() {
            return new VivoPayInfo(uid);
        }
    }
}
