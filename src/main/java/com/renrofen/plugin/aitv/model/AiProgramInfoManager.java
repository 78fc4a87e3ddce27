/*
 * Holds process-wide program and channel state for the panel: per-channel queues of recent
 * programs handed out one at a time in day-grouped random order, the channel list used for
 * stepping to the previous or next channel, the playing program and channel, and two display
 * flags. putRandomPrograms fills both a consumable queue and a full copy for a channel, and
 * getRandomProgram drains the queue and refills it from the copy once it is empty. Channel
 * stepping depends on setChannelList and setPlayingChannel having been called first. release
 * clears the channel and playing state but keeps the program maps and flags.
 */
package com.renrofen.plugin.aitv.model;

import android.util.Log;

import com.renrofen.plugin.aitv.bean.AiChannel;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.util.AiTvTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AiProgramInfoManager {
    private final static String TAG = "AiProgramInfoManager";
    /**
     * Created lazily by getInstance; only that method is synchronized, so the fields below have no
     * locking of their own.
     */
    private static AiProgramInfoManager mInstance;

    /**
     * Full ordered program list per channel id, kept untouched by getRandomProgram so it can
     * refill the queue.
     */
    private Map<Integer, ArrayList<AiProgram>> mAllProgramsMap = new HashMap<>();
    /**
     * Consumable queue per channel id; getRandomProgram removes from its head.
     */
    private Map<Integer, ArrayList<AiProgram>> mRandomMap = new HashMap<>();
    private ArrayList<AiChannel> mChannelList;
    private AiProgram mPlayingProgram = new AiProgram();
    private int mPlayingChannel;
    private boolean mNeedShowFirstRemind = true;
    private boolean mCanShowProgramList = true;

    public static synchronized AiProgramInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new AiProgramInfoManager();
        }

        return mInstance;
    }

    private AiProgramInfoManager() {

    }

    public boolean hasRandomPrograms(int channelId) {

        return mRandomMap.get(channelId) != null && mRandomMap.get(channelId).size() > 0;
    }

    public void putRandomPrograms(int channelId, ArrayList<AiProgram> aiPrograms) {
        if (aiPrograms == null || aiPrograms.size() < 1) {
            return;
        }

        // The sorted list may be shorter than the input, because programs outside the six past-day
        // windows are dropped.
        mRandomMap.put(channelId, sortProgramsByRandomRules(aiPrograms));

        // Copied so that removals from the queue do not shrink the stored full list.
        ArrayList<AiProgram> allProgramList = new ArrayList<>(mRandomMap.get(channelId));

        mAllProgramsMap.put(channelId, allProgramList);
    }

    /**
     * Buckets programs into the six whole days before today, shuffles each day on its own, then
     * joins them newest day first. Both bounds are strict, so a program starting exactly on a
     * midnight boundary, starting today, or older than six days lands in no bucket and is dropped.
     * For example, with todayStart = T, a start of T − 1 h goes to dayOneList, T − 30 h to
     * dayTwoList, and exactly T − 24 h to none.
     */
    private ArrayList<AiProgram> sortProgramsByRandomRules(ArrayList<AiProgram> aiPrograms) {
        long curTime = AiTvTimeUtils.getInstance().currentTimeMillis();
        // Start of the current day at UTC+8: the local midnight at or before curTime, in epoch
        // millis. Example: curTime = 3 days + 5 h after the epoch gives todayStart = 3 days − 8 h.
        long todayStart = curTime - (curTime + 28800000L) % 86400000L;

        // Filled only after all six day lists are shuffled, so the day order is fixed and only
        // order within a day is random.
        ArrayList<AiProgram> allProgramList = new ArrayList<>();
        ArrayList<AiProgram> dayOneList = new ArrayList<>();
        ArrayList<AiProgram> dayTwoList = new ArrayList<>();
        ArrayList<AiProgram> dayThreeList = new ArrayList<>();
        ArrayList<AiProgram> dayFourList = new ArrayList<>();
        ArrayList<AiProgram> dayFiveList = new ArrayList<>();
        ArrayList<AiProgram> daySixList = new ArrayList<>();
        // A program goes into at most one bucket, because each match continues to the next
        // program.
        for (AiProgram aiProgram : aiPrograms) {
            //    24小时内的放到大list中，凌晨00:00开始计算
            if (aiProgram.getStartTime() > todayStart - 1 * 86400000L && aiProgram.getStartTime() < todayStart) {
                dayOneList.add(aiProgram);
                continue;
            }
            //   48小时内的放到大list中
            if (aiProgram.getStartTime() > todayStart - 2 * 86400000L && aiProgram.getStartTime() < todayStart - 1 * 86400000L) {
                dayTwoList.add(aiProgram);
                continue;
            }
            //   3天内的放到大list中
            if (aiProgram.getStartTime() > todayStart - 3 * 86400000L && aiProgram.getStartTime() < todayStart - 2 * 86400000L) {
                dayThreeList.add(aiProgram);
                continue;
            }
            //   4天内的放到大list中
            if (aiProgram.getStartTime() > todayStart - 4 * 86400000L && aiProgram.getStartTime() < todayStart - 3 * 86400000L) {
                dayFourList.add(aiProgram);
                continue;
            }
            //   5天内的放到大list中
            if (aiProgram.getStartTime() > todayStart - 5 * 86400000L && aiProgram.getStartTime() < todayStart - 4 * 86400000L) {
                dayFiveList.add(aiProgram);
                continue;
            }
//   6天内的放到大list中
            if (aiProgram.getStartTime() > todayStart - 6 * 86400000L && aiProgram.getStartTime() < todayStart - 5 * 86400000L) {
                daySixList.add(aiProgram);
            }
        }

        //    每天内的节目单独打乱顺序
        Collections.shuffle(dayOneList);
        // The shuffle uses Collections' default random source, so order changes between calls.
        Collections.shuffle(dayTwoList);
        Collections.shuffle(dayThreeList);
        Collections.shuffle(dayFourList);
        Collections.shuffle(dayFiveList);
        Collections.shuffle(daySixList);

        //   将6天的节目list依次存进总的list里面
        allProgramList.addAll(dayOneList);
        // Appending in this order puts yesterday's programs at the head of the queue.
        allProgramList.addAll(dayTwoList);
        allProgramList.addAll(dayThreeList);
        allProgramList.addAll(dayFourList);
        allProgramList.addAll(dayFiveList);
        allProgramList.addAll(daySixList);

        return allProgramList;
    }

    /**
     * Returns null when the channel never had programs, when the next queued entry is null, or
     * when every remaining entry is too old.
     */
    public AiProgram getRandomProgram(int channelId) {
        if (mRandomMap.get(channelId) == null || mRandomMap.get(channelId).size() < 1) {
            if (mAllProgramsMap.get(channelId) == null || mAllProgramsMap.get(channelId).size() < 1) {
                Log.i(TAG, "getRandomProgram: this channel has no random program " + channelId);
                return null;
            }

            // Refilling from the full list restarts the same sorted order; it is not reshuffled.
            ArrayList<AiProgram> tempPrograms = new ArrayList<>(mAllProgramsMap.get(channelId));

            mRandomMap.put(channelId, tempPrograms);
        }

        // Recomputed here because the day may have changed since the queue was sorted.
        long curTime = AiTvTimeUtils.getInstance().currentTimeMillis();
        long todayStart = curTime - (curTime + 28800000L) % 86400000L;

        // Stale entries are removed and skipped rather than kept. If every entry is stale the
        // queue ends empty, and the next call refills it from the full list and skips them all
        // again.
        while (!mRandomMap.get(channelId).isEmpty()) {
            AiProgram aiProgram = mRandomMap.get(channelId).remove(0);

            if (aiProgram == null) {
                return null;
            }

            // Keeps only programs newer than the start of the sixth day back. For example, a queue
            // filled yesterday can still hold programs from what is now the seventh day back, and
            // those are skipped.
            if (aiProgram.getStartTime() > (todayStart - 6 * 86400000L)) {
                Log.i(TAG, "getRandomProgram: aiProgram = " + aiProgram.toString());
                return aiProgram;
            }
        }

        return null;
    }

    public ArrayList<AiChannel> getChannelList() {
        return mChannelList;
    }

    public void setChannelList(ArrayList<AiChannel> channelList) {
        this.mChannelList = channelList;
    }

    /**
     * Never returns null: after release it creates an empty program, and it fills a missing
     * channel id from mPlayingChannel on the stored object itself.
     */
    public AiProgram getPlayingProgram() {
        if (mPlayingProgram == null) {
            mPlayingProgram = new AiProgram();
        }
        if (mPlayingProgram.getChannelId() <= 0) {
            mPlayingProgram.setChannelId(mPlayingChannel);
        }
        return mPlayingProgram;
    }

    public void setPlayingProgram(AiProgram playingProgram) {
        this.mPlayingProgram = playingProgram;
    }

    public int getPlayingChannel() {
        return mPlayingChannel;
    }

    public void setPlayingChannel(int playingChannel) {
        this.mPlayingChannel = playingChannel;
    }

    /**
     * Clears only channel and playing state; both program maps and both flags keep their values.
     */
    public void release() {
        Log.i(TAG, "release: ");
        mChannelList = null;
        mPlayingProgram = null;
        mPlayingChannel = 0;
    }

    /**
     * Returns a new program carrying only the previous channel's id, or null when no channel is
     * playing, the list is empty, or the playing id is not in the list.
     */
    public AiProgram getPreviousChannel() {
        if (mPlayingChannel <= 0) {
            Log.i(TAG, "getPreviousChannel: mPlayingChannel = " + mPlayingChannel);
            return null;
        }

        if (mChannelList == null || mChannelList.size() < 1) {
            Log.i(TAG, "getPreviousChannel: mChannelList is null");
            return null;
        }

        for (int i = 0; i < mChannelList.size(); i++) {
            if (mChannelList.get(i).getId() == mPlayingChannel) {
                AiProgram aiProgram = new AiProgram();

                // Wraps from the first entry to the last. For example, with ids [5, 7, 9] and 5
                // playing, index 0 gives 2 and returns 9.
                aiProgram.setChannelId(mChannelList.get((i - 1 < 0) ? (mChannelList.size() - 1) : i - 1).getId());

                return aiProgram;
            }
        }

        return null;
    }

    public boolean getNeedShowFirstRemind() {
        return mNeedShowFirstRemind;
    }

    public void setNeedShowFirstRemind(boolean needShowFirstRemind) {
        this.mNeedShowFirstRemind = needShowFirstRemind;
    }

    public AiProgram getNextChannel() {
        if (mPlayingChannel <= 0) {
            Log.i(TAG, "getNextChannel: mPlayingChannel = " + mPlayingChannel);
            return null;
        }

        if (mChannelList == null || mChannelList.size() < 1) {
            Log.i(TAG, "getNextChannel: mChannelList is null");
            return null;
        }

        for (int i = 0; i < mChannelList.size(); i++) {
            if (mChannelList.get(i).getId() == mPlayingChannel) {
                AiProgram aiProgram = new AiProgram();

                // Wraps with modulo. For example, with ids [5, 7, 9] and 9 playing, (2 + 1) % 3 =
                // 0 gives 5; with a single channel, the same channel is returned.
                aiProgram.setChannelId(mChannelList.get((i + 1) % mChannelList.size()).getId());

                return aiProgram;
            }
        }

        return null;
    }

    /**
     * Never returns null; a missing list or an unknown id gives an empty AiChannel, so callers
     * must check its id.
     */
    public AiChannel getChannel(int channelId) {

        if (mChannelList == null) {
            return new AiChannel();
        }

        for (AiChannel mChannel : mChannelList) {
            if (channelId == mChannel.getId()) {
                return mChannel;
            }
        }

        return new AiChannel();
    }

    public void setCanShowProgramList(boolean canShowProgramList) {
        mCanShowProgramList = canShowProgramList;
    }

    public boolean isCanShowProgramList() {
        return mCanShowProgramList;
    }
}
