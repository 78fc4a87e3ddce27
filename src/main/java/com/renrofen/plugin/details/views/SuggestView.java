/*
 * Loads up to 20 programmes sharing the given content's video type and class through
 * CmsRequests.search2, drops the content itself, and shows the rest in the ISuggest row found by
 * tag. The request callback parses the JSON result, filters it by content id and passes the list
 * to show. show hides the view on error or when the list is empty. contentUUID is both the id
 * reported by getContentUUID and the filter applied when results arrive.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.details.views.tencent.ISuggest;
import com.renrofen.plugin.details.views.tencent.holder.DefaultPosterHolder;
import com.renrofen.pub.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.plugin.mainpage.R;

/**
 * Suggestion row of the CMS programme page: programmes of the same video type and class
 * (search2, searchType 3) other than this one; OK opens one through Router. Hidden when none.
 */
public class SuggestView extends FrameLayout implements IEpisode {

    private ISuggest<SubContent, DefaultPosterHolder> suggest;
    private String contentUUID;

    public SuggestView(Context context) {
        this(context, null);
    }

    public SuggestView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        setClipToPadding(false);
        LayoutInflater.from(context).inflate(R.layout.details_suggest_view, this, true);
        // The inflated layout must hold a view with this tag, and that view serves as the
        // suggestion row.
        suggest = (ISuggest<SubContent, DefaultPosterHolder>) findViewWithTag("detail:suggest");
        suggest.setSuggestBuilder(new DefaultPosterHolder.DefaultBuilder<>(new DefaultPosterHolder.Builder()
                .setResLayout(R.layout.default_poster_layout)
                .setUseCorner(true), new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<SubContent>() {
            @Override
            public void onItemClick(SubContent data, String extra, int position) {
                // A chosen programme is opened by its content type and id.
                Router.detailsJumpActivity(getContext().getApplicationContext(), data.getContentType(), data.getContentID());
            }
        }));
        // The row stays hidden until a non-empty result arrives.
        setVisibility(GONE);
    }

    /** type 0: programmes like content. */
    public void setContentUUID(int type, Content content, Object extra) {
        // A null content sends no request and leaves the row as it was.
        if (content == null) {
            return;
        }
        // The id is stored before the request, so if this runs twice before a reply, both replies
        // filter against the newer id.
        contentUUID = content.getContentID();
        Map<String, String> params = new HashMap<>();
        // A null type or class is sent as an empty string.
        params.put("videoType", content.getVideoType() == null ? "" : content.getVideoType());
        params.put("videoClass", content.getVideoClass() == null ? "" : content.getVideoClass());
        params.put("searchType", "3");
        params.put("size", "20");
        CmsRequests.search2(params, new CmsResultCallback() {
            @Override
            public void onCmsResult(String result, long reqId) {
                ModelResult<ArrayList<SubContent>> model = GsonUtil.fromjson(result,
                        new TypeToken<ModelResult<ArrayList<SubContent>>>() {
                        }.getType());
                List<SubContent> list = new ArrayList<>();
                if (model != null && model.getData() != null) {
                    for (SubContent item : model.getData()) {
                        // Items with this programme's id are dropped, so 20 results that include
                        // it show 19.
                        if (!TextUtils.equals(item.getContentID(), contentUUID)) {
                            list.add(item);
                        }
                    }
                }
                show(list);
            }

            @Override
            public void onCmsError(long reqId, String code, String desc) {
                // Errors hide the row, the same as an empty result.
                show(null);
            }
        });
    }

    private void show(List<SubContent> list) {
        // After destroy the row is null, so replies that arrive later are ignored.
        if (suggest == null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // setData does not refresh the row by itself, so the refresh call has to follow it.
        suggest.setData(list).notifyDataSetChanged();
        setVisibility(VISIBLE);
    }

    @Override
    public String getContentUUID() {
        return contentUUID;
    }

    @Override
    public void destroy() {
        if (suggest != null) {
            suggest.destroy();
            // Clearing the row makes show ignore any later request reply.
            suggest = null;
        }
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // Never consumes a key event.
        return false;
    }
}
