/*
 * Single no-argument callback invoked on a point-pay click.
 */
package com.renrofen.plugin.usercenter.v2.listener;

public interface PointPayOnClickListener {
    void pointPayOnClick();
}
