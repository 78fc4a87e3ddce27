/*
 * Holds three strings for one resource: an id, a name and a poster. Each setter stores its
 * argument unchanged, and each getter returns it. A field that was never set returns null.
 */
package com.renrofen.plugin.usercenter.db;

public class Data {

    private String _resourceid;  //资源id
    private String _resource_name; //资源名称
    private String _resource_poster; //资源海报

    public void setResourceid(String resourceid) {
        _resourceid = resourceid;
    }
    public String getResourceid() {
        return _resourceid;
    }

    public void setResourceName(String resource_name) {
        _resource_name = resource_name;
    }
    public String getResourceName() {
        return _resource_name;
    }

    public void setResourcePoster(String resource_poster) {
        _resource_poster = resource_poster;
    }
    public String getResourcePoster() {
        return _resource_poster;
    }

}
