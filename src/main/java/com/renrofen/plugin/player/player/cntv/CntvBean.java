package com.renrofen.plugin.player.player.cntv;

import java.util.List;

/**
 * The playlist a cast request hands over: CCTV programme ids.
 */
public class CntvBean {
    public List<String> programs;
}
