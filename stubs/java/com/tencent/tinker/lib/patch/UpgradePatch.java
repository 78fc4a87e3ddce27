// Stands in for Tencent Tinker's com.tencent.tinker.lib.patch.UpgradePatch (not served): made by
// Bugly's TinkerManager for Tinker's installer, which is never reached here (no patch application
// runs, so Bugly finds no ApplicationLike and installs nothing).
package com.tencent.tinker.lib.patch;

public class UpgradePatch extends AbstractPatch {
}
