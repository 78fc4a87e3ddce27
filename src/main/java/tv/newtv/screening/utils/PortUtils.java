package tv.newtv.screening.utils;

import java.io.IOException;
import java.net.DatagramSocket;

/**
 * UDP port helper.
 */
public class PortUtils {

    /**
     * The first UDP port from start to end (both included) that this device can bind now; start
     * when none is free.
     */
    public static int getDefaultPort(int start, int end) {
        for (int port = start; port <= end; port++) {
            try (DatagramSocket socket = new DatagramSocket(port)) {
                return port;
            } catch (IOException e) {
                // taken, try the next one
            }
        }
        return start;
    }
}
