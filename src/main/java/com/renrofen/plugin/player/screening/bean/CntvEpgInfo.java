package com.renrofen.plugin.player.screening.bean;

import java.util.List;

/**
 * A channel's programme guide (CmsRequests.getProgramList: the day's programmes;
 * CmsRequests.getPlayingEpg: the one playing now), read with Gson. endTime is in seconds since
 * the epoch.
 */
public class CntvEpgInfo {
    public List<Epg> epg;

    public static class Epg {
        public String programId;
        public String endTime;
    }
}
