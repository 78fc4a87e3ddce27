package com.renrofen;

/**
 * Supplies a base URL for dl; the overload also takes bypass.
 */
public interface IBootGuide {
    public String getBaseUrl(String dl);

    public String getBaseUrl(String dl,String bypass);
}
