package com.renrofen.host;

import android.app.Application;

/**
 * The Application of the unit tests. Robolectric takes a class named "Test" + the manifest's
 * application (com.renrofen.host.HostApplication) in its package when there is one, so each test
 * gets a plain Application instead of the whole start-up (boot guide requests, SDK set-up and
 * Glide's tag id, which may be set once per process). The tests of the start-up itself and the
 * start command (host.StartHost) name HostApplication in their @Config.
 */
public class TestHostApplication extends Application {
}
