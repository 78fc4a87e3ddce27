/*
 * Drives a program-collection detail screen. init picks a data path from the type string and loads
 * the collection: the CS path goes through ContentContract, and the TX-CS path makes two
 * CmsRequests calls. The results fill the view's titles, description, background and left program
 * list. Focusing a program fetches or reuses its episodes through the chosen DataStrategy and
 * fills the right list; the first time episodes appear, playback starts and a page view is
 * reported. leftPosition and playIndex track the selected program and episode and are shared by
 * the focus, click, episode-change and auto-advance handlers. onActivityDestroy drops the view,
 * and the asynchronous callbacks check for that before touching it.
 */
package com.renrofen.plugin.details.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renrofen.ExchangeDataUtil;
import com.renrofen.UserCenter;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentCsContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.details.bean.TencentCs;
import com.renrofen.plugin.details.bean.TencentCsPs;
import com.renrofen.plugin.details.bean.TencentCsPsData;
import com.renrofen.plugin.details.strategy.CallBack;
import com.renrofen.plugin.details.strategy.DataStrategy;
import com.renrofen.plugin.details.strategy.NullStrategy;
import com.renrofen.plugin.details.strategy.PsStrategy;
import com.renrofen.plugin.details.strategy.TxPsStrategy;
import com.renrofen.plugin.details.view.ProgramCollectionDetailsView;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.pub.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

public class ProgramCollectionDetailsPresenter {
    /**
     * Separator passed to CBoxTextUtils.join between the video type and video class for the second
     * title line.
     */
    private static final String SEPARATION = "·";
    private static final String TAG = "ProgramCollectionDetail";

    private Context context;

    /**
     * Index of the selected program in the left list; it indexes content.getData() on the CS path
     * and tencentCsPs.getData() on the TX-CS path, starts at 0 and is moved to the playId match
     * when a list loads.
     */
    public int leftPosition;

    /**
     * Chosen once in init; every episode lookup, remote fetch, play-content query and playback
     * call goes through it.
     */
    private DataStrategy strategy;

    //strategies cached by type
    private Map<String, DataStrategy> strategyMap = new HashMap<>();

    private ProgramCollectionDetailsView view;
    private String contentId;
    private String playId;
    /**
     * Set only by the CS load; when non-null, later methods treat the screen as the CS path and
     * ignore the TX-CS list.
     */
    private Content content;
    /**
     * Program list for the TX-CS path, used as the fallback whenever content is null.
     */
    private TencentCsPs tencentCsPs;
    private long mToken;

    /**
     * Makes setRightData start playback and report the page view only once; after that, focus
     * changes only refresh the right list.
     */
    private boolean isInit = false;
    /**
     * Episode index within the selected program; onActivityResume replays it.
     */
    public int playIndex;
    private TopView topView;
    /**
     * Episode id to start from; setRightData picks the episode whose id matches it, else index 0.
     */
    private String mCpId;
    /**
     * Content used for reporting: the CS result itself, or a Content built by exChangeData from
     * the TX-CS header.
     */
    private Content sensorContent;
    /**
     * Last known collection state; collectClick branches on it and only the collection callbacks
     * change it.
     */
    private boolean isCollect = false;
    private TencentCs tencentCs;
    /**
     * Id of the latest program whose episodes were requested; a remote reply for any other id is
     * dropped, so a stale reply cannot overwrite the right list.
     */
    private String requestId;

    /**
     * Only stores the view; nothing loads until init.
     */
    public ProgramCollectionDetailsPresenter(ProgramCollectionDetailsView view) {

        this.view = view;
    }

    /**
     * Must run before the other public methods, since it sets the context and the strategy. A
     * non-empty playId_temp takes priority over playId, e.g. playId "a" with playId_temp "b"
     * preselects "b".
     */
    public void init(Context context, String contentId, String type, String playId,
                     String playId_temp, String cpId, TopView mTopView) {
        this.mCpId=cpId;
        Log.e(TAG, "init: "+contentId+","+type+","+playId);
        this.context = context;
        this.contentId = contentId;
        this.playId = TextUtils.isEmpty(playId_temp)?playId:playId_temp;
        topView = mTopView;
        // "TX-CS" starts two requests at once, one for the header and one for the program list,
        // and uses the TX-PS strategy. "CS" loads one Content with the PS strategy. Any other type
        // gets the empty-key NullStrategy and loads nothing.
        switch (type) {
            case "TX-CS":
                getTencentContent(contentId);
                getTencentSubContent(contentId);
                strategy = getDataStrategy("TX-PS");
                break;
            case "CS":
                getContent(contentId);
                strategy = getDataStrategy("PS");
                break;
            default:
                strategy = getDataStrategy("");
                break;
        }

        // Collection state is requested for every type, independently of the content loads.
        getCollectState();
    }

