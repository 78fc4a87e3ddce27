/*
 * Terminal configuration response: Gson maps the keys APP_LANGUAGE and V41MiracastOption to two
 * Item fields, each holding id, title, two images and value.
 */
package com.renrofen.cms.bean;

import com.google.gson.annotations.SerializedName;

public class TerminalConfig {

    public Data data;

    public class Data {
        @SerializedName("APP_LANGUAGE")
        public Item appLanguage;
        @SerializedName("V41MiracastOption")
        public Item miracastOption;
    }

    public class Item {
        public String id;
        public String title;
        public String image1;
        public String image2;
        public String value;
    }
}
