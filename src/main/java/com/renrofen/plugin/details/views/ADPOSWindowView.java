/*
 * Abstract focusable ad tile whose content comes either from an ad item delivered by ADPresenter
 * or, failing that, from a program bean. Subclasses supply the ad position key and how an image
 * URL is displayed. Focus scales the tile to 1.1x. A click routes through Router using the ad
 * item's JSON event content first, then the program bean's action fields, and otherwise shows a
 * "no link" toast. onViewReset hides the view and sets a flag so that the next setProgram redraws
 * from the stored ad item. Detaching from the window calls the base class destroy().
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.AdEventContent;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.details.IResetView;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.plugin.details.presenter.ADPresenter;
import com.renrofen.plugin.details.presenter.IAdConstract;
import com.renrofen.pub.Router;

import org.json.JSONException;

@NBSInstrumented
public abstract class ADPOSWindowView extends BaseAdView implements IAdConstract.IADConstractView, View.OnFocusChangeListener, View.OnClickListener ,IResetView {
    private static final String TAG = "ADPOSWindowView";

    /**
     * Set only when showAd gets an item with a non-empty AdUrl. While it is non-null, clicks use
     * its event content and the program bean is ignored.
     */
    protected ADItem adItem;
    public DetailAdData.DataBean.ProgramsBean  programsBean;
    private TextViewCallback mTextViewCallback;

    public ADPOSWindowView(Context context) {
        this(context, null);
    }

    public ADPOSWindowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADPOSWindowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view registers itself for both focus and click, so the overrides below take effect
        // with no outside wiring.
        setOnFocusChangeListener(this);
        setOnClickListener(this);
    }

    public void setTextViewCallback(TextViewCallback textViewCallback) {
        this.mTextViewCallback = textViewCallback;
    }

    public interface TextViewCallback {
        void setTextView(DetailAdData.DataBean.ProgramsBean data);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    public void setProgram(DetailAdData.DataBean.ProgramsBean programsBean) {
        this.programsBean = programsBean;
        // Only after onViewReset. Calling showAd with the stored adItem, which may be null, falls
        // through to the program bean, so the newly set bean is used when no ad was loaded.
        if (resetFlag){
            showAd(adItem);
            resetFlag=false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
        } else {
            animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        try {
            if (adItem != null) {
                // Empty content and content shorter than 3 characters both count as "no link". For
                // example, "{}" has length 2 and is rejected before any parsing.
                if (TextUtils.isEmpty(adItem.eventContent)) {
                    ToastUtil.showToast(getContext(), "暂无链接");
                } else if (adItem.eventContent.length() < 3) {
                    ToastUtil.showToast(getContext(), "暂无链接");
                } else {
                    // A parse that yields null also ends in the toast. The upload hook runs only
                    // after a jump has been attempted.
                    AdEventContent content = GsonUtil.fromjson(adItem.eventContent, AdEventContent.class);
                    if (content == null) {
                        ToastUtil.showToast(getContext(), "暂无链接");
                    } else {
                        Router.activityJump(getContext(), content.actionType, content.contentType, content.contentUUID, content.actionURI, content.defaultUUID);
                        upLoadButtonClick(adItem);
                    }
                }
            } else if (programsBean != null) {
                // A null apkParam is sent as an empty string. Any other value is sent as its
                // toString().
                Router.activityJump(getContext(), programsBean.getL_actionType(), programsBean.getContentType(), programsBean.getContentId(),
                        programsBean.getL_actionUri(), programsBean.getL_focusId(), programsBean.getApkParam() == null ? "" : programsBean.getApkParam().toString());
                upLoadButtonClick(programsBean);
            } else {
                ToastUtil.showToast(getContext(), "暂无链接");
            }
        } catch (Exception e) {
            // Exceptions, including JSONException from the upload hooks, are printed and
            // swallowed. Because nothing is rethrown, the instrumentation exit call below still
            // runs.
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Does nothing here. Subclasses override these hooks to report clicks, and they may throw
     * JSONException into the catch in onClick.
     */
    public void upLoadButtonClick(ADItem adItem) throws JSONException {
    }

    public void upLoadButtonClick(DetailAdData.DataBean.ProgramsBean programsBean) throws JSONException {
    }


    @Override
    protected void getAD(ADPresenter adPresenter) {
        // The placement is always "desk". The position key comes from the subclass, and the third
        // argument is empty.
        adPresenter.getAD("desk", getADPOS(), "");
    }

    protected abstract String getADPOS();

    @Override
    public void showAd(ADItem item) {
        // An item with an empty URL neither replaces adItem nor clears it. A previously stored ad
        // keeps handling clicks.
        if (item != null && !TextUtils.isEmpty(item.AdUrl)) {
            adItem = item;
            getAdUrl(item.AdUrl);
        } else if (programsBean != null) {
            // An image wins over a title. The second image loads only when the first exists. With
            // neither image nor title, nothing is shown.
            if (!TextUtils.isEmpty(programsBean.getImg())) {
                getAdUrl(programsBean.getImg());
                if (!TextUtils.isEmpty(programsBean.getImage1())) {
                    getAdUrl2(programsBean.getImage1());
                }
            } else if (!TextUtils.isEmpty(programsBean.getTitle())) {
                if (mTextViewCallback != null) {
                    mTextViewCallback.setTextView(programsBean);
                }
            }
        }
    }

    protected abstract void getAdUrl(String url);

    /**
     * Does nothing by default, so image1 is ignored unless a subclass overrides this.
     */
    protected void getAdUrl2(String url) {
    }


    /**
     * Set by onViewReset and consumed by the next setProgram, which clears it after redrawing.
     */
    private boolean resetFlag = false;

    @Override
    public void onViewReset() {
        resetFlag = true;
        setVisibility(GONE);
    }
}
