/*
 * Keeps action names from the constructor or addAction, keeping duplicates, and accepts an action
 * only when the list contains it.
 */
package com.renrofen.provider

/**
 * 按 action 名称过滤 provider 关心的配置变化
 */
class SProviderFilter(vararg actions:String) {

    val actionList = ArrayList<String>()

    init {
        for(i in actions.indices){
            actionList.add(actions[i])
        }
    }

    fun addAction(action:String){
        actionList.add(action)
    }

    fun isAccept(action: String):Boolean{
        return actionList.contains(action)
    }

}
