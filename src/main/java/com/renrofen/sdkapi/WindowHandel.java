/*
 * Lets a caller hand over the Activity currently shown on screen.
 */
package com.renrofen.sdkapi;

import android.app.Activity;

public interface WindowHandel {
    Activity getCurWindow();
}