    /**
     * Asks UserCenter whether contentId is collected, then sets isCollect and picks the collect
     * button drawable from the answer.
     */
    private void getCollectState() {
        UserCenter.getCollectState(contentId, new ICollectionStatusCallback() {
            @Override
            public void notifyCollectionStatus(boolean collect, Long collectTime) {
                isCollect = collect;
                if (view == null){
                    return;
                }
                if (collect){
                    view.setCollectBackground(R.drawable.details_collect_selector);
                }else {
                    view.setCollectBackground(R.drawable.no_collect_selector);
                }
            }
        });
    }

    /**
     * Loads the CS collection through a ContentContract presenter; only onContentResult acts,
     * while errors and sub-content results are ignored.
     */
    private void getContent(String contentId) {
        ContentContract.ContentPresenter contentPresenter =
                new ContentContract.ContentPresenter(context, new ContentContract.View() {
                    @Override
                    public void onContentResult(String requestId, Content contentRst) {

                        Log.e(TAG, "onContentResult: "+requestId);
                        if (view == null){
                            return;
                        }
                        // A null result leaves the screen unfilled.
                        if (contentRst != null){
                            topView.setData(contentRst);

                            sensorContent = contentRst;
                            Log.e(TAG, "onContentResult: "+contentRst.getTitle());
                            Log.e(TAG, "onContentResult: "
                                    +(contentRst.getData() != null ? contentRst.getData().size() : 0));

                            // Finds the program whose id equals playId so it is preselected; with
                            // no match, leftPosition keeps its current value.
                            if (!TextUtils.isEmpty(playId)){
                                if (contentRst.getData()!=null){
                                    for (int i = 0;i<contentRst.getData().size() ;i++ ){
                                        if (TextUtils.equals(contentRst.getData().get(i).getContentID(),playId)){
                                            leftPosition = i;
                                            break;
                                        }
                                    }
                                }
                            }

                            view.setLeftSelect(leftPosition);
                            view.setLeftData(contentRst.getData());
                            view.setTitle1(contentRst.getTitle());
                            view.setDescription(contentRst.getDescription());
                            String join = CBoxTextUtils.join(
                                    new String[]{contentRst.getVideoType(), contentRst.getVideoClass()}, SEPARATION
                            );
                            view.setTitle2(join);

                            view.updateBackGround(contentRst.getBackgroundImg(), contentRst.getTags(),
                                    contentRst.getVideoType(), contentRst.getVideoClass());

                            // Stored only after the view is filled; from here on, getContent,
                            // playVideo and getContentId treat the screen as the CS path.
                            content = contentRst;

                            // The size check keeps an out-of-range leftPosition from throwing;
                            // when it passes, the preselected program's episodes load just as if
                            // the user had focused it.
                            if (content.getData() != null && content.getData().size() > leftPosition) {
                                leftAdapterFocusChange(content.getData().get(leftPosition));
                                view.setLeftAdapterFocusPosition(leftPosition);
                            }
                        }
                    }

                    @Override
                    public void onSubContentResult(String requestId, ArrayList<SubContent> result) {

                    }

                    @Override
                    public void onError(Context context, String code, String desc) {

                    }
                });
        contentPresenter.getContent(contentId, true);
    }

