/*
 * Plain data holder for the result of polling a QR login, with only getters and setters. The
 * object carries whatever the caller or a deserializer sets, and nothing here checks it. The
 * nested OwnerToken groups the app's token pair with a user id and two timing values.
 */
package com.renrofen.plugin.usercenter.v2.model;

/**
 * Result of polling the QR login: error_code 0 is logged in (type 0 QQ, 1 WeChat), with the app's own owner_token.
 */
public class TencentAccessInfo {

    /**
     * An int field defaults to 0, so a type that was never set reads as QQ.
     */
    private int type;
    private String open_id;
    private String access_token;
    private String vu_serid;
    private String vu_session;
    /**
     * The default of 0 is the same value that means logged in. A result object whose error code
     * was never set therefore reads as a success.
     */
    private int error_code;
    private String error;
    /**
     * Null until it is set, so check it before reading the token pair.
     */
    private OwnerToken owner_token;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getVu_serid() {
        return vu_serid;
    }

    public void setVu_serid(String vu_serid) {
        this.vu_serid = vu_serid;
    }

    public String getVu_session() {
        return vu_session;
    }

    public void setVu_session(String vu_session) {
        this.vu_session = vu_session;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public OwnerToken getOwner_token() {
        return owner_token;
    }

    public void setOwner_token(OwnerToken owner_token) {
        this.owner_token = owner_token;
    }

    /**
     * A static nested class, so it can be created without an outer TencentAccessInfo instance.
     */
    public static class OwnerToken {

        private String access_token;
        private String refresh_token;
        private long user_id;
        /**
         * These long fields read 0 until set. This class does not fix the units of create_time or
         * expires_in.
         */
        private long create_time;
        private long expires_in;

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getExpires_in() {
            return expires_in;
        }

        public void setExpires_in(long expires_in) {
            this.expires_in = expires_in;
        }
    }
}
