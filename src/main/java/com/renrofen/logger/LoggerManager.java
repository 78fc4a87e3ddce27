/*
 * Keeps one process-wide dispatcher that itself implements every tracking callback and forwards
 * each call to all loggers registered with it. Callers obtain the instance through get(), register
 * one or more loggers, then fire events on that same instance. Each event method loops over the
 * stored loggers and calls the same-named method with the caller's properties object. Events fired
 * before any registration are silently dropped, and registered loggers are never removed.
 */
package com.renrofen.logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Being an ILogger itself, the manager can be handed anywhere a single logger is expected.
 */
public class LoggerManager implements ILogger {

    /**
     * Created lazily by get() and held in a static field; the private constructor leaves get() as
     * the only way to obtain it.
     */
    private static LoggerManager loggerManager;
    /**
     * Loggers keyed by type or class name. This stays null until the first registerLogger call,
     * which is why every event method checks it for null.
     */
    private HashMap<String, ILogger> loggerHashMap;

    private LoggerManager() {

    }

    /**
     * Synchronized on the class, so two threads calling get() at the same moment still get a
     * single shared instance.
     */
    public synchronized static LoggerManager get() {
        if (loggerManager == null) {
            loggerManager = new LoggerManager();
        }
        return loggerManager;
    }

    /**
     * Adds or replaces a logger. A null logger throws NullPointerException at getClass().
     */
    public void registerLogger(ILogger logger) {
        if (loggerHashMap == null) {
            loggerHashMap = new HashMap<>();
        }
        // The default key is the class name, so registering a second instance of the same class
        // replaces the first instead of adding another.
        String key = logger.getClass().getName();
        // Loggers of type ISubLogger choose their own key via getType(), so two of them returning
        // the same type also replace each other.
        if (logger instanceof ISubLogger) {
            key = ((ISubLogger) logger).getType();
        }
        // put overwrites silently: the replaced logger stops receiving events, and nothing tells
        // the caller.
        loggerHashMap.put(key, logger);
    }

