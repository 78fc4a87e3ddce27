package com.renrofen;

/**
 * Tencent content-provider jump: prepare checks a content, jump opens it.
 */
public interface ITencentCp {
    boolean prepare(String contentType, String contentId);

    void jump(String contentId);
}
