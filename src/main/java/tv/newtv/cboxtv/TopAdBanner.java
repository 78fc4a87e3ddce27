/*
 * Image view that shows one top-navigation advert for the selected menu and opens the advert's
 * target when clicked. setMenuId builds request extras from the menu ids plus the app version and
 * asks the ad service for position cbox_navigation_toppos. It then reports the returned items and
 * passes the first one with an image URL to show, which stores it in mAdItem and loads its image
 * into this view. mAdItem is the state shared with onClick and clearAd. Side and back keys are
 * swallowed and send the menu back to level 1.
 */
package tv.newtv.cboxtv;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.ad.AD;
import com.renrofen.libs.ad.ADItem;
import com.renrofen.libs.ad.ADParser;
import com.renrofen.libs.ad.AdEventContent;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.pub.Router;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAd;
import com.renrofen.pub.ad.IAdCallback;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.HashMap;
import java.util.Set;

@NBSInstrumented
public class TopAdBanner extends ImageView implements View.OnClickListener {

    /**
     * The advert currently displayed. It is set only by show for an item with a URL and reset to
     * null by clearAd, which also removes the image and focusability.
     */
    private ADItem mAdItem;
    private IAd mAdRemote;
    /**
     * Menu ids sent as request extras, keyed "panel" and "secondpanel". They are kept between
     * calls, so a level-2 request still carries the level-1 panel.
     */
    private HashMap<String, String> params = new HashMap<>();

    public TopAdBanner(Context context) {
        this(context, null);
    }

    public TopAdBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopAdBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            ScaleUtils.getInstance().onItemGetFocus(this);
        } else {
            ScaleUtils.getInstance().onItemLoseFocus(this);
        }
    }


    /**
     * Level 1 starts a fresh selection with an empty secondpanel, and level 2 replaces only
     * secondpanel. Any other level reuses the stored ids unchanged. Every call issues a new
     * request: level 1 with id A, then level 2 with id B, sends panel=A and secondpanel=B.
     */
    public void setMenuId(String id, int level) {
        if (level == 1) {
            params.clear();
            params.put("panel", id);
            params.put("secondpanel", "");
        } else if (level == 2) {
            params.put("secondpanel", id);
        }
        // The proxy is fetched lazily and fetched again on each call while it is null. Without
        // one, the banner is cleared and no request is made.
        if (mAdRemote == null) {
            mAdRemote = AdProxy.getInstance();
        }
        if (mAdRemote == null) {
            clearAd();
            return;
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            Set<String> set = params.keySet();
            // HashMap gives no fixed key order, so the order of the extras in the string may
            // differ between calls.
            for (String k : set) {
                StringUtils.addExtend(stringBuilder, k, params.get(k));
            }
            StringUtils.addExtend(stringBuilder, "appversion", SystemUtils.getVersionName(Host.getContext()));
            mAdRemote.getAd("desk", "", "", "cbox_navigation_toppos", "", stringBuilder.toString(), new IAdCallback() {
                @Override
                public void onAdResult(String result) {
                    AD ad = ADParser.parseADString(MainPageApplication.getContext(), result);
                    if (ad == null || ad.adItems == null) {
                        clearAd();
                        return;
                    }
                    boolean success = false;
                    // Items are reported in order up to and including the first one with a
                    // non-empty AdUrl, which is then shown; later items are neither reported nor
                    // shown. For items A (no URL), B (URL) and C, A and B are reported and B is
                    // displayed. A failed report is logged and does not stop the loop.
                    for (ADItem item : ad.adItems) {
                        try {
                            mAdRemote.report(item.mid, item.aid, item.id, null, null, null, stringBuilder.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(item.AdUrl)) {
                            success = true;
                            show(item);
                            break;
                        }
                    }
                    // Having no usable URL, including an empty item list, clears the banner.
                    if (!success) {
                        clearAd();
                    }
                }

                @Override
                public void onAdError(String code, String desc) {
                    clearAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            clearAd();
        }
    }


    /**
     * Left, right, down and back are consumed on both press and release, so neither this view nor
     * its parents move focus with them. Only the press calls MenuJumper.toLevel(1). Other keys,
     * such as up or center, keep the default handling, through which the clickable view performs
     * its click.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int kc = event.getKeyCode();
        if (kc == KeyEvent.KEYCODE_DPAD_LEFT ||
                kc == KeyEvent.KEYCODE_DPAD_RIGHT ||
                kc == KeyEvent.KEYCODE_DPAD_DOWN ||
                kc == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                MenuJumper.toLevel(1);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void clearAd() {
        mAdItem = null;
        setFocusable(false);
        setImageDrawable(null);
    }

    private void show(ADItem item) {
        // A non-positive PlayTime is replaced with 5 before display.
        if (item.PlayTime <= 0) {
            item.PlayTime = 5;
        }
        if (!TextUtils.isEmpty(item.AdUrl)) {
            mAdItem = item;
            // The banner is focusable only while an advert is shown, so focus passes over an empty
            // banner.
            setFocusable(true);
            try {
                AdProxy.getInstance().report(item.mid, item.aid, item.id, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This view is the load target, so the image appears here. The report just above sends
            // null extras, unlike the per-item report in setMenuId.
            ImageLoader.loadImage(new IImageLoader.Builder<>(this, getContext(), item.AdUrl));
        } else {
            clearAd();
        }
    }


    @Override
    public void onClick(View view) {
        // Every path out must reach onClickEventExit to pair with this enter call, which is why
        // the early return repeats it.
        NBSActionInstrumentation.onClickEventEnter(view,this);

        if (mAdItem == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        try {
            if (!TextUtils.isEmpty(mAdItem.eventContent)) {
                // A parse failure, or a null result whose fields are then read, throws and is
                // caught below, so the click does nothing. An empty eventContent shows a short
                // toast instead.
                AdEventContent content = GsonUtil.fromjson(mAdItem.eventContent, AdEventContent.class);
                Router.activityJump(getContext(), content.actionType, content.contentType, content.contentUUID, content.actionURI, content.defaultUUID);
            } else {
                Toast.makeText(getContext().getApplicationContext(), "暂无链接", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        NBSActionInstrumentation.onClickEventExit();
    }
}