    @Override
    public void appOrigin(JSONObject properties) {
        // An app-start event fired before the first registerLogger call hits the null check and is
        // lost, not queued, so loggers must be registered before this is called.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.appOrigin(properties);
            }
        }
    }

    @Override
    public void appQuit(JSONObject properties) {
        // Loggers are visited in HashMap order, not registration order, so no logger can rely on
        // running before another.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.appQuit(properties);
            }
        }
    }

    @Override
    public void playHeartBeat(JSONObject properties) {
        // The same properties instance goes to every logger in turn, so keys one logger adds (for
        // example through BaseLogger.addProperty) are visible to the loggers after it.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.playHeartBeat(properties);
            }
        }
    }

    @Override
    public void upgradeStart(JSONObject properties) {
        // Forwards only to upgradeStart; upgrade and appUpgrade are separate events and are not
        // triggered by this one.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.upgradeStart(properties);
            }
        }
    }

    @Override
    public void upgrade(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.upgrade(properties);
            }
        }
    }

    @Override
    public void searchResult(JSONObject properties) {
        // If a logger throws, the exception leaves the loop here and the remaining loggers do not
        // receive this event.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.searchResult(properties);
            }
        }
    }

    @Override
    public void searchResultClick(JSONObject properties) {
        // A logger must not register a logger under a new key from inside this callback, because
        // HashMap's fail-fast iterator would throw ConcurrentModificationException on the next
        // step.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.searchResultClick(properties);
            }
        }
    }

    @Override
    public void filter(JSONObject properties) {
        // A null properties argument is passed on unchanged; each logger decides how to handle it.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.filter(properties);
            }
        }
    }

    @Override
    public void filterResult(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.filterResult(properties);
            }
        }
    }

    @Override
    public void playTure(JSONObject properties) {
        // playTure, play and playContinue are three distinct events, and each forwards only to the
        // method of the same name on each logger.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.playTure(properties);
            }
        }
    }

    @Override
    public void play(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.play(properties);
            }
        }
    }

    @Override
    public void playContinue(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.playContinue(properties);
            }
        }
    }

    @Override
    public void pause(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.pause(properties);
            }
        }
    }

    @Override
    public void stop(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.stop(properties);
            }
        }
    }

    @Override
    public void fastForWard(JSONObject properties) {
        // Each logger runs synchronously on the caller's thread before this method returns, so a
        // slow logger delays the caller.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.fastForWard(properties);
            }
        }
    }

    @Override
    public void rewind(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.rewind(properties);
            }
        }
    }

    @Override
    public void mineClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.mineClick(properties);
            }
        }
    }

    @Override
    public void buttonClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.buttonClick(properties);
            }
        }
    }

    @Override
    public void contentClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.contentClick(properties);
            }
        }
    }

    @Override
    public void pageView(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            // Each map entry is called once per event, so the same logger registered under two
            // different keys would be called twice.
            for (ILogger logger : loggerHashMap.values()) {
                logger.pageView(properties);
            }
        }
    }

    @Override
    public void detailPageView(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.detailPageView(properties);
            }
        }
    }

    @Override
    public void buyButtonClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.buyButtonClick(properties);
            }
        }
    }


    @Override
    public void mySubscription(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.mySubscription(properties);
            }
        }
    }

    @Override
    public void myCollection(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.myCollection(properties);
            }
        }
    }

    @Override
    public void myFollowing(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.myFollowing(properties);
            }
        }
    }

    @Override
    public void deleteRecord(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.deleteRecord(properties);
            }
        }
    }


    @Override
    public void storeypageView(JSONObject properties) {
        // storeypageView is separate from pageView and detailPageView. Callers pick the one that
        // matches the screen, and the manager does no routing between them.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.storeypageView(properties);
            }
        }
    }

    @Override
    public void myHistoryClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.myHistoryClick(properties);
            }
        }
    }


    @Override
    public void epgList(JSONObject properties) {
        // Forwarding only: the manager adds no properties of its own, so any shared fields must be
        // put in by the caller or by each logger.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.epgList(properties);
            }
        }

    }

    @Override
    public void epgListClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.epgListClick(properties);
            }
        }

    }

    @Override
    public void entryactivities(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.entryactivities(properties);
            }
        }

    }

    @Override
    public void activitylogin(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.activitylogin(properties);
            }
        }

    }

    @Override
    public void activitybuyClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.activitybuyClick(properties);
            }
        }

    }

    @Override
    public void itemShow(JSONObject properties) {
        // Each call makes a full pass over all loggers, and nothing here batches or throttles
        // repeated exposure events.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.itemShow(properties);
            }
        }
    }

    @Override
    public void itemClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.itemClick(properties);
            }
        }
    }

    @Override
    public void specialSubjectview(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.specialSubjectview(properties);
            }
        }
    }

    @Override
    public void buyMemberTVView(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.buyMemberTVView(properties);
            }
        }
    }

    @Override
    public void buyMemberTVClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.buyMemberTVClick(properties);
            }
        }
    }

    @Override
    public void convertCodeView(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.convertCodeView(properties);
            }
        }
    }

    @Override
    public void convertCodeClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.convertCodeClick(properties);
            }
        }
    }

    @Override
    public void appUpgrade(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.appUpgrade(properties);
            }
        }
    }

    @Override
    public void selfUpgradeView(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.selfUpgradeView(properties);
            }
        }
    }

    @Override
    public void selfUpgradeClick(JSONObject properties) {
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.selfUpgradeClick(properties);
            }
        }
    }


    @Override
    public void appQuitPgClick(JSONObject properties) {
        // Distinct from appQuit: this forwards only the quit-page click, and loggers receive
        // appQuit separately only if the caller also fires it.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.appQuitPgClick(properties);
            }
        }
    }

    @Override
    public void registerPgView(JSONObject properties) {
        // Like every method here, this returns nothing and tells the caller neither how many
        // loggers received the event nor whether any did.
        if (loggerHashMap != null && loggerHashMap.size() > 0) {
            for (ILogger logger : loggerHashMap.values()) {
                logger.registerPgView(properties);
            }
        }
    }
}
