/*
 * Shows the detail page's top ad slot and logs clicks on it. The parent class drives it through
 * the overridden hooks: getADPOS names the slot, and getAdUrl loads the ad image, then makes the
 * view visible and focusable and hides the logo view supplied through LogoCallback. Both
 * upLoadButtonClick overloads reduce their input to an id, a content type and a name, and pass
 * them to sensorsButtonClick, which builds and sends the JSON event. Any Exception raised while
 * reporting is caught and printed, so a failed report does not reach the caller.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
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

/**
 * 置顶
 */
public class PosTopWindowView extends ADPOSWindowView {
    private static final String TAG = "PosTopWindowView";
    float width;
    float height;

    /**
     * Supplies the logo view that gets hidden once an ad image has loaded.
     */
    public interface LogoCallback {
        View getLogoView();
    }

    /**
     * May stay null, in which case no logo view is hidden.
     */
    private LogoCallback mLogoCallback;

    public PosTopWindowView(Context context) {
        super(context);
    }

    public PosTopWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PosTopWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLogoCallback(LogoCallback logoCallback) {
        mLogoCallback = logoCallback;
    }

    @Override
    protected void getAdUrl(String url) {
        // Nothing becomes visible until the image loads, and onFailed is empty, so a failed load
        // leaves the view's visibility unchanged.
        ImageLoader.loadImage(new IImageLoader.Builder<>(this, getContext(), url)
                .setCallback(new LoadCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        setFocusable(true);
                        setVisibility(View.VISIBLE);
                        // getLogoView is called again after the null check, so it should return
                        // the same view each time.
                        if (mLogoCallback != null && mLogoCallback.getLogoView() != null) {
                            mLogoCallback.getLogoView().setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(Drawable drawable) {

                    }
                }));
    }

    @Override
    protected String getADPOS() {
        // Slot key the parent uses to identify this ad position.
        return "cbox_detailpage_toppos";
    }

    @Override
    public void upLoadButtonClick(DetailAdData.DataBean.ProgramsBean bean) {
        try {
            Log.d(TAG, "onClick: programsBean ===== " + programsBean.toString());
            // The id and name come from the bean argument, while the content type is read from the
            // programsBean field.
            sensorsButtonClick(bean.getSubstanceid(), programsBean.getContentType(), bean.getSubstancename());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void upLoadButtonClick(ADItem item) {
        try {
            Log.d(TAG, "onClick: adEventContent ===== " + item.toString());
            if (item != null) {
                // eventContent is parsed as JSON; if parsing yields null, contentType stays an
                // empty string.
                AdEventContent adEventContent = GsonUtil.fromjson(item.eventContent, AdEventContent.class);
                String contentType = "";
                if (adEventContent != null) {
                    contentType = adEventContent.contentType;
                }
                sensorsButtonClick(item.id, contentType, item.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sensorsButtonClick(String substanceid, String contentType,
                                    String substancename) throws Exception {
        // Every key is always written, with unused ones as empty strings, so each event has the
        // same shape; topicName and ClickType are fixed labels for this slot.
        JSONObject object = new JSONObject();
        object.put("substanceid", substanceid);
        object.put("substancename", substancename);
        object.put("topicID", "");
        object.put("topicName", "top_ad");
        object.put("topicPosition", "");
        object.put("ClickType", "详情页推荐位");
        object.put("firstLevelProgramType", "");
        object.put("secondLevelProgramType", "");
        object.put("specialSubjectID", "");
        object.put("specialSubjectName", "");
        object.put("recommendPosition", "");
        object.put("contentType", contentType);

        // The original_* values come from the shared LoggerMap and tie this click to the content
        // the user came from.
        object.put("original_substanceid", LoggerMap.get().get("original_substanceid"));
        object.put("original_substancename", LoggerMap.get().get("original_substancename"));
        object.put("original_substanceType", LoggerMap.get().get("original_substanceType"));
        object.put("original_firstLevelProgramType", "");
        object.put("original_secondLevelProgramType", "");
        LoggerManager.get().buttonClick(object);
    }
}
