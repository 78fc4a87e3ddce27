// Stands in for Tencent Tinker's com.tencent.tinker.lib.reporter.PatchReporter (not served): a type
// Bugly's TinkerManager names when it would hand its reporter to Tinker's installer, which is
// never reached here.
package com.tencent.tinker.lib.reporter;

public interface PatchReporter {
}
