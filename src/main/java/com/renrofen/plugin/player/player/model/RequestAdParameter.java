package com.renrofen.plugin.player.player.model;

/**
 * The ids an ad request and its reports name: series, programme and the extend string.
 */
public class RequestAdParameter {
    private String program;
    private String seriesId;
    private String extend;

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
