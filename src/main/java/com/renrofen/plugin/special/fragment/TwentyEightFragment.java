/*
 * Special-topic page that shows a vertical list of items loaded from a CMS data address.
 * setModuleInfo takes the first program of the first page block, adds app key, channel and version
 * query parameters, and hands the address to a presenter. onResult parses the reply, fills the
 * adapter and then moves focus to the adapter's default view. Key handling sends D-pad up from the
 * first row to the home button, and item clicks open a screen through JumpScreenInvoker.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.contract.DefaultConstract;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.special.Bean.IntelligentThematic;
import com.renrofen.plugin.special.adapter.TwentyEightAdapter;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.plugin.special.player.view.CusRecycleView;
import com.renrofen.plugin.special.player.view.NewTvLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * 28 页
 */
public class TwentyEightFragment extends BaseSpecialContentFragment implements DefaultConstract.View,AdapterListen<IntelligentThematic.DataBean> {

    private CusRecycleView mRecycleView;
    /**
     * Holds the list from the last successful response and is replaced by each new one.
     */
    private List<IntelligentThematic.DataBean> sensorContent;
    private TwentyEightAdapter mAdapter;
    /**
     * Created on the first request and reused for every later one.
     */
    private DefaultConstract.Presenter mPresenter;
    /**
     * May be absent from the layout, so each use checks it for null first.
     */
    private View homeBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.special_28_layout;
    }

    @Override
    protected void setUpUI(View contentView) {
        // The root takes focus first so key events have a target while the list is still empty;
        // onResult makes it unfocusable again once focus has moved into the list.
        contentView.setFocusable(true);
        contentView.requestFocus();
        mRecycleView = contentView.findViewById(R.id.recycle_view);
        homeBtn = contentView.findViewById(R.id.home_btn);

        if (homeBtn != null){
            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the click, then starts MainActivity in a fresh task (CLEAR_TASK drops
                    // the current stack) and finishes every activity tracked by ActivityStacks.
                    uploadFavoriteLog();
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);
                    ActivityStacks.get().finishAllActivity();
                }
            });
        }
        mRecycleView.setLayoutManager(new NewTvLinearLayoutManager(contentView.getContext(),LinearLayoutManager.VERTICAL,false));
        // The fragment is passed as the adapter's AdapterListen, so item clicks and focus changes
        // come back to onItemClick and onFocusChange.
        mAdapter=new TwentyEightAdapter(mRecycleView, this, false);
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    protected void onItemContentResult(String url, Content result, int position) {
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> result) {
        // Only the first page and its first program are used; an empty list, a null page or null
        // programs leave the screen empty.
        List<Page> pageList = result.getData();

        if (pageList == null || pageList.size() <= 0) {
            return;
        }

        Page page = pageList.get(0);
        if (page == null || page.getPrograms() == null) {
            return;
        }

        // A request is made only for a block of type "10" with at least one program; any other
        // block type is ignored.
        if (TextUtils.equals("10", page.getBlockType()) && page.getPrograms().size() > 0) {
            Program item = page.getPrograms().get(0);
            String dataUrl = translateDataUrl(item.getDataUrl());
            getData(dataUrl);
        }
    }

    @Override
    public boolean hasPlayer() {
        return false;
    }
    @Override
    protected ViewGroup getPlayerContainer() {
        return null;
    }

    /**
     * 填充参数
     */
    private String translateDataUrl(String baseUrl) {
        // An empty base yields an empty string, which getData rejects with a log line instead of
        // sending a request.
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }

        // Parameters are appended with "&", so the base is expected to carry a query string
        // already; a base ending in "?id=1" becomes "?id=1&appKey=…&channelCode=…&version=…".
        StringBuilder build=new StringBuilder(baseUrl);
        build.append("&appKey=").append(Libs.get().getAppKey());
        build.append("&channelCode=").append(Libs.get().getChannelId());
        build.append("&version=").append(SystemUtils.getVersionName(MainPageApplication.getContext()));

        return build.toString();
    }


    private void getData(String mSpecialUrl) {
        if (TextUtils.isEmpty(mSpecialUrl)) {
            Log.e("28Fragment", "request url is Empty");
            return;
        }
        if (mPresenter == null) {
            mPresenter = new DefaultConstract.DefaultPresenter(MainPageApplication.getContext(), this);
        }
        // The reply arrives later in onResult; no extra parameters are sent.
        mPresenter.request(mSpecialUrl, new HashMap<>());
    }

    @Override
    public void onResult(@NonNull String url, @NonNull HashMap<?, ?> params) {
        // The first argument is handled as the response body, not as an address: it is parsed as
        // JSON below.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        IntelligentThematic data = GsonUtil.fromjson(url, IntelligentThematic.class);
        //判断错误码
        if (data == null|| !"0".equals(data.getErrorCode())) {

            return;
        }

        sensorContent=data.getData();
        mAdapter.updateData(data.getData());
        mAdapter.notifyDataSetChanged();

        // The 300 ms delay lets the adapter lay out its rows before its default focus view is
        // requested; the root then gives up focusability so it cannot take focus back.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mAdapter.getDefaultFocusView() != null) {
                    mAdapter.getDefaultFocusView().requestFocus();
                }

                contentView.setFocusable(false);
            }
        },300);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Focus search is limited to the focused child group of the fragment root; if the root or
        // that child is not a ViewGroup, the event goes to the default handling.
        View nowFocus = getView();

        if(nowFocus instanceof ViewGroup){
            nowFocus = ((ViewGroup) nowFocus).getFocusedChild();
        }else {
            return super.dispatchKeyEvent(event);
        }

        if(!(nowFocus instanceof ViewGroup)){
            return super.dispatchKeyEvent(event);
        }

        ViewGroup nowFocusGroup = (ViewGroup) nowFocus;

        View focused = null;
        switch (event.getKeyCode()){

            case KeyEvent.KEYCODE_DPAD_UP: {

                // Acts only on key down with focus inside the list: from the row at adapter
                // position 0, up moves to the home button, while other rows or a missing home
                // button fall through to the default handling.
                if (mRecycleView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    View focusView = mRecycleView.getFocusedChild();
                    if (focusView != null) {
                        RecyclerView.ViewHolder holder = mRecycleView.getChildViewHolder(focusView);

                        if (holder != null && (holder.getAdapterPosition() == (0))) {
                            if (homeBtn != null) {
                                homeBtn.requestFocus();
                                return true;
                            }

                        }
                    }
                }
            }
            break;

            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // Left and right are always consumed, on both key down and key up, so the default
                // handling never moves focus; on key down, focus moves to the nearest view in that
                // direction within the focused group, or stays where it is if there is none.
                focused = FocusFinder.getInstance()
                        .findNextFocus((ViewGroup) nowFocus, nowFocusGroup.findFocus(), View.FOCUS_LEFT);

                if (event.getAction() == KeyEvent.ACTION_DOWN && focused != null) {
                    focused.requestFocus();
                }

                return true;
            }

            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                focused = FocusFinder.getInstance()
                        .findNextFocus((ViewGroup) nowFocus, nowFocusGroup.findFocus(), View.FOCUS_RIGHT);

                if (event.getAction() == KeyEvent.ACTION_DOWN && focused != null) {
                    focused.requestFocus();
                }

                return true;
            }

        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onFocusChange(View view, int adapterPosition, boolean hasFocus, boolean containsFocus, IntelligentThematic.DataBean o, List<IntelligentThematic.DataBean> dataBeans) {

    }

    @Override
    public void onItemClick(IntelligentThematic.DataBean sensorContent, int adapterPosition) {
        // The item's action type, content type, page id and action URI decide which screen
        // JumpScreenInvoker opens.
        Log.d("28Fragment","onItemClick title="+sensorContent.getPageTitle());
        JumpScreenInvoker.activityJump(getContext(), sensorContent.getActionType(),
        sensorContent.getContentType(),sensorContent.getPageId(),sensorContent.getActionUri());
    }

    /**
     * Fills a JSON object of click-log fields with fixed values and writes original_* keys into
     * the shared LoggerMap; a JSONException is printed and swallowed.
     */
    private void uploadFavoriteLog() {
        try {
            new JSONObject();
            JSONObject ext = new JSONObject();
            //添加专题ID
            ext.put("substanceid", "");
            //添加专题名称
            ext.put("substancename", "首页");
            //添加话题id
            ext.put("topicID", "");
            //添加话题名称
            ext.put("topicName", "");
            //添加话题在信息流的位置
            ext.put("topicPosition", "");
            //点击被收藏的内容类型
            ext.put("ClickType", "按钮");
            //添加一级栏目的栏目类型
            ext.put("firstLevelProgramType", "");
            //添加二级栏目的栏目类型
            ext.put("secondLevelProgramType", "");
            //添加placeid
            ext.put("recommendPosition", "");
            LoggerMap.get().put("original_substanceid", "");
            LoggerMap.get().put("original_substancename", "");
            LoggerMap.get().put("original_substanceType", "contentType");
            LoggerMap.get().put("original_firstLevelProgramType", "");
            LoggerMap.get().put("original_secondLevelProgramType", "");
            ext.put("contentType", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
