package com.renrofen;

/**
 * Supplies the address stored under key; the overload reads the field subKey of that entry.
 */
public interface IBootGuide {
    public String getBaseUrl(String key);

    public String getBaseUrl(String key,String subKey);
}
