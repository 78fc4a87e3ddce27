/*
 * Receives the alternate list found for a play id, which may be null, and changes of the play
 * index.
 */
package com.renrofen.libs.callback;

import com.renrofen.cms.bean.Alternate;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface AlternateCallback {

  void onAlternateResult(String playId, @Nullable List<Alternate> list);

  void onPlayIndexChange(int index);

}
