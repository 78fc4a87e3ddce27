package com.renrofen.plugin.aitv.bean;

import java.util.ArrayList;

/**
 * Response body of the AI program requests (a category's, a channel's or the live programs).
 */
public class AiPrograms {

    private ArrayList<AiProgram> data;

    public ArrayList<AiProgram> getData() {
        return data;
    }

    public void setData(ArrayList<AiProgram> data) {
        this.data = data;
    }
}
