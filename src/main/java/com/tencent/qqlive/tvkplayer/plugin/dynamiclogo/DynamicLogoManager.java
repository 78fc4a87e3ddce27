/*
 * Shows dynamic logo overlays on a player view: for the current video, definition and action URL,
 * it looks up or fetches a LogoInfo and builds one LogoRenderer per logo group on a later tick.
 * onLogoInfoUpdate records the current key and either flags a rebuild on a cache hit or starts a
 * fetch. onDownloadResponse caches fetched results and flags a rebuild too. onTick performs any
 * flagged rebuild and then ticks every live renderer. Before each rebuild the live renderers are
 * detached and parked in a timestamped snapshot that still gets view resizes until it expires;
 * view size arrives through a surface callback on the container, while a video size change forces
 * a full rebuild.
 */
package com.tencent.qqlive.tvkplayer.plugin.dynamiclogo;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoInfo;
import com.tencent.qqlive.tvkplayer.plugin.logo.model.LogoUpdateEvent;
import com.tencent.qqlive.tvkplayer.tools.config.PlayerConfig2;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;
import com.tencent.qqlive.tvkplayer.tools.utils.ThreadHelper;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.view.surface.SurfaceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DynamicLogoManager implements LogoPlugin {
    private Context context;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Keyed by vid + definition + actionUrl concatenated, e.g. "v1" + "hd" + "u" gives "v1hdu";
     * created lazily on the first cacheable result, so lookups before that return null.
     */
    private Map<String, LogoInfo> logoInfoCache = null;
    /**
     * Renderers currently attached and ticked; the whole list is replaced on each successful
     * rebuild.
     */
    private List<LogoRenderer> renderers = new ArrayList();
    /**
     * Earlier renderer sets, already detached but still resized, until removeExpiredSnapshots
     * drops them.
     */
    private List<DynamicLogoManager.GroupSnapshot> snapshots = new ArrayList();
    /**
     * Must be a TVKPlayerVideoView whenever non-null, since it is cast to add and remove the
     * surface callback.
     */
    ViewGroup container;
    private int logoType;
    /**
     * Last mode set; applied to live renderers and to renderers built later.
     */
    private int displayMode = 0;
    /**
     * Key of the logo currently wanted; set by onLogoInfoUpdate and read again at rebuild time, so
     * a later update changes what a pending rebuild builds.
     */
    private String vid;
    private String definition;
    private String actionUrl;
    private String logoUrl;
    private SurfaceCallback surfaceCallback = new SurfaceListener(this);
    /**
     * Set by a cache hit, a download response or a video size change; only onTick clears it.
     */
    private boolean needsRebuild = false;

    /**
     * Registers the surface callback at once, so view sizes can arrive before any logo is shown; a
     * container that is not a TVKPlayerVideoView throws ClassCastException.
     */
    public DynamicLogoManager(Context context, ViewGroup container, int logoType) {
        this.context = context;
        this.container = container;
        this.logoType = logoType;
        if(container != null) {
            ((TVKPlayerVideoView)container).addSurfaceCallBack(this.surfaceCallback);
        }

    }

    /**
     * Pushes the size to live and snapshot renderers alike, so sets kept after a rebuild stay laid
     * out for the current view.
     */
    private void resizeRenderers(int viewWidth, int viewHeight) {
        Iterator iterator = this.renderers.iterator();

        while(iterator.hasNext()) {
            LogoRenderer renderer = (LogoRenderer)iterator.next();
            renderer.updateViewSize(viewWidth, viewHeight);
        }

        iterator = this.snapshots.iterator();

        while(iterator.hasNext()) {
            DynamicLogoManager.GroupSnapshot snapshot = (DynamicLogoManager.GroupSnapshot)iterator.next();
            Iterator rendererIterator = snapshot.renderers.iterator();

            while(rendererIterator.hasNext()) {
                LogoRenderer loGroup = (LogoRenderer)rendererIterator.next();
                loGroup.updateViewSize(viewWidth, viewHeight);
            }
        }

    }

    /**
     * Forwards to renderers only when a dimension changed, but always stores the values, which
     * startLogoRenderers uses to size new renderers; e.g. 1080x608 reported twice resizes nothing
     * the second time.
     */
    final synchronized void onViewSizeChanged(int width, int height) {
        Logger2.info("TVKDynamicsLogo", "handleUpdateViewEvent, width:" + width + ", height:" + height + ", oldW:" + this.viewWidth + ", oldH:" + this.viewHeight);
        if(width != this.viewWidth || height != this.viewHeight) {
            this.resizeRenderers(width, height);
        }

        this.viewWidth = width;
        this.viewHeight = height;
    }

    // snapshots are dropped 20 seconds after they were taken
    private void removeExpiredSnapshots() {
        if(!this.snapshots.isEmpty()) {
            // Must use the same clock as the timestamp written in snapshotRenderers,
            // elapsedRealtime.
            long currentTs = SystemClock.elapsedRealtime();
            Iterator iterator = this.snapshots.iterator();

            while(iterator.hasNext()) {
                DynamicLogoManager.GroupSnapshot snapshot = (DynamicLogoManager.GroupSnapshot)iterator.next();
                // Example: a snapshot taken at 1000 ms is removed on the first check after 21000
                // ms; a check at exactly 21000 keeps it.
                if(currentTs > snapshot.timestamp + 20000L) {
                    iterator.remove();
                }
            }

        }
    }

    /**
     * Copies the live list into a new snapshot, detaches every renderer in every snapshot with
     * updateView(null), older ones included, then empties the live list so the rebuild starts from
     * nothing. The copy matters: clearing renderers must not empty the snapshot.
     */
    private void snapshotRenderers() {
        DynamicLogoManager.GroupSnapshot snapshot = new DynamicLogoManager.GroupSnapshot();
        snapshot.renderers = new ArrayList(this.renderers);
        snapshot.timestamp = SystemClock.elapsedRealtime();
        this.snapshots.add(snapshot);
        Iterator iterator = this.snapshots.iterator();

        while(iterator.hasNext()) {
            DynamicLogoManager.GroupSnapshot groupSnapshot = (DynamicLogoManager.GroupSnapshot)iterator.next();
            Iterator iterator1 = groupSnapshot.renderers.iterator();

            while(iterator1.hasNext()) {
                LogoRenderer loGroup = (LogoRenderer)iterator1.next();
                Logger2.info("TVKDynamicsLogo", "updateView, group:" + loGroup);
                loGroup.updateView(null);
            }
        }

        this.renderers.clear();
    }

    /**
     * Unregisters the callback first so no resize reaches renderers while they are detached;
     * snapshot lists and the live list are all detached and emptied.
     */
    @Override
    public synchronized void release() {
        if(this.container != null) {
            ((TVKPlayerVideoView)this.container).removeSurfaceCallBack(this.surfaceCallback);
        }

        Iterator iterator = this.snapshots.iterator();

        while(iterator.hasNext()) {
            DynamicLogoManager.GroupSnapshot snapshot = (DynamicLogoManager.GroupSnapshot)iterator.next();
            Iterator rendererIterator = snapshot.renderers.iterator();

            while(rendererIterator.hasNext()) {
                LogoRenderer loGroup = (LogoRenderer)rendererIterator.next();
                Logger2.info("TVKDynamicsLogo", "updateView, group:" + loGroup);
                loGroup.updateView(null);
            }

            snapshot.renderers.clear();
        }

        this.snapshots.clear();
        iterator = this.renderers.iterator();

        while(iterator.hasNext()) {
            LogoRenderer renderer = (LogoRenderer)iterator.next();
            Logger2.info("TVKDynamicsLogo", "updateView, group:" + renderer);
            renderer.updateView(null);
        }

        this.renderers.clear();
    }

    @Override
    public void init() {
    }

    /**
     * Caches the result and requests a rebuild; renderers for it are built on a later tick.
     */
    final void onDownloadResponse(String vid, String definition, String actionUrl, LogoInfo logoInfo) {
        Logger2.info("TVKDynamicsLogo", "handleDownloadResponse, vid:" + vid + ", def:" + definition + ", url:" + actionUrl);
        // Stored under the request's own key, not the current one, so a late response for an
        // earlier video is cached while the rebuild still builds for the current vid, definition
        // and actionUrl.
        this.cacheLogoInfo(vid, definition, actionUrl, logoInfo);
        this.needsRebuild = true;
    }

    /**
     * Swaps the first match of the fixed host pattern (replaceFirst reads it as a regular
     * expression) for the configured host; the callback keeps the unreplaced actionUrl, so the
     * result is cached under the key that lookups use. A null actionUrl throws here and is caught
     * by onLogoInfoUpdate.
     */
    private void downloadLogoInfo(String vid, String definition, String actionUrl) throws IllegalArgumentException {
        String replacedUrl = actionUrl.replaceFirst("logo-source.example", PlayerConfig2.dynamicLogoHost);
        Logger2.info("TVKDynamicsLogo", "downloadDynamicLogoInfo, logo replace url:" + replacedUrl);
        LogoInfoFetcher logoInfoFetcher = new LogoInfoFetcher(replacedUrl);
        logoInfoFetcher.fetch(new LogoInfoCallback(this, vid, definition, actionUrl));
    }

    /**
     * Returns null when vid, def or actionUrl is null or empty or nothing is cached yet; otherwise
     * a plain map lookup on the concatenated key.
     */
    private LogoInfo findCachedLogoInfo(String vid, String def, String actionUrl) {
        if(!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(actionUrl)) {
            if(TextUtils.isEmpty(def)) {
                return null;
            } else if(this.logoInfoCache == null) {
                return null;
            } else {
                String detailId = vid + def + actionUrl;
                return (LogoInfo)this.logoInfoCache.get(detailId);
            }
        } else {
            return null;
        }
    }

    /**
     * Acts only when the cached info has at least one group; otherwise the live renderers stay
     * attached and nothing is snapshotted. On success the old set is snapshotted, setView
     * re-registers the callback and re-reads the container size, then each group gets a renderer
     * set up in the order below.
     */
    private void startLogoRenderers() {
        LogoInfo logoInfo = this.findCachedLogoInfo(this.vid, this.definition, this.actionUrl);
        if(logoInfo != null && logoInfo.logoGroups != null && logoInfo.logoGroups.length > 0) {
            ViewGroup container = this.container;
            this.snapshotRenderers();
            this.setView(container);

            for(int i = 0; i < logoInfo.logoGroups.length; ++i) {
                // A failure in one group is logged and only that group is skipped; the others are
                // still built.
                try {
                    LogoRenderer renderer = new LogoRenderer(this.context, logoInfo.logoGroups[i], this.logoType);
                    renderer.init();
                    renderer.updateViewSize(this.viewWidth, this.viewHeight);
                    renderer.setVideoSize(this.videoWidth, this.videoHeight);
                    renderer.setDisplayMode(this.displayMode);
                    // Attached only after size and mode are set, so it first appears with the
                    // current layout.
                    renderer.updateView(container);
                    renderer.setStartTime(SystemClock.elapsedRealtime());
                    this.renderers.add(renderer);
                    Logger2.info("TVKDynamicsLogo", "dynamicLogoRun start, group:" + renderer);
                } catch (Exception e) {
                    Logger2.printException("TVKDynamicsLogo", e);
                }
            }

        } else {
            Logger2.error("TVKDynamicsLogo", "initDynamicLogoInit, not found logo info.");
        }
    }

    /**
     * Posts a view clear before switching the current key. A cache hit only flags a rebuild; a
     * miss starts a fetch whose response flags it later. A null event is ignored.
     */
    @Override
    public void onLogoInfoUpdate(LogoUpdateEvent event) {
        if(event != null) {
            Logger2.info("TVKDynamicsLogo", "updateLogoInfo, vid:" + event.vid + ", def:" + event.definition + ", actionUrl:" + event.actionUrl);
            ViewGroup container = this.container;
            ThreadHelper.post(new ViewClearTask(this, container));
            this.vid = event.vid;
            this.definition = event.definition;
            this.actionUrl = event.actionUrl;
            LogoInfo logoInfo = this.findCachedLogoInfo(this.vid, this.definition, this.actionUrl);
            Logger2.info("TVKDynamicsLogo", "handleDynamicLogoEvent, findLogoInfoInCache, logoInfo:" + logoInfo);
            if(logoInfo == null) {
                try {
                    Logger2.info("TVKDynamicsLogo", "handleDynamicLogoEvent, downloadDynamicLogoInfo, action url:" + event.actionUrl);
                    this.downloadLogoInfo(event.vid, event.definition, event.actionUrl);
                } catch (Exception e) {
                    Logger2.info("TVKDynamicsLogo", "handleDynamicLogoEvent, downloadDynamicLogoInfo exception.");
                    Logger2.printException("TVKDynamicsLogo", e);
                }
            } else {
                this.needsRebuild = true;
            }

        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Skips caching when vid, def or actionUrl is null or empty, matching findCachedLogoInfo, so
     * an empty definition never hits the cache and each update fetches again. A repeated key
     * overwrites the earlier entry.
     */
    private void cacheLogoInfo(String vid, String def, String actionUrl, LogoInfo logoInfo) {
        if(!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(actionUrl)) {
            if(!TextUtils.isEmpty(def)) {
                if(this.logoInfoCache == null) {
                    this.logoInfoCache = new HashMap();
                }

                String detailId = vid + def + actionUrl;
                this.logoInfoCache.put(detailId, logoInfo);
            }
        }
    }

    @Override
    public void reset() {
    }

    /**
     * Only live renderers restart their timing; snapshot renderers are left alone.
     */
    @Override
    public void resetStartTime() {
        Iterator iterator = this.renderers.iterator();

        while(iterator.hasNext()) {
            LogoRenderer group = (LogoRenderer)iterator.next();
            Logger2.info("TVKDynamicsLogo", "resetStartTime.");
            group.resetStartTime();
        }

    }

    /**
     * Moves the surface callback from the old container to the new one, measures the new one
     * through onViewSizeChanged, and reattaches every live renderer; a null container detaches
     * them all. Snapshot renderers are not reattached.
     */
    @Override
    public synchronized void setView(ViewGroup container) {
        if(this.container != null) {
            ((TVKPlayerVideoView)this.container).removeSurfaceCallBack(this.surfaceCallback);
        }

        this.container = container;
        if(this.container != null) {
            ((TVKPlayerVideoView)this.container).addSurfaceCallBack(this.surfaceCallback);
            this.onViewSizeChanged(this.container.getWidth(), this.container.getHeight());
        }

        Iterator iterator = this.renderers.iterator();

        while(iterator.hasNext()) {
            LogoRenderer loGroup = (LogoRenderer)iterator.next();
            Logger2.info("TVKDynamicsLogo", "updateView, group:" + loGroup);
            loGroup.updateView(container);
        }

    }

    /**
     * Unlike view size, a change here is not forwarded to live renderers but flags a full rebuild,
     * e.g. 1280x720 to 1920x1080; reporting the same size again does nothing.
     */
    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        Logger2.info("TVKDynamicsLogo", "onVideoSizeChange, width:" + videoWidth + ", height:" + videoHeight + ", mVideoW:" + this.videoWidth + ", mVideoH:" + this.videoHeight);
        if(this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.needsRebuild = true;
        }

    }

    /**
     * Live renderers are updated only on a change; the stored value also reaches renderers built
     * later.
     */
    @Override
    public void setDisplayMode(int displayMode) {
        if(this.displayMode != displayMode) {
            this.displayMode = displayMode;
            Iterator iterator = this.renderers.iterator();

            while(iterator.hasNext()) {
                LogoRenderer group = (LogoRenderer)iterator.next();
                group.setDisplayMode(displayMode);
            }

        }
    }

    @Override
    public synchronized void onTick(long timeInterval) {
        // The rebuild comes before ticking, so new renderers get a tick in this same call. The
        // flag is cleared even when no logo info was found, so a cache miss waits for the next
        // rebuild request.
        if(this.needsRebuild) {
            this.startLogoRenderers();
            this.needsRebuild = false;
        }

        // Pruning on every tick means a snapshot outlives its 20 seconds by at most one tick
        // interval.
        this.removeExpiredSnapshots();
        // One timestamp is shared by all renderers in this tick.
        long currentTs = SystemClock.elapsedRealtime();
        Iterator iterator = this.renderers.iterator();

        while(iterator.hasNext()) {
            LogoRenderer group = (LogoRenderer)iterator.next();
            group.onTick(timeInterval, currentTs, this.definition, this.logoUrl);
        }

    }

    /**
     * A detached renderer set and the elapsedRealtime at which it was detached.
     */
    private static class GroupSnapshot {
        List<LogoRenderer> renderers;
        long timestamp;

        private GroupSnapshot() {
        }
    }
}
