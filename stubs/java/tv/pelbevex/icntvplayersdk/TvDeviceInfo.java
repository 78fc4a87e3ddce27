// Stand-in for the maker's device check in the player SDK (not to be had): every device counts as
// supported, so the ExoPlayer-based players are used rather than the MediaPlayer ones.
package tv.pelbevex.icntvplayersdk;

public class TvDeviceInfo {
    public static boolean isSupport() {
        return true;
    }
}
