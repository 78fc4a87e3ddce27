/*
 * Exposes a ViewGroup through getCheckView for callers to inspect.
 */
package com.renrofen.plugin.filter.v3;

import android.view.ViewGroup;

public interface IShake {

    ViewGroup getCheckView();
}
