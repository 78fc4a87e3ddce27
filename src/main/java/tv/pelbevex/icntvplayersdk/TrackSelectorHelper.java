/*
 * Collects the distinct bitrates of the video tracks that the track selector currently maps,
 * highest first, so a caller can offer them and cap playback at one of them through setBandWidth.
 * The list is filled only by updateBandWidth, which must run after tracks are mapped. Before that,
 * or when nothing is mapped, the list stays empty.
 */
package tv.pelbevex.icntvplayersdk;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The video bitrates of the playing stream and the cap on them.
 */
public class TrackSelectorHelper {
    private final DefaultTrackSelector trackSelector;
    private final SimpleExoPlayer player;
    /**
     * getBandWidths returns this list itself, so each updateBandWidth clears and refills a list
     * that callers may already hold.
     */
    private final List<Integer> bandWidths = new ArrayList<>();

    public TrackSelectorHelper(DefaultTrackSelector trackSelector, SimpleExoPlayer player) {
        this.trackSelector = trackSelector;
        this.player = player;
    }

    /**
     * Reads the bitrates of the video renderer's tracks, highest first.
     */
    public void updateBandWidth() {
        // Clearing first means a previous stream's bitrates never survive; if no mapped info
        // exists yet, the list is left empty.
        bandWidths.clear();
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        if (info == null) {
            return;
        }
        for (int r = 0; r < info.getRendererCount(); r++) {
            // Renderer indexes in the mapped info match the player's renderer indexes, so only the
            // track groups of video renderers are read.
            if (player.getRendererType(r) != com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO) {
                continue;
            }
            TrackGroupArray groups = info.getTrackGroups(r);
            for (int g = 0; g < groups.length; g++) {
                TrackGroup group = groups.get(g);
                for (int t = 0; t < group.length; t++) {
                    Format format = group.getFormat(t);
                    // Tracks without a declared bitrate are skipped, and a bitrate seen in several
                    // groups is kept once. For example, tracks at 800000, 2500000 and 800000 give
                    // [2500000, 800000] after the sort.
                    if (format.bitrate != Format.NO_VALUE && !bandWidths.contains(format.bitrate)) {
                        bandWidths.add(format.bitrate);
                    }
                }
            }
        }
        Collections.sort(bandWidths, Collections.reverseOrder());
    }

    public List<Integer> getBandWidths() {
        return bandWidths;
    }

    public void setBandWidth(int bandWidth) {
        // Only the maximum video bitrate changes; every other selector parameter carries over from
        // buildUponParameters.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoBitrate(bandWidth));
    }
}
