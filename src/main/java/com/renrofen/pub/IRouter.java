package com.renrofen.pub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * What Router forwards to; the application registers the implementation with
 * Router.registerInstance.
 */
public interface IRouter {

    /**
     * Opens the screen the bundle's action_type / content_type / content_uuid ... keys name.
     */
    void router(Context context, Bundle bundle);

    /**
     * Runs an external jump (action with its params); false when it was not handled.
     */
    boolean jumpExternal(Context context, String action, String params);

    /**
     * The Intent of an exported screen name, or null.
     */
    Intent getIntent(String export);
}
