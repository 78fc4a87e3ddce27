package com.renrofen.plugin.player.player.tencent;

/**
 * 当清晰度切换时调用
 */
public
interface DefinitionChangeListener {
    /**
     * 当清晰度切换
     * @param definition 清晰度
     */
    void changeDefinition(String definition);
}
