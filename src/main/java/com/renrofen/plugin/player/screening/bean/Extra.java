package com.renrofen.plugin.player.screening.bean;

/**
 * The "extra" a phone sends with a play command (JSON, read with Gson): the live channel's id for
 * its programme guide, the phone user's hbss and id, and the title.
 */
public class Extra {
    public String channelId;
    public String hbss;
    public String userId;
    public String title;
}
