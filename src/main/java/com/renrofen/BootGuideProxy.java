/*
 * Holds one process-wide IBootGuide. registerInstance replaces it; when nothing is registered,
 * getInstance lazily installs this class, whose two getBaseUrl overloads return an empty string
 * for every key.
 */
package com.renrofen;

public class BootGuideProxy implements IBootGuide {
    private static IBootGuide origin;

    public static void registerInstance(IBootGuide origin){
        BootGuideProxy.origin = origin;
    }

    public static synchronized IBootGuide getInstance(){
        if(origin == null){
            origin = new BootGuideProxy();
        }
        return origin;
    }

    @Override
    public String getBaseUrl(String key) {
        return "";
    }

    @Override
    public String getBaseUrl(String key,String subKey) {
        return "";
    }
}
