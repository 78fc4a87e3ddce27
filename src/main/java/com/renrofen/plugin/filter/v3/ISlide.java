/*
 * Declares a pair of open and close operations for an implementer.
 */
package com.renrofen.plugin.filter.v3;

public interface ISlide {

    void open();

    void close();
}
