package tv.newtv.screening.p2p;

import java.util.Map;

/**
 * What a P2P manager reports: on a controller each TV that answers discovery (its name, address,
 * HTTP port and the other fields of its answer); on a TV each discovery probe it answers.
 */
public interface P2PListener {

    void onDiscover(String name, String ip, int port, Map attributes);

    void onReceive();
}
