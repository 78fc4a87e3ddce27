package com.renrofen.plugin.aitv.db;

import static org.junit.Assert.assertEquals;

import com.renrofen.host.utils.Host;
import com.renrofen.plugin.aitv.bean.AiProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The AI-TV watch history: AiPlayerView's addHistory writes the program with its position
 * into the AI_TV database (one row per channel) and the presenter reads it back for the channel on
 * the next start; only programs saved within a day that started within a week and have ended, or
 * that have not ended yet, are offered.
 */
@RunWith(RobolectricTestRunner.class)
public class AiTvDatabaseManagerTest {

    private static final long MINUTE = 60000L;
    private static final long DAY = 86400000L;

    @Before
    public void setUp() throws Exception {
        Host.init(RuntimeEnvironment.getApplication());
        restart();
    }

    @Test
    public void historyIsKeptPerChannelAndReadBackOnTheNextStart() throws Exception {
        long now = System.currentTimeMillis();
        AiTvDatabaseManager.getInstance().insert(program(11, 101, now - 10 * MINUTE, now + 20 * MINUTE, now - 5 * MINUTE));
        awaitProgram("101", 11);
        // a second program of the same channel replaces the first
        AiTvDatabaseManager.getInstance().insert(program(12, 101, now - 2 * DAY, now - 2 * DAY + 30 * MINUTE, now - 2 * DAY + 9 * MINUTE));
        awaitProgram("101", 12);

        restart();
        AiProgram read = AiTvDatabaseManager.getInstance().search("101").blockingFirst();
        assertEquals(12, read.getId());
        assertEquals(101, read.getChannelId());
        assertEquals(1011, read.getCategoryId());
        assertEquals("p12", read.getTitle());
        assertEquals("要闻速递", read.getCategoryTitle());
        assertEquals(now - 2 * DAY + 9 * MINUTE, read.getHistory());
        // another channel has no history: an empty program
        assertEquals(0, AiTvDatabaseManager.getInstance().search("102").blockingFirst().getId());
    }

    @Test
    public void oldProgramsUnsavedProgramsAndDeletedChannelsAreNotOffered() throws Exception {
        long now = System.currentTimeMillis();
        // ended, and started more than a week ago
        AiTvDatabaseManager.getInstance().insert(program(21, 201, now - 8 * DAY, now - 8 * DAY + 30 * MINUTE, 0));
        // id 0 is never written
        AiTvDatabaseManager.getInstance().insert(program(0, 202, now - MINUTE, now + MINUTE, 0));
        AiTvDatabaseManager.getInstance().insert(program(23, 203, now - MINUTE, now + MINUTE, 0));
        awaitProgram("203", 23);
        assertEquals(0, AiTvDatabaseManager.getInstance().search("201").blockingFirst().getId());
        assertEquals(0, AiTvDatabaseManager.getInstance().search("202").blockingFirst().getId());

        AiTvDatabaseManager.getInstance().delete("203");
        assertEquals(0, AiTvDatabaseManager.getInstance().search("203").blockingFirst().getId());
    }

    private static AiProgram program(int id, int channelId, long start, long end, long history) {
        AiProgram p = new AiProgram();
        p.setId(id);
        p.setChannelId(channelId);
        p.setCategoryId(1011);
        p.setTitle("p" + id);
        p.setCategoryTitle("要闻速递");
        p.setStartTime(start);
        p.setEndTime(end);
        p.setHistory(history);
        return p;
    }

    /** The row is written on the io scheduler: waits until the channel's search finds it. */
    private static void awaitProgram(String channelId, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (AiTvDatabaseManager.getInstance().search(channelId).blockingFirst().getId() != id) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("program " + id + " not saved");
            }
            Thread.sleep(20);
        }
    }

    /** A new start of the app: the manager is made again and opens the database file anew. */
    private static void restart() throws Exception {
        Field instance = AiTvDatabaseManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
