/*
 * Holds eleven text fields filled from JSON and exposed only through getters. There are no setters
 * or constructor, so values arrive only through Gson's reflective filling. A key missing from the
 * JSON leaves its field null.
 */
package com.renrofen.plugin.special.Bean;

/**
 * Advertisement request or report an H5 topic sends through its JS bridge (parsed by Gson).
 */
public class AdBean {
    private String adType;
    private String columnID;
    private String seriesID;
    /**
     * Position and duration are kept as text, so callers must parse them for any numeric use, and
     * empty or malformed text is theirs to handle.
     */
    private String position;
    private String duration;
    private String extend;
    private String mid;
    private String aid;
    private String mtid;
    private String programID;
    private String location;

    public String getAdType() {
        return adType;
    }

    public String getColumnID() {
        return columnID;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public String getPosition() {
        return position;
    }

    public String getDuration() {
        return duration;
    }

    public String getExtend() {
        return extend;
    }

    public String getMid() {
        return mid;
    }

    public String getAid() {
        return aid;
    }

    public String getMtid() {
        return mtid;
    }

    public String getProgramID() {
        return programID;
    }

    public String getLocation() {
        return location;
    }
}
