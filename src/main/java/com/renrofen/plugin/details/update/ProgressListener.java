/*
 * Callback for transfer progress: amount done, total size, and a progress value.
 */
package com.renrofen.plugin.details.update;

public interface ProgressListener {
    void onProgressChange(long done, long size,float progress);
}
