package com.renrofen.plugin.usercenter.v2.data.ticket;

/**
 * The pay server's VIP details answer (getNewTvVipDetails); no caller reads its fields yet.
 */
public class NewTVVip {
}
