package com.renrofen.plugin.player.screening.bean;

/**
 * A video's play parameters (CmsRequests.getVideoProgram, read with Gson): the HLS address, the
 * copyright flag ("0" = may not be shown), the title, the CDN and the length in seconds.
 */
public class CntvVideoProgram {
    public String hls_url;
    public String copyright;
    public String title;
    public CdnInfo hls_cdn_info;
    public Video video;

    public static class CdnInfo {
        public String cdn_code;
    }

    public static class Video {
        public String totalLength;
    }

    @Override
    public String toString() {
        return "CntvVideoProgram{title=" + title + ", hls_url=" + hls_url + ", copyright=" + copyright + "}";
    }
}
