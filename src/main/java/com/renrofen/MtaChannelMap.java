package com.renrofen;

import java.util.List;

/**
 * Channel map read from the asset mta_channel_code.json: a list of keys, each naming the channel
 * names it covers and the MTA channel value for them.
 */
public class MtaChannelMap {
    private List<Key> keys;

    public List<Key> getKeys() {
        return keys;
    }
}
