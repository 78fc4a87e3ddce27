/*
 * Callback for player release and for an error tied to a content id and title.
 */
package com.renrofen.libs.callback;

public interface LifeCallback {

  void onPlayerRelease();

  void onLifeError(String contentId, String title);

}
