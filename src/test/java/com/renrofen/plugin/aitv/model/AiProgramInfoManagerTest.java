package com.renrofen.plugin.aitv.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.renrofen.plugin.aitv.bean.AiChannels;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.util.AiTvTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The rules the AI player's keys rest on: UP/DOWN play the previous/next channel of the channel
 * list, wrapping at both ends; a channel without a live or remembered program plays its programs of
 * the past days, yesterday's first, and starts the round again when they are used up.
 */
@RunWith(RobolectricTestRunner.class)
public class AiProgramInfoManagerTest {

    private static final long DAY = 86400000L;

    @Test
    public void upAndDownSwitchChannelsAroundTheList() {
        AiProgramInfoManager m = AiProgramInfoManager.getInstance();
        m.release();
        // nothing playing, or no list: no switch
        assertNull(m.getNextChannel());
        m.setPlayingChannel(102);
        assertNull(m.getPreviousChannel());

        m.setChannelList(new Gson().fromJson(
                "{\"data\":[{\"id\":101,\"title\":\"a\"},{\"id\":102,\"title\":\"b\"},{\"id\":103,\"title\":\"c\"}]}",
                AiChannels.class).getData());
        assertEquals(103, m.getNextChannel().getChannelId());
        assertEquals(101, m.getPreviousChannel().getChannelId());
        m.setPlayingChannel(103);
        assertEquals(101, m.getNextChannel().getChannelId());
        m.setPlayingChannel(101);
        assertEquals(103, m.getPreviousChannel().getChannelId());
        // a channel that is not in the list
        m.setPlayingChannel(999);
        assertNull(m.getNextChannel());
        assertEquals(0, m.getChannel(999).getId());
        m.release();
    }

    @Test
    public void channelProgramsPlayYesterdayFirstAndStartOverWhenUsedUp() {
        AiProgramInfoManager m = AiProgramInfoManager.getInstance();
        long now = System.currentTimeMillis();
        long todayStart = now - (now + 8 * 3600000L) % DAY; // 00:00 in UTC+8
        ArrayList<AiProgram> programs = new ArrayList<>();
        programs.add(program(1, todayStart + 3600000L));          // today: not offered
        programs.add(program(2, todayStart - 3 * DAY + 3600000L)); // three days ago
        programs.add(program(3, todayStart - DAY + 3600000L));     // yesterday
        programs.add(program(4, todayStart - 9 * DAY));            // older than six days: not offered
        assertEquals(false, m.hasRandomPrograms(301));
        m.putRandomPrograms(301, programs);
        m.putRandomPrograms(301, new ArrayList<>()); // an empty answer keeps the earlier list

        assertEquals(3, m.getRandomProgram(301).getId());
        assertEquals(2, m.getRandomProgram(301).getId());
        assertEquals(false, m.hasRandomPrograms(301));
        assertEquals(3, m.getRandomProgram(301).getId());
        assertNull(m.getRandomProgram(302));
    }

    @Test
    public void atTwoInTheMorningTodaysProgramsAreNotOfferedYet() {
        AiProgramInfoManager m = AiProgramInfoManager.getInstance();
        long midnight = System.currentTimeMillis() / DAY * DAY - 8 * 3600000L; // 00:00 in UTC+8
        AiTvTimeUtils.getInstance().adjustSystemTime((midnight + 2 * 3600000L) / 1000); // 02:00
        try {
            ArrayList<AiProgram> programs = new ArrayList<>();
            programs.add(program(1, midnight + 3600000L));     // today 01:00: not offered
            programs.add(program(2, midnight - 4 * 3600000L)); // yesterday 20:00
            m.putRandomPrograms(303, programs);

            assertEquals(2, m.getRandomProgram(303).getId());
            assertEquals(false, m.hasRandomPrograms(303));
        } finally {
            ReflectionHelpers.setField(AiTvTimeUtils.getInstance(), "mDifference", 0L);
        }
    }

    private static AiProgram program(int id, long start) {
        AiProgram p = new AiProgram();
        p.setId(id);
        p.setChannelId(301);
        p.setStartTime(start);
        p.setEndTime(start + 1800000L);
        return p;
    }
}
