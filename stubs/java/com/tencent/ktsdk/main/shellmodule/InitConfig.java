// Stand-in for the Tencent KTSDK init configuration (com.tencent.ktsdk, not served): a plain
// value holder with the members the app calls.
package com.tencent.ktsdk.main.shellmodule;

public class InitConfig {
    private String qqAppId;
    private String wxAppId;

    public String getQQAppId() {
        return qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder(String pt, String pr, String channel, String license, String appKey) {
        }

        public Builder setQQAppId(String id) {
            config.qqAppId = id;
            return this;
        }

        public Builder setWxAppId(String id) {
            config.wxAppId = id;
            return this;
        }

        public Builder setMtaAppKey(String key) {
            return this;
        }

        public Builder setDebugEnable(boolean debug) {
            return this;
        }

        public InitConfig build() {
            return config;
        }
    }
}
