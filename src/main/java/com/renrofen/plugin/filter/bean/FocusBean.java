package com.renrofen.plugin.filter.bean;

/**
 * The filter page's start params (extra default_uuid): the first- and second-level category to
 * select; filter keys beside them are read from the raw JSON.
 */
public class FocusBean {

    private String cateLv1;
    private String cateLv2;

    public String getCateLv1() {
        return cateLv1;
    }

    public String getCateLv2() {
        return cateLv2;
    }
}