    /**
     * Fetches the TX-CS header, parses it with Gson and fills the titles, description and
     * background; the program list comes separately from getTencentSubContent.
     */
    private void getTencentContent(String contentId) {
        CmsRequests.getTencentCs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                if (view == null){
                    return;
                }
                // Kept so that getContent() can build a Content for collecting when no CS content
                // exists.
                tencentCs = GsonUtil.fromjson(result, TencentCs.class);
                if (tencentCs != null) {
                    if (tencentCs.data != null) {

                        TencentCsContent csResultValue = tencentCs.data;

                        exChangeData(csResultValue);

                        view.setTitle1(csResultValue.title);
                        view.setDescription(csResultValue.description);
                        String join = CBoxTextUtils.join( new String[] {csResultValue.typeName,csResultValue.subType}, SEPARATION);
                        view.setTitle2(join);

                        // This path has no tags, so an empty string is passed.
                        view.updateBackGround(csResultValue.bgImage, "",
                                csResultValue.typeName, csResultValue.subType);

                    }
                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.e(TAG, "onCmsError: "+code);
            }
        });
    }

    /**
     * Copies the header fields onto a new Content so the top view and reporting use the same type
     * as on the CS path; the local variable shadows the content field, which stays null.
     */
    private void exChangeData(TencentCsContent csResultValue) {
        Content content = new Content();
        content.setContentID(csResultValue.collectionId);
        content.setContentUUID(csResultValue.columnId);
        content.setContentType(csResultValue.contentType);
        content.setTitle(csResultValue.title);
        content.setVideoType(csResultValue.typeName);
        content.setVideoClass(csResultValue.subType);

        ProgramCollectionDetailsPresenter.this.sensorContent = content;

        topView.setData(content);
    }

    /**
     * Fetches the TX-CS program list and, like the CS load, preselects the program matching playId
     * and loads its episodes.
     */
    private void getTencentSubContent(String contentId) {
        CmsRequests.getTencentCsPs(contentId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {

                if (view == null){
                    return;
                }
                tencentCsPs = GsonUtil.fromjson(result, TencentCsPs.class);
                if (tencentCsPs != null) {


                    if (!TextUtils.isEmpty(playId)){
                        if (tencentCsPs.getData()!=null){
                            for (int i = 0;i<tencentCsPs.getData().size() ;i++ ){
                                // Programs on this path are matched by seriessubId rather than by
                                // a content id.
                                if (TextUtils.equals(tencentCsPs.getData().get(i).getSeriessubId(),playId)){
                                    leftPosition = i;
                                    break;
                                }
                            }
                        }
                    }

                    view.setLeftSelect(leftPosition);
                    view.setLeftData(tencentCsPs.getData());
                    if (tencentCsPs.getData() != null && tencentCsPs.getData().size() > leftPosition) {
                        leftAdapterFocusChange(tencentCsPs.getData().get(leftPosition));
                        view.setLeftAdapterFocusPosition(leftPosition);
                    }

                }
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                Log.e(TAG, "onCmsError: "+code);
            }
        });
    }

    /**
     * Shows the episodes of the program focused in the left list, loading them first if needed.
     */
    public void leftAdapterFocusChange(Object object) {

        if (view == null){
            return;
        }
        // Any object other than SubContent or TencentCsPsData leaves the id empty, and the empty
        // id is looked up as is.
        String contentId = "";
        if (object instanceof SubContent) {

            contentId = ((SubContent) object).getContentID();
        } else if (object instanceof TencentCsPsData) {
            contentId = ((TencentCsPsData) object).getSeriessubId();
        }

        // A non-null cached entry means the episodes are already loaded and can be shown at once.
        Object data = strategy.getData(contentId);
        Log.e(TAG, "leftAdapterFocusChange: "+contentId+","+(data != null));
        if (data == null) {
            // Clears the right list while the fetch runs, so it does not keep showing the previous
            // program's episodes.
            view.setRightData(null);
            //only the latest request updates the right list
            this.requestId = contentId;
            // contentId is reassigned above, so the anonymous callback needs a final copy.
            String finalContentId = contentId;
            strategy.getRemoteData(mToken, contentId, new CallBack() {
                @Override
                public void onSuccess(String requestId, Object result) {
                    Log.e(TAG, "onSuccess: "+ finalContentId);
                    // For example, focusing A and then B before A's reply arrives sets requestId
                    // to B, so A's reply is ignored and only B fills the list.
                    if (TextUtils.equals(ProgramCollectionDetailsPresenter.this.requestId,requestId)) {
                        setRightData(finalContentId);
                    }
                }

                @Override
                public void onError() {
                }
            });
        } else {
            setRightData(contentId);
        }
    }

    /**
     * Reads the cached episode data for id, picks the start episode and fills the right list. It
     * returns without changes when the data is a known type with no episodes. Data of any other
     * type, including null, skips the scan and still pushes strategy.getSubData(id) with pos 0.
     */
    public void setRightData(String id) {
        if (view == null){
            return;
        }
        Log.e(TAG, "setRightData: "+id);
        Object data = strategy.getData(id);
        int pos = 0;
        if (data instanceof TencentContent) {
            TencentContent tencentContent = (TencentContent) data;
            setRightVipFlag(tencentContent);

            List<TencentSubContent> subData = tencentContent.subData;
            if (subData != null && subData.size() > 0) {
                for (int i = 0; i < subData.size(); i++) {
                    // The loop does not break, so when several episodes match mCpId the last one
                    // is used; with no match, pos stays 0.
                    if (TextUtils.equals(subData.get(i).programId,mCpId)){
                        pos = i;
                    }
                }
            } else {
                Log.d(TAG, "setRightData1: subData is null...");
                return;
            }
        } else if (data instanceof Content) {
            List<SubContent> subData = ((Content) data).getData();
            if (subData != null && subData.size() > 0) {
                for (int i = 0; i < subData.size(); i++) {
                    if (TextUtils.equals(subData.get(i).getContentID(),mCpId)){
                        pos = i;
                    }
                }
            } else {
                Log.d(TAG, "setRightData2: subData is null...");
                return;
            }
        }
        // The right list is refilled on every call; the block below runs once per presenter.
        view.setRightData(strategy.getSubData(id));
        if (!isInit) {
            Log.e(TAG, "setRightData isInit: "+isInit);
            isInit = true;
            // The first filled list starts the episode at pos without a click report, shows its
            // play content and reports one page view.
            playVideo(pos);
            view.setPlayContent(strategy.getPlayContent(id,pos));
            uploadDetailPageView();

        }
    }

    /**
     * Shows the vip flag of the given Tencent content.
     */
    private void setRightVipFlag(TencentContent tencentContent) {
        // When cInjectId is "1" and vipFlag is non-empty and not "0", vipFlag is shown. Otherwise
        // payStatus is shown unless it is empty or "8", else 0; e.g. cInjectId "2" with payStatus
        // "3" shows 3, and with payStatus "8" shows 0.
        if (view == null){
            return;
        }
        if (tencentContent != null) {
            if ("1".equals(tencentContent.cInjectId)
                    && !TextUtils.isEmpty(tencentContent.vipFlag)
                    && !"0".equals(tencentContent.vipFlag)) {

                view.setVipFlag(Integer.parseInt(tencentContent.vipFlag));
            } else {
                if (!TextUtils.isEmpty(tencentContent.payStatus) &&
                        !"8".equals(tencentContent.payStatus)) {
                    view.setVipFlag(Integer.parseInt(tencentContent.payStatus));
                } else {
                    view.setVipFlag(0);
                }
            }
        }
    }

    /**
     * Returns the cached strategy for the type, creating it on first use.
     */
    private DataStrategy getDataStrategy(String type) {

        // Strategies are cached per type key, so asking again for the same key returns the same
        // instance together with the data it has loaded.
        DataStrategy s = strategyMap.get(type);

        if (s != null) {
            return s;
        }

        switch (type) {
            case "PS":
                s = new PsStrategy();
                strategyMap.put(type, s);
                break;
            case "TX-PS":
                // Takes the view's player callback, so the view must still be set when this key is
                // first requested.
                s = new TxPsStrategy(view.getPlayerCallback());
                strategyMap.put(type, s);
                break;
            // Any other key, including the empty one from init, gets a NullStrategy.
            default:
                s = new NullStrategy();
                strategyMap.put(type, s);
                break;
        }
        return s;
    }

    /**
     * A click on an episode in the right list plays it and reports the click, which automatic
     * playback does not do.
     */
    public void rightAdapterOnClick(int position) {
        playVideo(position,true);
    }

    private void playVideo(int position) {
        playVideo(position,false);
    }

    /**
     * Plays the episode at position in the program at leftPosition, using the CS list when content
     * is set and the TX-CS list otherwise; with neither loaded, nothing plays. playIndex is
     * updated first, even if playback then fails. Exceptions, such as an out-of-range index, are
     * caught and printed, so callers never see them.
     */
    private void playVideo(int position , boolean isSensor) {
        if ( view == null){
            return;
        }
        try {
            playIndex = position;

            if (content != null && content.getData() != null ){

                strategy.playVideo(view.getVideoPlayerView(),
                        content.getData().get(leftPosition).getContentID(), position, 0);

                if (isSensor){
                    uploadSensorClick(position,"newtv");
                }

            }else if (tencentCsPs!=null){

                strategy.playVideo(view.getVideoPlayerView(),
                        tencentCsPs.getData().get(leftPosition).getSeriessubId(), position, 0);

                if (isSensor){
                    uploadSensorClick(position,"tx");
                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Opens the details page of the selected program, typed "PS" or "TX-PS" after the list it came
     * from; with no list loaded, the id and type stay empty and the jump still runs.
     */
    public void jump() {


        String contentId = "";
        String type = "";
        if (content != null && content.getData() != null && content.getData().size()> leftPosition){
            contentId = content.getData().get(leftPosition).getContentID();
            type = "PS";
        }else if (tencentCsPs!=null && tencentCsPs.getData() != null
                && tencentCsPs.getData().size()> leftPosition){
            contentId = tencentCsPs.getData().get(leftPosition).getSeriessubId();
            type = "TX-PS";
        }
        // The click is reported before the jump, and the type fields fall back to empty strings
        // when no reporting content has loaded.
        sensor("", "查看节目集", "按钮", "",
                sensorContent==null?"":sensorContent.getVideoType(),
                sensorContent==null?"":sensorContent.getVideoClass(),
                sensorContent==null?"":sensorContent.getContentType());
        Router.activityJump(context,"OPEN_DETAILS",type,contentId,"");
    }

    /**
     * Toggles from isCollect, which holds the last confirmed state; a second click before the
     * callback arrives branches the same way as the first.
     */
    public void collectClick() {

        if(isCollect) {
            removeCollect();
        } else {
            addCollect();
        }
    }

    /**
     * Does nothing until one of the two collection sources has loaded.
     */
    private void removeCollect() {

        Content contentPrivate = getContent();
        if (contentPrivate == null){
            return;
        }

        if (contentPrivate != null){
            UserCenter.deleteSomeCollect(
                    contentPrivate, contentPrivate.getContentID(),
                    new DBCallback<String>() {
                        @Override
                        public void onResult(int what, String result) {

                            if (view == null){
                                return;
                            }
                            // Code 0 is success; a failure leaves the item collected.
                            isCollect = what != 0;

                            if (!isCollect) {
                                view.setCollectBackground(R.drawable.no_collect_selector);
                            }

                            if (what == 0) {
                                Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            }
                            // The removal is reported whatever the result code, while the toast
                            // and drawable change only on success.
                            sensor("", "取消收藏", "按钮", "",
                                   sensorContent==null?
                                           "":sensorContent.getVideoType(),
                                    sensorContent == null?"":sensorContent.getVideoClass(),
                                    sensorContent==null?
                                            "":sensorContent.getContentType());
                        }
                    });
        }

    }

    /**
     * Unlike removal, a failed add changes nothing: no state update, report, toast or drawable.
     */
    private void addCollect() {

        Content contentPrivate = getContent();
        if (contentPrivate == null){
            return;
        }
        UserCenter.addCollect(contentPrivate, 0,
                new DBCallback<String>() {
                    @Override
                    public void onResult(int what, String result) {

                        if (view == null){
                            return;
                        }
                        if (what == 0) {
                            isCollect = true;

                            sensor("", "收藏", "按钮", "",
                                    sensorContent==null?
                                            "":sensorContent.getVideoType(),
                                    sensorContent==null?"":
                                            sensorContent.getVideoClass(),
                                    sensorContent==null?
                                            "":sensorContent.getContentType());
                            Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                            view.setCollectBackground(R.drawable.details_collect_selector);
                        }
                    }
                });
    }

    /**
     * Returns the CS content when it is loaded; otherwise it converts the TX-CS header on each
     * call. It returns null when neither is loaded.
     */
    private Content getContent() {
        if (content == null && tencentCs != null) {
            return ExchangeDataUtil.exchangeTencentCsToContent(tencentCs.data);
        }
        return content;
    }

    /**
     * Restarts the last played episode and reports another page view; playVideo does nothing when
     * no list is loaded yet.
     */
    public void onActivityResume() {
        playVideo(playIndex);
        uploadDetailPageView();
    }

    /**
     * Afterwards, pending callbacks and the entry points that check the view return early.
     */
    public void onActivityDestroy() {
        view = null;
    }

    /**
     * Keeps playIndex in step with the player, so a resume restarts the episode that was playing,
     * and shows its play content.
     */
    public void onEpisodeChange(int position, int total) {
        playIndex = position;
        if (view != null){
            view.setPlayContent(strategy.getPlayContent(getContentId(),position));
        }
    }

    /**
     * Id of the program at leftPosition from whichever list is loaded, CS first; an empty string
     * when neither is loaded.
     */
    private String getContentId(){
        String contentId_temp = "";
        if (content != null) {
            contentId_temp = content.getData().get(leftPosition).getContentID();
        } else if (tencentCsPs != null) {
            contentId_temp = tencentCsPs.getData().get(leftPosition).getSeriessubId();
        }
        return contentId_temp;
    }

    /**
     * Number of programs in the loaded list, CS first; 0 when neither is loaded.
     */
    private int getProgramCollectionSize(){
        if (content != null) {
            return content.getData().size();
        } else if (tencentCsPs != null) {
            return tencentCsPs.getData().size();
        }
        return 0;
    }

    /**
     * Advances to the next program after the current one's last episode ends. With an empty list,
     * size - 1 is -1, so the check below also ends playback. Otherwise, with 5 programs and
     * leftPosition 2, it moves to 3, and that program plays from cached data or after a fetch.
     */
    public void allPlayComplete() {
        if (view == null){
            return;
        }
        //the last program of the collection has finished
        if (leftPosition >= getProgramCollectionSize() -1){
            view.playEnd();
            return;
        }

        int programCollectionSize = getProgramCollectionSize();
        if (programCollectionSize > 0){
            leftPosition = (++leftPosition)%programCollectionSize;
        }
        String contentId_temp = getContentId();
        Object data = strategy.getData(contentId_temp);
        if (data != null){
            play(contentId_temp);
        }else {
            // Uses the same latest-request rule as the focus handler; once the check passes,
            // requestId equals contentId_temp, so that program is played.
            requestId = contentId_temp;
            strategy.getRemoteData(mToken, contentId_temp, new CallBack() {
                @Override
                public void onSuccess(String requestId, Object result) {
                    if (TextUtils.equals(ProgramCollectionDetailsPresenter.this.requestId,requestId)){
                        play(requestId);
                    }
                }
                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Shows the program's first episode, refreshes the lists and starts episode 0. If the right
     * list has focus, only that list is refreshed; otherwise focus moves to the new program in the
     * left list and setRightData refills the right list.
     */
    private void play(String contentId_temp) {
        if (view == null){
            return;
        }
        view.setPlayContent(strategy.getPlayContent(contentId_temp,0));

        if (view.recyclerViewHasFocus()){
            view.notifyRightAdapter();
        }else {
            view.setLeftAdapterFocusPosition(leftPosition);
            setRightData(contentId_temp);
        }

        view.notifyLeftAdapter();
        playVideo(0);
    }

    /**
     * Plays the episode after the view's current one within the selected program, and hands over
     * to allPlayComplete when that index reaches the episode count. With 10 episodes, position 9
     * gives loop 10, so the next program starts, while position 4 plays episode 5. A null episode
     * list always tries loop.
     */
    public void playNext() {

        if (view == null){
            return;
        }
        int playPositon = view.getPlayPositon();


        boolean allComplete = false;
        int loop = playPositon+1;

        List<?> subData = strategy.getSubData(getContentId());

        if (subData != null && subData.size()<=loop){
            allComplete = true;
        }
        Log.e(TAG, "playNext: "+loop+","+allComplete);
        if (allComplete){
            // move on to the next program
            allPlayComplete();
            // Selects the left item again because allPlayComplete may have moved leftPosition.
            view.setLeftSelect(leftPosition);
        }else {
            view.setPlayContent(strategy.getPlayContent(getContentId(), loop));
            view.notifyRightAdapter();
            playVideo(loop);
        }
    }


    /*reports a button click*/
    private void sensor(String substanceid, String substancename, String ClickType,
                        String recommendPosition, String firstLevelProgramType,
                        String secondLevelProgramType, String contentType) {

        // Builds the click payload and sends it through LoggerManager; any exception, including
        // one from building the payload, is caught and printed, so reporting never breaks the
        // action that triggered it.
        try {
            JSONObject jsonObject = setSensorProperties(
                    substanceid, substancename, ClickType, recommendPosition,
                    firstLevelProgramType, secondLevelProgramType,contentType);

            LoggerManager.get().buttonClick(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private JSONObject setSensorProperties(String substanceid, String substancename,
                                           String ClickType, String recommendPosition,
                                           String firstLevelProgramType, String secondLevelProgramType
            , String contentType) throws JSONException {
        // Needs a non-null sensorContent; the original_* fields come from it, the other fields
        // from the arguments, and the topic fields are always empty.
        String original_substanceType = sensorContent.getContentType();
        String original_substanceid = sensorContent.getContentID();
        String original_substancename = sensorContent.getTitle();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("substanceid",substanceid);
        jsonObject.put("substancename",substancename);
        jsonObject.put("topicID","");
        jsonObject.put("topicName","");
        jsonObject.put("topicPosition","");
        jsonObject.put("ClickType",ClickType);
        jsonObject.put("firstLevelProgramType",firstLevelProgramType);
        jsonObject.put("secondLevelProgramType",secondLevelProgramType);
        jsonObject.put("recommendPosition",recommendPosition);
        jsonObject.put("original_substanceid",original_substanceid);
        jsonObject.put("original_substancename",original_substancename);
        jsonObject.put("original_substanceType",original_substanceType);
        jsonObject.put("original_firstLevelProgramType",sensorContent.getVideoType());
        jsonObject.put("original_secondLevelProgramType",sensorContent.getVideoClass());
        jsonObject.put("contentType",contentType);
        return jsonObject;
    }

    /*reports the detail page view*/
    private void uploadDetailPageView() {

        // Skipped until some content has loaded; the type and id use the contentId given to init,
        // not the loaded content's id.
        if ( sensorContent!= null) {
            LoggerMap.get()
                    .setTypeAndId(contentId , sensorContent.getContentType(),sensorContent.getTitle());
            LoggerMap.get().put("firstLevelProgramType",
                    sensorContent.getVideoClass());
            LoggerMap.get().put("secondLevelProgramType",
                    sensorContent.getVideoType());
            LoggerMap.get().put("original_firstLevelProgramType",
                    sensorContent.getVideoClass());
            LoggerMap.get().put("original_secondLevelProgramType",
                    sensorContent.getVideoType());
            LoggerMap.get().put("original_substanceid", sensorContent.getContentID());
            LoggerMap.get().put("original_substancename", sensorContent.getTitle());
            LoggerMap.get().put("original_substanceType", sensorContent.getContentType());

            LoggerManager.get().detailPageView(LoggerMap.get().buildDetailPageView());
        }
    }

    /**
     * Reports a click on the episode at position in the selected program; "newtv" reads the CS
     * list, and any other type reads the TX-CS list. The reported position is one-based, e.g.
     * index 0 is sent as "1". Data of an unexpected type sends nothing, and exceptions are caught
     * and printed.
     */
    private void uploadSensorClick(int position,String type){

        try {
            if(TextUtils.equals(type,"newtv")){
                Object data = strategy.getData(content.getData().get(leftPosition).getContentID());

                if (data instanceof Content){
                    List<SubContent> subData = ((Content) data).getData();
                    if (subData != null && subData.size()>0){

                        SubContent subContent = subData.get(position);
                        sensor(subContent.getContentID(),subContent.getTitle(),"内容",
                                String.valueOf(position + 1), subContent.getTypeName(),
                                subContent.getSubType(), subContent.getContentType());
                    }
                }

            }else {
                Object data = strategy.getData(tencentCsPs.getData().get(leftPosition).getSeriessubId());

                if (data instanceof TencentContent){
                    List<TencentSubContent> subData = ((TencentContent) data).subData;
                    if (subData != null){
                        TencentSubContent subContent = subData.get(position);
                        sensor(subContent.programId,subContent.title,"内容",
                                String.valueOf(position + 1), subContent.typeName,
                                subContent.subType, subContent.contentType);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
