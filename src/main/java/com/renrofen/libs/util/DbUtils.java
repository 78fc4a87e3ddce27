/*
 * Fetches the user's remote play record for a piece of content through UserCenter.getHistoryState
 * and turns it into an episode index and play position for a CallBack. All four getHistory
 * overloads share one flow. Each looks up history by the content's id, parses the JSON reply into
 * a list of UserCenterPageBean.Bean with Gson, and uses only the first bean. It then decides which
 * episode to report and whether to resume. Paths with no usable match fall back to startIndex (or
 * 0) with progress 0. Every result is delivered through execCallBack.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.target.DbTarget;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;

import java.util.List;

/**
 * 网络获取当前的播放的记录
 */

public class DbUtils {
    private static final String TAG = "DbUtils";

    /**
     * Receives the chosen index into the content's episode list and the parsed playPosition of the
     * record, which is 0 whenever no matching record was found.
     */
    public interface CallBack {
        void callBack(int index, int progress);

    }

    /**
     * Passes isNeedFind as true, so a startIndex of 0 triggers a search of the whole episode list
     * for the recorded episode.
     */
    public static void getHistory(Content mContent, final int startIndex, final CallBack callBack) {
        getHistory(mContent, startIndex, true, callBack);
    }

    /**
     * 获取影片播放记录
     *
     * @param mContent   影片
     * @param startIndex 当前选中的剧集索引
     * @param isNeedFind 是否需要比对记录和影片剧集
     * @param callBack   callBack
     */
    public static void getHistory(Content mContent, final int startIndex, final boolean isNeedFind, final CallBack callBack) {
        // With no content there is no id to query, so the callback fires at once with startIndex
        // and 0, before any request.
        if (mContent == null) {
            execCallBack(callBack, startIndex, 0);
            return;
        }

        UserCenter.getHistoryState("_content_id", mContent.getContentID(), "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String historyState) {
                Log.e(TAG, "getHistoryStatus: " + historyState);
                // The reply is expected to be a JSON array of beans; a null or empty result leaves
                // bean null below.
                List<UserCenterPageBean.Bean> list = new Gson().fromJson(historyState, new TypeToken<List<UserCenterPageBean.Bean>>() {
                }.getType());
                UserCenterPageBean.Bean bean = list != null && !list.isEmpty() ? list.get(0) : null;
                // No record, or no episode list to match it against, means nothing to resume.
                if (bean == null || mContent.getData() == null) {
                    execCallBack(callBack, startIndex, 0);
                    return;
                }
                try {
                    // Search mode: each episode's UUID is compared with the record's playId, and
                    // the first hit reports that episode's index. For example, UUIDs [a, b, c]
                    // with playId b give callback(1, playPosition).
                    if (isNeedFind && startIndex == 0) {
                        for (int i = 0; i < mContent.getData().size(); i++) {
                            if (TextUtils.equals(mContent.getData().get(i).getContentUUID(), bean.getPlayId())) {
                                execCallBack(callBack, i, Integer.parseInt(bean.getPlayPosition()));
                                return;
                            }
                        }
                        // No episode matched the record, so report index 0 from the start.
                        execCallBack(callBack, startIndex, 0);
                    } else {
                        // Only the episode at startIndex is checked, so the position is resumed
                        // only if that exact episode was the one last played. An index beyond the
                        // list, e.g. startIndex 2 with two episodes, reports (2, 0).
                        if (mContent.getData().size() > startIndex) {
                            if (TextUtils.equals(mContent.getData().get(startIndex).getContentUUID(), bean.getPlayId())) {
                                execCallBack(callBack, startIndex, Integer.parseInt(bean.getPlayPosition()));
                            } else {
                                execCallBack(callBack, startIndex, 0);
                            }
                        } else {
                            execCallBack(callBack, startIndex, 0);
                        }

                    }
                } catch (Exception e) {
                    // Reached if playPosition is null or not a decimal integer (Integer.parseInt
                    // throws), among other failures, so the caller still gets startIndex with 0.
                    execCallBack(callBack, startIndex, 0);
                }
            }

            @Override
            public void onError() {
                // A failed request is treated like an empty history.
                execCallBack(callBack, startIndex, 0);
            }
        });

    }


    /**
     * Same as the Content variant but for TencentContent, with isNeedFind true.
     */
    public static void getHistory(TencentContent mContent, final int startIndex, final CallBack callBack) {
        getHistory(mContent, startIndex, true, callBack);
    }

    public static void getHistory(TencentContent mContent, final int startIndex, final boolean isNeedFind, final CallBack callBack) {
        if (mContent == null) {
            execCallBack(callBack, startIndex, 0);
            return;
        }
        // The query key is seriessubId, and episodes are matched by each subData entry's programId
        // against the record's playId.
        UserCenter.getHistoryState("_content_id", mContent.seriessubId, "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String historyState) {
                Log.e(TAG, "getHistoryStatus: " + historyState);
                List<UserCenterPageBean.Bean> list = new Gson().fromJson(historyState, new TypeToken<List<UserCenterPageBean.Bean>>() {
                }.getType());
                UserCenterPageBean.Bean bean = list != null && !list.isEmpty() ? list.get(0) : null;
                if (bean == null || mContent.subData == null) {
                    execCallBack(callBack, startIndex, 0);
                    return;
                }
                try {

                    if (isNeedFind && startIndex == 0) {
                        for (int i = 0; i < mContent.subData.size(); i++) {
                            if (TextUtils.equals(mContent.subData.get(i).programId, bean.getPlayId())) {
                                execCallBack(callBack, i, Integer.parseInt(bean.getPlayPosition()));
                                return;
                            }
                        }
                        execCallBack(callBack, startIndex, 0);
                    } else {
                        if (mContent.subData.size() > startIndex) {
                            if (TextUtils.equals(mContent.subData.get(startIndex).programId, bean.getPlayId())) {
                                execCallBack(callBack, startIndex, Integer.parseInt(bean.getPlayPosition()));
                            } else {
                                execCallBack(callBack, startIndex, 0);
                            }
                        } else {
                            execCallBack(callBack, startIndex, 0);
                        }

                    }
                } catch (Exception e) {
                    execCallBack(callBack, startIndex, 0);
                }
            }

            @Override
            public void onError() {
                execCallBack(callBack, startIndex, 0);
            }
        });

    }


    /**
     * The DbTarget flavour has only this four-argument form. It queries by getDbTargetContentId
     * and matches each sub-list item's getDbTargetPlayId.
     */
    public static void getHistory(DbTarget mContent, final int startIndex, final boolean isNeedFind, final CallBack callBack) {
        if (mContent == null) {
            execCallBack(callBack, startIndex, 0);
            return;
        }

        UserCenter.getHistoryState("_content_id", mContent.getDbTargetContentId(), "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String historyState) {
                Log.e(TAG, "getHistoryStatus: " + historyState);
                List<UserCenterPageBean.Bean> list = new Gson().fromJson(historyState, new TypeToken<List<UserCenterPageBean.Bean>>() {
                }.getType());
                UserCenterPageBean.Bean bean = list != null && !list.isEmpty() ? list.get(0) : null;
                if (bean == null || mContent.getDbTargetSubList() == null) {
                    execCallBack(callBack, startIndex, 0);
                    return;
                }
                try {
                    if (isNeedFind && startIndex == 0) {
                        for (int i = 0; i < mContent.getDbTargetSubList().size(); i++) {
                            if (TextUtils.equals(mContent.getDbTargetSubList().get(i).getDbTargetPlayId(), bean.getPlayId())) {
                                execCallBack(callBack, i, Integer.parseInt(bean.getPlayPosition()));
                                return;
                            }
                        }
                        execCallBack(callBack, startIndex, 0);
                    } else {
                        // As in the other overloads, an index past the end of the sub-list yields
                        // progress 0 rather than an exception.
                        if (mContent.getDbTargetSubList().size() > startIndex) {
                            if (TextUtils.equals(mContent.getDbTargetSubList().get(startIndex).getDbTargetPlayId(), bean.getPlayId())) {
                                execCallBack(callBack, startIndex, Integer.parseInt(bean.getPlayPosition()));
                            } else {
                                execCallBack(callBack, startIndex, 0);
                            }
                        } else {
                            execCallBack(callBack, startIndex, 0);
                        }

                    }
                } catch (Exception e) {
                    execCallBack(callBack, startIndex, 0);
                }
            }

            @Override
            public void onError() {
                execCallBack(callBack, startIndex, 0);
            }
        });

    }


    /**
     * 网络获取影片的播放记录
     */
    public static void getHistory(TencentProgram mContent, CallBack mCallBack) {
        // A single program has no episode list, so the index reported is always 0. Without data or
        // a non-empty programId the request is skipped and (0, 0) is sent immediately.
        if (mContent == null || mContent.data == null || TextUtils.isEmpty(mContent.data.programId)) {
            execCallBack(mCallBack, 0, 0);
            return;
        }

        UserCenter.getHistoryState("_content_id", mContent.data.programId, "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String historyState) {
                Log.e(TAG, "getHistoryStatus: " + historyState);
                try {
                    // Unlike the other overloads, the parse sits inside the try, so anything it
                    // throws also ends in the (0, 0) fallback.
                    List<UserCenterPageBean.Bean> list = GsonUtil.fromjson(historyState,
                            new TypeToken<List<UserCenterPageBean.Bean>>() {
                            }.getType());
                    UserCenterPageBean.Bean bean = list != null && !list.isEmpty() ? list.get(0) : null;
                    if (bean != null) {
                        // Any first record is taken as this program's, with no playId comparison,
                        // and only its position is used.
                        execCallBack(mCallBack, 0, Integer.parseInt(bean.playPosition));
                    } else {
                        execCallBack(mCallBack, 0, 0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    execCallBack(mCallBack, 0, 0);
                }


            }

            @Override
            public void onError() {
                execCallBack(mCallBack, 0, 0);
            }
        });

    }


    /**
     * Every path funnels through here. The log line records each outcome, and a null callback is
     * tolerated by skipping the call.
     */
    private static void execCallBack(CallBack mCallBack, int playIndex, int progress) {
        Log.e(TAG, "execCallBack: index=" + playIndex + ",position=" + progress);
        if (mCallBack != null) {
            mCallBack.callBack(playIndex, progress);
        }
    }


}
