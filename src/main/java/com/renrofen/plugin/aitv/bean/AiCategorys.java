package com.renrofen.plugin.aitv.bean;

import java.util.ArrayList;

/**
 * Response body of a channel's category request.
 */
public class AiCategorys {

    private ArrayList<AiCategory> data;

    public ArrayList<AiCategory> getData() {
        return data;
    }
}
