package tv.newtv.screening.p2p;

import android.content.Context;

/**
 * Makes the UDP discovery manager for a controller (0) or a TV (1).
 */
public class UDPP2PFactory {

    public static final int CONTROLLER = 0;
    public static final int TV = 1;

    /**
     * @param type     CONTROLLER or TV
     * @param httpPort the TV's HttpServer port it announces (a controller passes 0)
     */
    public AbstractP2P createP2P(int type, Context context, P2PListener listener, int httpPort) {
        return new UDPP2P(type == TV, context, listener, httpPort);
    }
}
