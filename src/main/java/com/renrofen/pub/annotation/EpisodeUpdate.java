package com.renrofen.pub.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记所有影响竖版视频连续播放参数的字段
 * 编译期间判断是否一致
 * 运行期间判断加密信息是否改变
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EpisodeUpdate {

}
