package com.renrofen.plugin.aitv.bean;

import java.util.ArrayList;

/**
 * Response body of the all-channels request.
 */
public class AiChannels {

    private ArrayList<AiChannel> data;

    public ArrayList<AiChannel> getData() {
        return data;
    }
}
