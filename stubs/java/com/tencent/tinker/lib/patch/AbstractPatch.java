// Stands in for Tencent Tinker's com.tencent.tinker.lib.patch.AbstractPatch (not served): the type
// Bugly's TinkerManager hands to Tinker's installer. Nothing here patches.
package com.tencent.tinker.lib.patch;

public abstract class AbstractPatch {
}
