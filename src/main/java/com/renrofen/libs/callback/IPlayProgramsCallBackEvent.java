package com.renrofen.libs.callback;

import com.renrofen.cms.bean.SubContent;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface IPlayProgramsCallBackEvent {

    /**
     * 在节目播放中修改播放参数的回调事件
     * @param content
     * @param episode
     * @param isMChange
     */
    void onNext(SubContent content, int episode, boolean isMChange);

}
