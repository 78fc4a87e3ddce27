/*
 * Observer that also reports whether its menu currently holds focus.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import java.util.Observer;

public interface IMenuObserver extends Observer {

    boolean hasFocus();
}
