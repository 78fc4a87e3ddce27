/*
 * Shows a right-side advertisement slot on a detail page, swapping between two cached images as
 * focus changes, and reports clicks to the analytics logger. getAdUrl and getAdUrl2 each load one
 * image URL and keep the result in a field. The first load also makes the view visible.
 * onFocusChange chooses between the two images only when no ad item URL is present and a programs
 * bean is set. Both click overloads feed one shared builder, sensorsButtonClick, which fills the
 * fields it has no value for with empty strings.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.AdEventContent;
import com.renrofen.libs.callback.LoadCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import org.json.JSONObject;

public class PosRightWindowView extends ADPOSWindowView {
    private final static String TAG = "PosRightWindowView";
    /**
     * Image shown while unfocused; stays null until its load succeeds.
     */
    private Drawable adDrawable1;
    /**
     * Image shown while focused; stays null until its load succeeds.
     */
    private Drawable adDrawable2;

    public PosRightWindowView(Context context) {
        super(context);
    }

    public PosRightWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PosRightWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getADPOS() {
        return "cbox_detailpage_rightpos";
    }

    @Override
    protected void getAdUrl(final String adUrl) {
        // Passes this as the first builder argument, where getAdUrl2 passes null. A successful
        // load reveals the slot; a failed load leaves both the field and the visibility unchanged.
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(this, getContext(), adUrl)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        adDrawable1 = resource;
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onFailed(Drawable drawable) {

                    }
                }));
    }

    @Override
    protected void getAdUrl2(final String adUrl2) {
        // Only caches the focused image and never changes visibility, so the slot appears only
        // after the unfocused image arrives.
        ImageLoader.loadImage(new IImageLoader.Builder<Drawable>(null, getContext(), adUrl2)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable resource) {
                        adDrawable2 = resource;
                    }

                    @Override
                    public void onFailed(Drawable drawable) {

                    }
                }));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // When an ad item with a non-empty AdUrl exists, or no programs bean is set, only the
        // superclass handling applies. A drawable that has not loaded leaves the current image in
        // place.
        if ((adItem == null || TextUtils.isEmpty(adItem.AdUrl))
                && programsBean != null) {
            if (hasFocus) {
                if (adDrawable2 != null) {
                    setImageDrawable(adDrawable2);
                }
            } else {
                if (adDrawable1 != null) {
                    setImageDrawable(adDrawable1);
                }
            }
        }
    }

    @Override
    public void upLoadButtonClick(DetailAdData.DataBean.ProgramsBean programsBean) {
        try {
            // Reads the field this.programsBean, while the id and name come from the parameter. If
            // the field is null, the exception is caught below and no event is logged.
            Log.d(TAG, "onClick: programsBean ===== " + this.programsBean.toString());
            sensorsButtonClick(programsBean.getSubstanceid(),
                    this.programsBean.getContentType(), programsBean.getSubstancename());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upLoadButtonClick(ADItem programsBean) {
        try {
            // If eventContent parses to null, contentType stays an empty string.
            AdEventContent adEventContent = GsonUtil.fromjson(programsBean.eventContent, AdEventContent.class);
            String contentType = "";
            if (adEventContent != null) {
                contentType = adEventContent.contentType;
            }
            sensorsButtonClick(programsBean.id, contentType, programsBean.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject.put can throw JSONException, so callers wrap this call in try/catch and no
     * partial event is sent.
     */
    private void sensorsButtonClick(String substanceid, String contentType, String substancename) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("substanceid", substanceid);
        jsonObject.put("substancename", substancename);
        jsonObject.put("topicID", "");
        jsonObject.put("topicName", "right_ad");
        jsonObject.put("topicPosition", "");
        jsonObject.put("ClickType", "详情页推荐位");
        jsonObject.put("firstLevelProgramType", "");
        jsonObject.put("secondLevelProgramType", "");
        jsonObject.put("specialSubjectID", "");
        jsonObject.put("specialSubjectName", "");
        jsonObject.put("recommendPosition", "");
        jsonObject.put("contentType", contentType);
        // The original_* values come from the shared LoggerMap, so they reflect whatever another
        // part of the program stored there.
        jsonObject.put("original_substanceid", LoggerMap.get().get("original_substanceid"));
        jsonObject.put("original_substancename", LoggerMap.get().get("original_substancename"));
        jsonObject.put("original_substanceType", LoggerMap.get().get("original_substanceType"));
        jsonObject.put("original_firstLevelProgramType", "");
        jsonObject.put("original_secondLevelProgramType", "");
        LoggerManager.get().buttonClick(jsonObject);
    }
}
