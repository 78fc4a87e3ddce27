/*
 * Shows one automatically filled content block inside a list. build turns the page's first program
 * data URL into a request URL, skips the request when that URL matches the one stored in the view
 * tag, and otherwise asks a DefaultPresenter to load it. The presenter answers through onResult,
 * which parses the JSON into one of three models chosen by block type and the page's AI flag,
 * creates a holder through the block builder, fills it and adds its item view. The view stays GONE
 * until a holder reports data, and destroy releases the builder, presenter and holder.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.libs.Constant;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.DeviceUtil;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.logger.LoggerMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tv.newtv.cboxtv.cms.mainPage.IBlock;
import tv.newtv.cboxtv.cms.mainPage.menu.MainNavManager;
import tv.newtv.cboxtv.cms.mainPage.model.AutoSuggest;
import tv.newtv.cboxtv.cms.mainPage.model.SensorAutoData;
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock;
import tv.newtv.plugin.mainpage.R;

public class AutoBlockTypeV2 extends LinearLayout implements DefaultConstract.View, IBlock {

    private static final String TAG = "AutoBlockTypeV2";

    private BlockBuilderV2 mBlockBuilder;
    /**
     * Holder whose item view is the current child; it is recycled and dropped before each new
     * request and in destroy.
     */
    private UniversalViewHolderV2 mHolder;
    /**
     * Created lazily on the first build and reused for every later request from this view.
     */
    private DefaultConstract.Presenter mPresenter;
    /**
     * Page and menu style saved by build and read in onResult and parseData, so a result is
     * handled against the most recent accepted build call.
     */
    private Page mPage;
    private int menuStyle;

    public AutoBlockTypeV2(@NonNull Context context, BlockBuilderV2 blockBuilder) {
        this(context, null, blockBuilder);
    }

    public AutoBlockTypeV2(@NonNull Context context, @Nullable AttributeSet attrs, BlockBuilderV2 blockBuilder) {
        this(context, attrs, 0, blockBuilder);
    }

    public AutoBlockTypeV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, BlockBuilderV2 blockBuilder) {
        super(context, attrs, defStyleAttr);
        mBlockBuilder = blockBuilder;
        initialize(attrs, defStyleAttr);
    }

    @Override
    public void destroy() {
        Log.d(TAG, "destroy()");
        if (mBlockBuilder != null) {
            mBlockBuilder.destroy();
            mBlockBuilder = null;
        }

        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }

        if (mHolder != null) {
            mHolder.onViewRecycled();
            mHolder = null;
        }

        removeAllViews();
    }

    private void initialize(AttributeSet attrs, int defStyleAttr) {
        setOrientation(VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
        // Hidden until onResult adds a holder that reports data; the RecyclerView item params
        // below let this view sit directly in a RecyclerView.
        setVisibility(GONE);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
    }

    /**
     * Returns without any request when the page has no programs; only the first program's data URL
     * is used even when there are more.
     */
    public void build(Page page, int style) {
        Log.d(TAG, "page: = " + page.toString());
        List<Program> programs = page.getPrograms();
        if (programs == null || programs.size() == 0) {
            return;
        }


        String url = "";
        // An AI flag of exactly "1" selects the extra device and user parameters in
        // translateDataUrl; any other value, null included, takes the non-AI form.
        if (TextUtils.equals("1",page.isAI())) {
            url=translateDataUrl(page, programs.get(0).getDataUrl(),true);
        }else{
            url=translateDataUrl(page, programs.get(0).getDataUrl(),false);
        }
        Log.e(TAG, "build: url = " + url );

        // The request URL from the last accepted build is kept under auto_block_tag_id; an
        // identical URL returns here, leaving the current children, holder and stored page
        // untouched.
        Object tag = getTag(R.id.auto_block_tag_id);
        if (tag instanceof String && TextUtils.equals(url, (String) tag )) {
            return;
        }

        // The old holder is recycled before its view is removed, so a new result starts from an
        // empty layout.
        if(mHolder!=null){
            mHolder.onViewRecycled();
            mHolder = null;
        }
        if (getChildCount() > 0) {
            removeAllViews();
        }

        mPage = page;
        menuStyle = style;

        if (mPresenter == null) {
            mPresenter = new DefaultConstract.DefaultPresenter(getContext(), this);
        }

        // The index "0" travels with the request and comes back in onResult's params, which then
        // inserts the holder view at position 0.
        HashMap params = new HashMap<String, String>();
        params.put("url", url);
        params.put("index", Integer.toString(0));
        mPresenter.request((String) params.get("url"), params);

        // Stored after the request starts, so a later build with the same URL is skipped whether
        // or not this request returns data.
        setTag(R.id.auto_block_tag_id, url);
    }

    /**
     * Only block type "8" is rewritten; the pairs are joined with "&", so they extend a query
     * string already present in the data URL. With isAI false, app key k and channel c, "/x?a=1"
     * becomes "/x?a=1&appKey=k&channelCode=c".
     */
    private String translateDataUrl(Page page, String autoDataUrl,boolean isAI) {
        String blockType = page.getBlockType();
        if ("8".equals(blockType)) {
            // Runs before the isAI check, so the scene and section entries in LoggerMap are
            // written for both forms, while the returned field value is appended only in the AI
            // form.
            String urlValue = getUrlValue(autoDataUrl, "");
            StringBuilder sb = new StringBuilder(autoDataUrl);
            if (isAI) {
                sb.append("&version=");
                sb.append(DeviceUtil.getAppVersion(getContext()));
                sb.append("&uuid=");
                sb.append(SPrefUtils.getValue(Constant.UUID_KEY, ""));
                sb.append("&channelCode=");
                sb.append(Libs.get().getChannelId());
                sb.append("&field=");
                sb.append(urlValue);
                sb.append("&userid=");
                sb.append(SharePreferenceUtils.getUserId(getContext()));
            } else {
                sb.append("&appKey=");
                sb.append(Libs.get().getAppKey());
                sb.append("&channelCode=");
                sb.append(Libs.get().getChannelId());
            }
            return sb.toString();
        } else {
            return autoDataUrl;
        }
    }

    /**
     * Returns defaultValue unchanged when the URL has no sceneType parameter. Otherwise the prefix depends on
     * the nav page title at build time: sceneType=abc gives "search_abc", "mine_abc" or
     * "content_abc". The same value is also stored as section_id in the shared LoggerMap.
     */
    private String getUrlValue(String autoDataUrl, String defaultValue) {
        String urlValue = defaultValue;
        Map<String, String> params = LoggerMap.urlSplit(autoDataUrl);
        Log.d(TAG, "build: " + params.toString());
        Set<String> keys = params.keySet();
        for (String key : keys) {
            if (TextUtils.equals("sceneType", key)) {
                String sceneId = params.get(key);
                LoggerMap.get().put("scene_id",sceneId);
                if (TextUtils.equals(MainNavManager.getInstance().getPageTitle(),"搜索")){
                    Log.d(TAG, "build: pageTitle = " + MainNavManager.getInstance().getPageTitle());
                    LoggerMap.get().put("currentPageType", "搜索");
                    LoggerMap.get().put("section_id", "search_"+sceneId);
                    urlValue="search_"+sceneId;
                }else if (TextUtils.equals(MainNavManager.getInstance().getPageTitle(),"我的")){
                    LoggerMap.get().put("currentPageType", "我的");
                    LoggerMap.get().put("section_id", "mine_"+sceneId);
                    urlValue="mine_"+sceneId;
                }else {
                    LoggerMap.get().put("currentPageType", "推荐位");
                    LoggerMap.get().put("section_id", "content_"+sceneId);
                    urlValue="content_"+sceneId;
                }
            }
        }
        return urlValue;
    }

    /**
     * A layout code of "layout_008" splits on "_" to give the list tag "cell_008_1". A code
     * without "_" or a missing holder throws, and the catch keeps any tag already set before that
     * point.
     */
    private void updateViewProperties() {
        try {
            mHolder.itemView.setTag(mPage.getLayoutCode());
            EightBlock list = mHolder.itemView.findViewById(R.id.layout_list);
            if (list != null && !TextUtils.isEmpty(mPage.getLayoutCode())) {
                list.setTag("cell_" + mPage.getLayoutCode().split("_")[1] + "_1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a prior build, since mPage is read without a null check. Each branch calls removeSelf
     * when parsing gives no items or the builder is gone after destroy; a holder that reports no
     * data stays in mHolder without being added, and the block remains hidden.
     */
    @Override
    public void onResult(@NonNull String json, @Nullable HashMap<?, ?> params) {
        int index = -1;
        if (params != null && params.containsKey("index")) {
            // The index arrives as the string build put in; without an index entry the view is
            // appended at the end instead.
            index = Integer.parseInt((String) params.get("index"));
        }


        // Block type "6" is read as an AutoBlock with rows; type "8" is read as SensorAutoData
        // when the AI flag is "1" and as AutoSuggest otherwise. Any other type leaves the view
        // untouched.
        if("6".equals(mPage.getBlockType())){
            AutoBlock autoBlock = GsonUtil.fromjson(json,AutoBlock.class);
            if (autoBlock == null || autoBlock.getRows() == null || autoBlock.getRows().size() <= 0 || mBlockBuilder == null) {
                removeSelf();
                return;
            }

            mHolder = mBlockBuilder.onCreateViewHolder(this, 8);
            updateViewProperties();

            boolean hasData = parseData(mHolder, autoBlock);
            if (!hasData) {
                return;
            }
            if (index != -1) {
                addView(mHolder.itemView, index);
            } else {
                addView(mHolder.itemView);
            }
            // Made visible only after the view is attached, so an empty or failed result keeps the
            // GONE state from initialize.
            setVisibility(VISIBLE);
        }else if("8".equals(mPage.getBlockType())){
            if(TextUtils.equals(mPage.isAI(),"1")){
                Log.e(TAG, "onResult: layoutCode = "+mPage.getLayoutCode()+" ," +
                        "sensorResult" + json);
                SensorAutoData autoData = GsonUtil.fromjson(json, SensorAutoData.class);
                if (autoData == null || autoData.getData() == null || autoData.getData().size() <= 0 || mBlockBuilder == null) {
                    removeSelf();
                    return;
                }

                mHolder = mBlockBuilder.onCreateViewHolder(this, 8);
                updateViewProperties();

                boolean hasData = parseData(mHolder, autoData);
                if (!hasData) {
                    return;
                }
                if (index != -1) {
                    addView(mHolder.itemView, index);
                } else {
                    addView(mHolder.itemView);
                }
                setVisibility(VISIBLE);
            }else{
                AutoSuggest autoSuggestData = GsonUtil.fromjson(json, AutoSuggest.class);
                if (autoSuggestData == null || autoSuggestData.getData() == null || autoSuggestData.getData().size() <= 0 || mBlockBuilder == null) {
                    removeSelf();
                    return;
                }

                mHolder = mBlockBuilder.onCreateViewHolder(this, 8);
                updateViewProperties();

                boolean hasData = parseData(mHolder, autoSuggestData);
                if (!hasData) {
                    return;
                }
                if (index != -1) {
                    addView(mHolder.itemView, index);
                } else {
                    addView(mHolder.itemView);
                }
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The three overloads only forward to the matching holder.update with the stored page and menu
     * style; its boolean tells onResult whether to attach the view.
     */
    private boolean parseData(UniversalViewHolderV2 holder, SensorAutoData autoData) {
        return holder.update(autoData, mPage, menuStyle);
    }

    private boolean parseData(UniversalViewHolderV2 holder, AutoBlock autoBlock) {
        return holder.update(autoBlock, mPage, menuStyle);
    }

    private boolean parseData(UniversalViewHolderV2 holder,AutoSuggest autoSuggestData) {
        return holder.update(autoSuggestData, mPage, menuStyle);
    }
    private void removeSelf() {

    }

    @Override
    public void onError(@NonNull Context context, @NonNull String requestUrl, @Nullable String message) {

    }
}
