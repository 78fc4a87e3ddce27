/*
 * Drives a race-schedule screen with three linked levels: category tabs, day tabs and a race list.
 * The constructor loads the category tree, keeps the first node whose cateType is "12" as
 * cateNode, and shows its children as tabs. Choosing a tab loads that category's start times,
 * selects the day matching server time and loads its races. Scrolling and day stepping then
 * prepend, append or replace one day's races at a time. The first item of each day's block is
 * flagged with `first` and `date`, which changeStartTime and the scroll loaders read to map list
 * positions back to days. cateNode is only set in the category callback, so methods that read it
 * must not run before that.
 */
package com.renrofen.plugin.details.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.CateNode;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.StartTime;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.ServerTime;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.PlayerTimeUtils;
import com.renrofen.plugin.details.view.RaceScheduleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RaceSchedulePresenter extends BasePresenter {

    private static final String TAG = "RaceSchedulePresenter";

    /**
     * The direction keys mean: CUR replaces the race list, TOP loads an earlier day, END loads a
     * later day. They are also the keys that requests are registered under with addExecutor and
     * looked up in disposableMap.
     */
    private static final String START_TIME_DIR_CUR = "0";
    private static final String START_TIME_DIR_TOP = "1";
    private static final String START_TIME_DIR_END = "2";

    private Context context;
    private RaceScheduleView view;

    private String focusId;
    private CateNode cateNode;

    /**
     * Day tabs of the current category. Each entry's startTime is a "yyyy-MM-dd" string and is the
     * same string written into the `date` of the race blocks.
     */
    private List<StartTime> startTimeList;
    /**
     * Index into startTimeList of the highlighted day tab, moved by matchTime, tab selection,
     * scrolling and preDay/nextDay.
     */
    private int startTimeSelectIndex;

    /**
     * Index of the selected child in cateNode.child; getCurrentCategoryId resolves it to an id.
     */
    private int currentIndex;

    /**
     * Subscription of the most recent full-list load, disposed before a new one starts so an older
     * result can't overwrite a newer choice.
     */
    private Disposable lastDisposable;

    private boolean test = false;

    public RaceSchedulePresenter(Context context, RaceScheduleView view, String focusId) {
        this.context = context;
        this.view = view;
        this.focusId = focusId;
        getCategory();
    }

    private void getCategory() {
        addExecutor(CmsRequests.getCategoryTree(new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long reqId) {
                ModelResult<List<CateNode>> result = GsonUtil.fromjson(json, new TypeToken<ModelResult<List<CateNode>>>() {
                }.getType());
                if (result == null || result.getData() == null) {
                    return;
                }
                List<CateNode> nodeList = result.getData();
                for (int i = 0; i < nodeList.size(); i++) {
                    if ("12".equals(nodeList.get(i).cateType)) {
                        cateNode = nodeList.get(i);
                        // The focus request is posted 100 ms later, after setRaceCategory below
                        // has handed the tabs to the view.
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.cateRequestFocusByPosition(matchFocusId());
                            }
                        }, 100);

                        // The header image comes from the first child's hImage, or an empty string
                        // when there are no children.
                        if (cateNode.child != null && cateNode.child.size() > 0) {
                            view.setImageUrl(cateNode.child.get(0).hImage);
                        } else {
                            view.setImageUrl("");
                        }
                        view.setRaceCategory(cateNode.child);
                        break;
                    }
                }
            }

            @Override
            public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {
            }
        }));
    }

    /**
     * 根据父界面的cateId匹配栏目Id
     */
    private int matchFocusId() {
        // Returns the position of the child whose id equals focusId, falling back to 0 when there
        // is no match or no children.
        if (cateNode.child == null) {
            return 0;
        }
        for (int i = 0; i < cateNode.child.size(); i++) {
            Log.e(TAG, "matchFocusId: " + cateNode.child.get(i).id + ",focusId:" + focusId);
            if (TextUtils.equals(focusId, cateNode.child.get(i).id)) {
                return i;
            }
        }
        return 0;
    }

    private void getStartTime(final String id) {
        addExecutor(CmsRequests.getStartTime(id, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long reqId) {
                Log.e(TAG, "onCmsResult: ");
                // Responses for a category the user has already left are dropped. This works
                // because changeCategory sets currentIndex before the request is sent.
                if (!TextUtils.equals(getCurrentCategoryId(), id)) {//判断当前选择栏目是否一致
                    return;
                }
                ModelResult<List<StartTime>> result = GsonUtil.fromjson(json, new TypeToken<ModelResult<List<StartTime>>>() {
                }.getType());
                if (result == null || result.getData() == null) {
                    return;
                }
                startTimeList = result.getData();
                if (test && startTimeList.size() == 2) {
                    startTimeList.addAll(startTimeList.size(), DataTest.getStartTime());
                }
                view.setStartTime(startTimeList);
                // The day matching the current server time is highlighted, then that single day's
                // races are loaded.
                startTimeSelectIndex = matchTime();
                view.setStartTimeSelectIndex(startTimeSelectIndex);
                selectStartTime2(startTimeSelectIndex);
            }

            @Override
            public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {
                Log.e(TAG, "onCmsError: ");
            }
        }));
    }

    private void getRaceList(final String id, final String startTime, final String dir) {
        // Registered under the dir key, so raceScrollToTop and raceScrollToEnd can see a load in
        // the same direction still pending and skip.
        addExecutor(dir, CmsRequests.getRaceList(id, startTime, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long reqId) {
                Log.e(TAG, "onCmsResult: ");
                ModelResult<List<RaceContent>> result = GsonUtil.fromjson(json, new TypeToken<ModelResult<List<RaceContent>>>() {
                }.getType());
                if (result == null || result.getData() == null) {
                    return;
                }
                List<RaceContent> list = result.getData();

                if (test && list.size() == 0) {
                    list = DataTest.getRaceList();
                }

                // Flagging the first race with its day lets changeStartTime and the scroll loaders
                // find where each day's block starts after blocks are joined.
                if (list.size() > 0) {
                    list.get(0).first = true;
                    list.get(0).date = startTime;
                }

                if (TextUtils.equals(dir, START_TIME_DIR_CUR)) {
                    view.setRaceList(list);
                } else if (TextUtils.equals(dir, START_TIME_DIR_TOP)) {
                    view.addRaceListTop(list);
                } else if (TextUtils.equals(dir, START_TIME_DIR_END)) {
                    view.addRaceListEnd(list);
                }
            }

            @Override
            public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {

            }
        }));
    }

    private void getRaceList2(final String id, final String startTime, final String dir) {
        // Unlike getRaceList, this replaces the whole list with the single day and moves the
        // selected tab by one only when the response arrives.
        addExecutor(dir, CmsRequests.getRaceList(id, startTime, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String json, long reqId) {
                Log.e(TAG, "onCmsResult: ");
                ModelResult<List<RaceContent>> result = GsonUtil.fromjson(json, new TypeToken<ModelResult<List<RaceContent>>>() {
                }.getType());
                if (result == null || result.getData() == null) {
                    return;
                }
                List<RaceContent> list = result.getData();

                if (test && list.size() == 0) {
                    list = DataTest.getRaceList();
                }

                view.setRaceList(list);
                // Stepping back puts focus on the last race of the earlier day; stepping forward
                // puts it on the first race.
                if (TextUtils.equals(dir, START_TIME_DIR_TOP)) {//向上加载，焦点落在最后一项
                    startTimeSelectIndex--;
                    view.setRaceRequestFocusPosition(list.size() - 1);
                    view.raceScrollToPosition(list.size() - 1);
                } else if (TextUtils.equals(dir, START_TIME_DIR_END)) {
                    startTimeSelectIndex++;
                    view.setRaceRequestFocusPosition(0);
                    view.raceScrollToPosition(0);
                }
                view.setStartTimeSelectIndex(startTimeSelectIndex);
            }

            @Override
            public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {

            }
        }));
    }

    private String getCurrentCategoryId() {
        // Returns "" when currentIndex is beyond the children, which getStartTime's stale check
        // then never matches.
        if (cateNode.child != null && cateNode.child.size() > currentIndex) {
            return cateNode.child.get(currentIndex).id;
        }
        return "";
    }

    public void changeCategory(int index) {
        // currentIndex is updated before the request so the stale check in getStartTime compares
        // against the new category.
        currentIndex = index;
        if (lastDisposable != null && !lastDisposable.isDisposed()) {
            lastDisposable.dispose();
            lastDisposable = null;
        }
        if (cateNode.child != null && cateNode.child.size() > index) {
            getStartTime(cateNode.child.get(index).id);
        }
        // The race list and day tabs are cleared at once; new data fills them when getStartTime's
        // response arrives.
        view.setRaceList(null);
        view.setStartTime(null);
    }

    public void selectStartTime2(int index) {//选择时间
        view.setRaceList(null);
        startTimeSelectIndex = index;
        if (lastDisposable != null && !lastDisposable.isDisposed()) {
            lastDisposable.dispose();
            lastDisposable = null;
        }
        // Loads only the chosen day. onSubscribe stores the subscription in lastDisposable, so the
        // next tab or category change can cancel it.
        getRaceList(getStartTimeByIndex(startTimeSelectIndex)).subscribe(new Observer<List<RaceContent>>() {
            @Override
            public void onSubscribe(Disposable d) {
                lastDisposable = d;
            }

            @Override
            public void onNext(List<RaceContent> list) {
                view.setRaceList(list);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 切换日期
     */
    public void selectStartTime(int index) {//选择时间
        // Loads the previous, chosen and next day together and shows them as one list. zip waits
        // until all three have emitted, so a single CMS error leaves the list cleared.
        view.setRaceList(null);
        startTimeSelectIndex = index;

        if (lastDisposable != null && !lastDisposable.isDisposed()) {
            lastDisposable.dispose();
            lastDisposable = null;
        }

        // A missing neighbour (index -1 or past the end) gives "", for which getRaceList(String)
        // emits an empty list without making a request.
        String startTimeDir = getStartTimeByIndex(startTimeSelectIndex - 1);
        String startTimeCur = getStartTimeByIndex(startTimeSelectIndex);
        String startTimeEnd = getStartTimeByIndex(startTimeSelectIndex + 1);

        // A one-element array gives the zip function a value it can change and the subscriber can
        // read. It ends up holding the size of the previous day's block.
        int[] jumpIndex = {0};

        Observable<List<RaceContent>> observable = Observable.zip(getRaceList(startTimeDir),
                getRaceList(startTimeCur), getRaceList(startTimeEnd), new Function3<List<RaceContent>,
                        List<RaceContent>, List<RaceContent>,
                        List<RaceContent>>() {
                    @Override
                    public List<RaceContent> apply(List<RaceContent> dir, List<RaceContent> cur, List<RaceContent> end) throws Exception {
                        if (cur != null) {
                            if (dir != null && dir.size() > 0) {
                                // Example: with 3 earlier races, 5 chosen and 2 later, the list
                                // has 10 items and scrolling goes to 3, the first race of the
                                // chosen day.
                                jumpIndex[0] = dir.size();
                                cur.addAll(0, dir);
                            }
                            if (end != null && end.size() > 0) {
                                cur.addAll(cur.size(), end);
                            }
                        }
                        return cur;
                    }
                });

        lastDisposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RaceContent>>() {
            @Override
            public void accept(List<RaceContent> raceContents) throws Exception {
                view.setRaceList(raceContents);
                view.raceScrollToPosition(jumpIndex[0]);
            }
        });
    }

    /**
     * Returns "" for any index outside startTimeList, or when the list is not loaded. preDay,
     * nextDay and the scroll loaders treat "" as "no such day".
     */
    private String getStartTimeByIndex(int index) {
        if (startTimeList != null && index >= 0 && index < startTimeList.size()) {
            return startTimeList.get(index).startTime;
        }
        return "";
    }

    /**
     * 用于切换日期，预加载
     */
    public ObservableSource<List<RaceContent>> getRaceList(final String startTime) {
        // Wraps one day's CMS request as an Observable that emits exactly once on success and
        // never completes. The category id is read when the Observable is subscribed, not when it
        // is created.
        return Observable.create(new ObservableOnSubscribe<List<RaceContent>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RaceContent>> emitter) throws Exception {
                if (TextUtils.isEmpty(startTime)) {
                    emitter.onNext(new ArrayList<RaceContent>());
                    return;
                }
                CmsRequests.getRaceList(getCurrentCategoryId(), startTime, new CmsResultCallback() {
                    @Override
                    public void onCmsResult(@Nullable String json, long reqId) {
                        ModelResult<List<RaceContent>> result = GsonUtil.fromjson(json, new TypeToken<ModelResult<List<RaceContent>>>() {
                        }.getType());
                        List<RaceContent> list = null;
                        // An empty or unparsable response emits an empty list, so zip still gets a
                        // value for that day.
                        if (result != null && result.getData() != null && result.getData().size() > 0) {
                            list = result.getData();
                        } else if (test) {//测试数据
                            list = DataTest.getRaceList();
                        }

                        if (list == null || list.size() == 0) {
                            emitter.onNext(new ArrayList<RaceContent>());
                            return;
                        }
                        list.get(0).first = true;
                        list.get(0).date = startTime;
                        emitter.onNext(list);
                    }

                    @Override
                    public void onCmsError(long reqId, @Nullable String code, @Nullable String desc) {
                    }
                });
            }
        });
    }

    /**
     * 切换日期标签
     * 滚动至对应索引
     */
    public void changeStartTime(List<RaceContent> data, int firstCompletePosition) {
        // Walks back from the first fully visible row to the nearest day-start item and highlights
        // that day's tab. Example: rows 0–4 start at day index 2 and rows 5–9 at day index 3; with
        // first visible row 7 the walk stops at row 5 and selects 3. If the date is not found, the
        // tab stays unchanged.
        String date = "";
        for (int i = firstCompletePosition; i >= 0; i--) {
            RaceContent raceContent = data.get(i);
            if (raceContent.first) {
                date = raceContent.date;
                break;
            }
        }
        if (startTimeList != null) {
            int index = searchIndexInStartTimeList(date);
            if (index != -1 && index != startTimeSelectIndex) {
                startTimeSelectIndex = index;
                view.setStartTimeSelectIndex(startTimeSelectIndex);
            }
        }
    }

    /**
     * 日期滚动到顶部，应加载前一天
     */
    public void raceScrollToTop(List<RaceContent> data) {
        // Does nothing while an earlier-day load is still pending. Otherwise it takes the topmost
        // day block and loads the day before it into the top of the list.
        if (data == null || data.size() == 0 || startTimeList == null) {
            return;
        }
        Disposable disposable = disposableMap.get(START_TIME_DIR_TOP);
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).first) {
                index = searchIndexInStartTimeList(data.get(i).date);
                break;
            }
        }
        if (index == -1) {
            Log.e(TAG, "raceScrollToEnd: index = -1");
            return;
        }
        // Example: if the top block's date is at index 4 in startTimeList, index 3 is loaded. At
        // index 0 the result is -1, which gives "" and no request.
        index = index - 1;
        String startTime = getStartTimeByIndex(index);
        if (!TextUtils.isEmpty(startTime)) {
            getRaceList(getCurrentCategoryId(), startTime, START_TIME_DIR_TOP);
        }
    }

    /**
     * 日期滚动到末尾，应加载后一天
     */
    public void raceScrollToEnd(List<RaceContent> data) {
        // Mirrors raceScrollToTop: it scans from the bottom for the last day block, and the day
        // after it is appended.
        if (data == null || data.size() == 0 || startTimeList == null) {
            return;
        }
        Disposable disposable = disposableMap.get(START_TIME_DIR_END);
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        int index = -1;
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).first) {
                index = searchIndexInStartTimeList(data.get(i).date);
                break;
            }
        }
        if (index == -1) {
            Log.e(TAG, "raceScrollToEnd: index = -1");
            return;
        }
        index = index + 1;
        String startTime = getStartTimeByIndex(index);
        Log.e(TAG, "raceScrollToEnd: " + startTime);
        if (!TextUtils.isEmpty(startTime)) {
            getRaceList(getCurrentCategoryId(), startTime, START_TIME_DIR_END);
        }
    }

    /**
     * Exact string match against startTime; returns -1 when there is no match or no list.
     */
    public int searchIndexInStartTimeList(String date) {
        if (startTimeList == null) {
            return -1;
        }
        for (int i = 0; i < startTimeList.size(); i++) {
            if (TextUtils.equals(startTimeList.get(i).startTime, date)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return 返回当前时间所对应的索引
     */
    public int matchTime() {
        // Picks the last day whose start is not after the current server time. Example: with days
        // D0–D2 and now inside D1, D2 is the first later start, so the index is 1.
        if (startTimeList == null) {
            return 0;
        }
        //默认为最后一项
        int index = startTimeList.size() - 1;
        //当前时间
        Long currentTime = ServerTime.currentTimeMillis();
        //按日期匹配
        for (int i = 0; i < startTimeList.size(); i++) {
            //当天0点
            Long startTime = PlayerTimeUtils.parseTime(startTimeList.get(i).startTime, "yyyy-MM-dd");
            if (currentTime < startTime) {
                index = i - 1;
                break;
            }
        }
        // Clamps to 0 when now is before the first day (loop stops at i = 0, index -1) and when
        // the list is empty (size - 1 = -1).
        return Math.max(index, 0);
    }

    /**
     * Returns false while an earlier-day load is pending. Otherwise it cancels any pending
     * later-day load, requests the previous day as a full replacement, and returns true only when
     * no previous day exists.
     */
    public boolean preDay() {
        Disposable disposable = disposableMap.get(START_TIME_DIR_TOP);
        if (disposable != null && !disposable.isDisposed()) {
            return false;
        }
        dispose(START_TIME_DIR_END);

        String startTime = getStartTimeByIndex(startTimeSelectIndex - 1);
        Log.e(TAG, "preDay: " + startTime);
        if (!TextUtils.isEmpty(startTime)) {
            getRaceList2(getCurrentCategoryId(), startTime, START_TIME_DIR_TOP);
        }
        return TextUtils.isEmpty(startTime);
    }

    /**
     * Same as preDay in the other direction: it cancels a pending earlier-day load and returns
     * true only when there is no next day.
     */
    public boolean nextDay() {
        Disposable disposable = disposableMap.get(START_TIME_DIR_END);
        if (disposable != null && !disposable.isDisposed()) {
            return false;
        }
        dispose(START_TIME_DIR_TOP);
        String startTime = getStartTimeByIndex(startTimeSelectIndex + 1);
        Log.e(TAG, "nextDay: " + startTime);
        if (!TextUtils.isEmpty(startTime)) {
            getRaceList2(getCurrentCategoryId(), startTime, START_TIME_DIR_END);
        }
        return TextUtils.isEmpty(startTime);
    }
}
