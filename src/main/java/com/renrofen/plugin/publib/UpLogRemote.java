/*
 * Declares no methods; it is an empty marker type.
 */
package com.renrofen.plugin.publib;

public interface UpLogRemote {
}
