package com.renrofen.libs.bean;

import java.util.List;

/**
 * The ad server's answer, read with Gson: {"adspaces": {"<slot>": [{aid, mid, id, ext,
 * materials: [{id, filePath, playTime, eventContent, eventType, type, name}]}]}}.
 */
public class AdBean {

    public Adspaces adspaces;

    public static class Adspaces {
        public List<AdspacesItem> popup;
        public List<AdspacesItem> desk;
        public List<AdspacesItem> buffer;
        public List<AdspacesItem> corner;
        public List<AdspacesItem> pause;
        public List<AdspacesItem> progressBar;
        public List<AdspacesItem> before;
        public List<AdspacesItem> beforeLive;
    }

    public static class AdspacesItem {
        public String aid;
        public String mid;
        public String id;
        public String ext;
        public List<Material> materials;
    }

    public static class Material {
        public String id;
        public String filePath;
        /**
         * Seconds the material stays on screen.
         */
        public int playTime;
        /**
         * JSON of an AdEventContent: where a click on the ad goes.
         */
        public String eventContent;
        public String eventType;
        public String type;
        public String name;
    }
}
