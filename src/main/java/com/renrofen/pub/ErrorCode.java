package com.renrofen.pub;

import java.util.HashMap;
import java.util.Map;

/**
 * Text shown for the app's error codes.
 */
public class ErrorCode {

    private static final Map<String, String> DESC = new HashMap<>();

    static {
        DESC.put("80024", "网络异常，请检查网络连接");
        DESC.put("80025", "鉴权失败，未获取到鉴权结果");
        DESC.put("80027", "鉴权参数错误");
        DESC.put("61003", "获取节目集信息失败，无法鉴权");
        DESC.put("61004", "获取节目信息失败，无法鉴权");
    }

    /**
     * The text of code; an unknown code gives a generic text naming it.
     */
    public static String getErrorDesc(String code) {
        String desc = DESC.get(code);
        return desc != null ? desc : "未知错误(" + code + ")";
    }
}
