package com.renrofen.plugin.player.screening.bean;

/**
 * A live channel's play parameters (CmsRequests.getLiveProgram, read with Gson): the HLS address,
 * the copyright flag ("1" = may be shown) and the CDN that serves it.
 */
public class CntvLiveProgram {
    private HlsUrl hls_url;
    private String copyright;
    private CdnInfo hls_cdn_info;

    public HlsUrl getHls_url() {
        return hls_url;
    }

    public String getCopyright() {
        return copyright;
    }

    public CdnInfo getHls_cdn_info() {
        return hls_cdn_info;
    }

    public static class HlsUrl {
        private String hls1;

        public String getHls1() {
            return hls1;
        }
    }

    public static class CdnInfo {
        private String cdn_code;

        public String getCdn_code() {
            return cdn_code;
        }
    }
}
