package com.renrofen.libs.ad;

/**
 * Where a click on an ad goes (the material's eventContent JSON, read with Gson).
 */
public class AdEventContent {
    public String actionType;
    public String contentType;
    public String contentUUID;
    public String actionURI;
    public String defaultUUID;
}
