/* Stand-in for the NetworkBench (tingyun) APM agent, which no registry serves: a pass-through to the call it wraps. */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
