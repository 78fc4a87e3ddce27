/*
 * Exposes a content id and its sub-items, each of which gives a play id.
 */
package com.renrofen.libs.target;

import java.util.List;

public interface DbTarget {

  String getDbTargetContentId();

  List<? extends DbSubContentTarget> getDbTargetSubList();

  interface DbSubContentTarget {

    String getDbTargetPlayId();
  }
}
