package com.renrofen;

/**
 * One entry of MtaChannelMap: "name" is a comma-separated list of channel names, "value" the MTA
 * channel id for them.
 */
public class Key {
    private String name;
    private String value;

    /**
     * True when name lists the given channel name exactly.
     */
    public boolean containes(String channelName) {
        if (name == null || channelName == null) {
            return false;
        }
        for (String item : name.split(",")) {
            if (channelName.equals(item.trim())) {
                return true;
            }
        }
        return false;
    }

    public String getValue() {
        return value;
    }
}
