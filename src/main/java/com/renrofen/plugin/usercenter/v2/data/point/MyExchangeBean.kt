/*
 * Pairs one Exchange with its Record; either side may be null.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class MyExchangeBean {
    var exchange: Exchange? = null
    var record: Record? = null
}
