package com.renrofen.pub.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Modifier 2
 * 优先的标签副标题
 * 用于处理EpisodeUpdate注解的两个副标题的优先级
 * 优先级：
 * 高：SubTitle、StringText
 * 低：StringSubText
 * 高 -> 高：随便取
 * 高 -> 低：优先级高的
 * 低 -> 低: 随便取
 * 如果需要修改，尝试使用Bit的逻辑或运算同时比较两个注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrioritySubTitle {

}
