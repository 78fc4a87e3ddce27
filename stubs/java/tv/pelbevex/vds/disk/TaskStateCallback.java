// Stand-in for the maker's native VDS disk cache (libVDS.so, not to be had): the task-state
// callback the unused DiskCache hands to native code.
package tv.pelbevex.vds.disk;

public interface TaskStateCallback {
}
