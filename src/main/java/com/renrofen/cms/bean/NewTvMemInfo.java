/*
 * Holds a member's list of rights, each with its expiry text and an expired flag, filled by
 * deserialisation.
 */
package com.renrofen.cms.bean;

import java.util.List;

/**
 * The member's rights; expireTime is "yyyy-MM-dd HH:mm:ss".
 */
public class NewTvMemInfo {
    /**
     * A public field with no default, so it is null when the reply has no rights.
     */
    public List<Right> rights;

    public static class Right {
        private String expireTime;
        private boolean expireFlag;

        public String getExpireTime() {
            return expireTime;
        }

        public boolean isExpireFlag() {
            return expireFlag;
        }
    }
}
