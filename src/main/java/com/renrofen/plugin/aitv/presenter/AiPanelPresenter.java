/*
 * Loads a CMS page for the AI TV panel and hands the fragment the blocks it displays. getPageData
 * parses the page list, and filterPages keeps the player, channel-list and recommendation blocks
 * in mPages. For a player block, it then fetches program lists for the first five channels before
 * calling back. Failures report null in place of the missing data, and unsubscribe detaches the
 * view so late responses are ignored.
 */
package com.renrofen.plugin.aitv.presenter;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.aitv.bean.AiChannelPrograms;
import com.renrofen.plugin.aitv.bean.AiPlayerBlockPrograms;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.panel.AiPanelFragment;
import com.renrofen.plugin.aitv.util.AiTvTimeUtils;
import com.renrofen.pub.utils.GsonUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.Nullable;

public class AiPanelPresenter {

    public static final String LAYOUT_CODE_PLAYER_BLOCK = "layout_096";                //播放器区域
    public static final String LAYOUT_CODE_CHANNEL_LIST_BLOCK = "layout_097";          //频道列表区域
    public static final String LAYOUT_CODE_RECOMMEND_BLOCK = "layout_098";             //推荐条目区域
    private static final String TAG = "AiPanelPresenter";

    /**
     * Receives results. unsubscribe sets it to null, so each callback checks it before use.
     */
    private AiPanelFragment mView;
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Holds the kept blocks in response order; filterPages fills it and every non-null result
     * passes it to the view.
     */
    private ArrayList<Page> mPages = new ArrayList<>();

    public AiPanelPresenter(AiPanelFragment view) {
        mView = view;
    }

    //获取页面数据
    public void getPageData(String pageId) {
        Log.i(TAG, "getPageData: ");
        CmsRequests.getPage(pageId, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long count) {
                try {
                    // The TypeToken keeps the generic ModelResult<ArrayList<Page>> type so Gson
                    // can build the nested list.
                    ModelResult<ArrayList<Page>> pages = (ModelResult<ArrayList<Page>>) GsonUtil.fromjson(result, new TypeToken<ModelResult<ArrayList<Page>>>() {
                    }.getType());
                    // An absent or empty page list reports null pages and null programs, the same
                    // as a parse exception or a request error.
                    if (pages == null || pages.getData() == null || pages.getData().size() < 1) {
                        Log.i(TAG, "getPageData onNext: pages is null");
                        if (mView != null) {
                            mView.onPageDataResult(null, null);
                        }
                        return;
                    }
                    // On success no result is sent here; filterPages decides when the view is
                    // told.
                    filterPages(pages);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e(TAG, e.getMessage());
                    if (mView != null) {
                        mView.onPageDataResult(null, null);
                    }
                }

            }

            @Override
            public void onCmsError(long code, @Nullable String error, @Nullable String msg) {
                Log.i(TAG, "getPageData onError: ");
                if (mView != null) {
                    mView.onPageDataResult(null, null);
                }
            }
        });

    }

    //根据频道获取节目数据,只获取前五个频道的节目数据,并去掉尚未开始的节目
    private void getProgramListByChannels(final Page page) {
        Log.i(TAG, "getProgramListByChannels: ");
        // With fewer than five channel entries in the player block, report the pages without
        // program lists.
        if (page == null || page.getPrograms() == null || page.getPrograms().size() < 5) {
            Log.i(TAG, "getProgramListByChannels: player block channels error");
            if (null != mView && null != mView.getView()) {
                // Posting through the fragment's view runs the result on the UI thread. The
                // runnable re-checks mView because unsubscribe may run before it executes.
                mView.getView().post(() -> {
                    if (mView != null) {
                        mView.onPageDataResult(mPages, null);
                    }
                });
            }
            return;
        }

        //以逗号拼接前五个频道的contentId
        StringBuffer contentIds = new StringBuffer();
        for (int i = 0; i < 5; i++) {
            contentIds.append(page.getPrograms().get(i).getContentId()).append(",");
        }
        String ids = contentIds.toString();
        // Drops the trailing comma, e.g. ids A to E give "A,B,C,D,E," and become "A,B,C,D,E".
        ids = ids.substring(0, ids.length() - 1);
        CmsRequests.getAiProgramListByChannels(ids, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String result, long count) {
                Log.i(TAG, "getProgramListByChannels onNext: ");
                if (mView != null) {
                    AiPlayerBlockPrograms aiPlayerBlockPrograms = GsonUtil.fromjson(result, AiPlayerBlockPrograms.class);
                    // The response must hold exactly one entry for each of the five requested
                    // channels; otherwise pages are reported without programs.
                    if (aiPlayerBlockPrograms == null || aiPlayerBlockPrograms.getData() == null || aiPlayerBlockPrograms.getData().size() != 5) {
                        Log.i(TAG, "getProgramListByChannels onNext: aiPlayerBlockPrograms is error");
                        mView.onPageDataResult(mPages, null);
                        return;
                    }
                    for (AiChannelPrograms aiChannelPrograms : aiPlayerBlockPrograms.getData()) {
                        // Removal goes through the iterator so the list can shrink while it is
                        // being walked.
                        Iterator<AiProgram> iterator = aiChannelPrograms.getPrograms().iterator();
                        while (iterator.hasNext()) {
                            AiProgram aiProgram = iterator.next();
                            // Programs whose start time is later than the current time from
                            // AiTvTimeUtils are dropped, so only started programs remain.
                            if (aiProgram.getStartTime() > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                                iterator.remove();
                            }
                        }
                    }
                    mView.onPageDataResult(mPages, aiPlayerBlockPrograms.getData());
                }
            }

            @Override
            public void onCmsError(long code, @Nullable String error, @Nullable String msg) {
                if (mView != null) {
                    mView.onPageDataResult(mPages, null);
                }
            }
        });
    }


    //过滤出需要的数据
    private void filterPages(ModelResult<ArrayList<Page>> result) {
        if (result == null || result.getData() == null) {
            return;
        }

        boolean hasPlayerBlock = false;
        for (Page page : result.getData()) {
            if (page.getLayoutCode() == null) {
                continue;
            }
            switch (page.getLayoutCode()) {
                case LAYOUT_CODE_PLAYER_BLOCK:        //播放器区域
                    hasPlayerBlock = true;
                    // There is no break here: the player block falls through and is also added to
                    // mPages after its program request has been sent.
                    getProgramListByChannels(page);
                case LAYOUT_CODE_CHANNEL_LIST_BLOCK:  //频道列表区域
                case LAYOUT_CODE_RECOMMEND_BLOCK:     //推荐条目区域
                    mPages.add(page);
                    break;
                default:

            }
        }
        // Without a player block no program request is made, so the result is reported now;
        // otherwise the request's callback reports it.
        if (!hasPlayerBlock && mView != null) {
            mView.onPageDataResult(mPages, null);
        }
    }

    public void unsubscribe() {
        mDisposables.clear();
        // Once mView is null, any response arriving afterwards skips the view.
        mView = null;
    }

}
