// Stands in for Tencent Tinker's com.tencent.tinker.lib.listener.PatchListener (not served): a type
// Bugly's TinkerManager names when it would hand its listener to Tinker's installer, which is
// never reached here.
package com.tencent.tinker.lib.listener;

public interface PatchListener {
}
