/*
 * Pluggable rule that decides and sets the corner badge on a CornerTarget's view.
 */
package com.renrofen.plugin.details.strategy;

import com.renrofen.cms.bean.CornerTarget;

public interface CornerStrategy {

    void setCorner(CornerTarget params);
}
