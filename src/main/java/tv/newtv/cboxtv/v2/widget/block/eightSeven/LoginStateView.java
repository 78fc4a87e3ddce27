/*
 * A focusable tile that shows the user's watch history or a prompt to log in, plus a collection
 * entry. It inflates login_state_layout and shows a loading spinner in mContainer until data
 * arrives. On attach it registers one callback with UserCenterProvider, which feeds login state
 * into setLoginState and history lists into setData. setData swaps mContainer between an empty-tip
 * layout and a history layout with up to two items. While the content is swapped, focus is parked
 * on the tile itself and later handed back through focusView. The callback is removed only by
 * destroy().
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.RecordManager;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.utils.Host;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.usercenter.v2.CollectionDetailActivity;
import com.renrofen.plugin.usercenter.v2.LoginActivity;
import com.renrofen.pub.Router;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import tv.newtv.cboxtv.AbstractMultipleClickListener;
import tv.newtv.cboxtv.v2.provider.Providers;
import tv.newtv.cboxtv.v2.provider.impl.UserCenterProvider;
import tv.newtv.plugin.mainpage.R;

/**
 * 登录状态变化View
 */
@NBSInstrumented
public class LoginStateView extends FrameLayout implements View.OnClickListener {
    private static final int STATE_LOGIN = 1;
    private static final int STATE_UN_LOGIN = 0;
    private static final String TAG = "LoginStateView";
    /**
     * Starts at -1 so the first createLoading, tipUser or buildHistoryItems call always rebuilds
     * the container; afterwards it records which layout mContainer holds, so repeated updates
     * reuse it instead of inflating again.
     */
    private int currentUiMode = -1;
    private static final int UI_MODE_LOADING = 0;
    private static final int UI_MODE_EMPTY = 1;
    private static final int UI_MODE_HISTORY = 2;
    /**
     * Only the value 1 counts as logged in; any other state from the provider takes the logged-out
     * branches for tip text, the "all" label and the jump target.
     */
    private int mLoginState = STATE_UN_LOGIN;
    private FrameLayout mContainer;
    private CellListener mCellListener;
    /**
     * Block data from the most recent setLastBlockData call; the my_collect click does nothing
     * while this is null.
     */
    private Program mProgram;


    public LoginStateView(Context context) {
        this(context, null);
    }

    public LoginStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private UserCenterProvider.Callback mCallback;

    /**
     * Inflates the fixed frame and wires the my_collect entry once, by tag. In the layout editor
     * it skips the spinner and only sets the logged-out state; at runtime createLoading puts the
     * container into loading mode.
     */
    public LoginStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.login_state_layout, this, true);

        UserCenterProvider provider = Providers.getProvider(UserCenterProvider.class);
        mContainer = findViewById(R.id.container);

        View myCollect = findViewWithTag("my_collect");
        if (myCollect != null) {
            myCollect.setOnClickListener(this);
        }

        if (isInEditMode()) {
            setLoginState(STATE_UN_LOGIN);
        } else {
            createLoading();
        }
    }

    public void setCellListener(CellListener listener) {
        mCellListener = listener;
    }

    /**
     * program must be non-null whenever collect_poster exists, and collect_title must exist then
     * too. An OPEN_COLLECTION action shows the my_collect text with no image; any other action
     * clears the text and loads program.getImg() stretched to fit.
     */
    public void setLastBlockData(Program program) {
        mProgram = program;
        ImageView img = findViewById(R.id.collect_poster);
        View myCollect = findViewWithTag("my_collect");
        TextView textView = findViewWithTag("collect_title");
        if (img != null) {
            if (TextUtils.equals("OPEN_COLLECTION", program.getL_actionType())) {
                img.setImageDrawable(null);
                textView.setText(R.string.my_collect);
            } else {
                textView.setText("");
                ImageLoader.loadImage(new IImageLoader
                        .Builder<>(img, getContext(), program.getImg())
                        .setHasCorner(false)
                        .setScaleType(ImageView.ScaleType.FIT_XY));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Runs each time the window regains focus, for example after returning from another activity;
     * it does nothing if no provider is registered.
     */
    private void syncRecords() {
        UserCenterProvider provider = Providers.getProvider(UserCenterProvider.class);
        if (provider == null) return;
        provider.syncRecords();
    }

    /**
     * Raises the focused grandchild to the top of its parent group, so the focused item is drawn
     * above its siblings.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) child;
            viewGroup.bringChildToFront(viewGroup.getFocusedChild());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UserCenterProvider provider = Providers.getProvider(UserCenterProvider.class);
        // The mCallback check stops the tile from adding a second callback on each re-attach.
        // Detaching does not remove the callback; only destroy() does.
        if (provider != null && mCallback == null) {
            mCallback = new UserCenterProvider.Callback() {
                @Override
                public void onStateChange(int state) {
                    setLoginState(state);
                }

                @Override
                public void onDataChange(@Nullable List<UserCenterPageBean.Bean> userCenterPageBeans) {
                    setData(userCenterPageBeans);
                }
            };

            provider.addCallback(mCallback);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private void checkHasFocus() {
        Log.d(TAG, "is hasFocus=" + hasFocus());
        Log.d(TAG, "is focusable=" + isFocusable());
    }

    /**
     * Returns early if the tile is already loading. Focus moves to the tile before removeAllViews,
     * because removing the focused child would otherwise drop focus out of this tile.
     */
    private void createLoading() {
        if (currentUiMode == UI_MODE_LOADING) return;
        currentUiMode = UI_MODE_LOADING;
        // 将焦点移交到本视图上面
        if (hasFocus()) {
            setFocusable(true);
            requestFocus();
        }
        mContainer.removeAllViews();
        RelativeLayout layout = new RelativeLayout(getContext());
        ProgressBar bar = new ProgressBar(getContext());
        int size = getResources().getDimensionPixelSize(R.dimen.width_50px);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // -1 is RelativeLayout.TRUE, so the spinner, sized by width_50px, is centred in a
        // match_parent wrapper.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        bar.setLayoutParams(params);
        layout.addView(bar, params);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(-1, -1);
        layout.setLayoutParams(params1);

        mContainer.addView(layout, params1);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate");
    }

    /**
     * Only records the state; nothing is redrawn. Tip text and the "all" label pick up the new
     * state on the next setData, so a state change that arrives after data leaves the old text
     * until then.
     */
    public void setLoginState(int state) {
        mLoginState = state;
        Log.d(TAG, "currentState=" + state);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // When another window takes focus while this tile holds it, the focused child is saved in
        // focusView and focus is parked on the tile. resetFocus restores it after the next content
        // rebuild.
        if (!hasWindowFocus) {
            if (hasFocus()) {
                focusView = findFocus();
                setFocusable(true);
                requestFocus();
            }
        } else {
            syncRecords();
        }
        Log.d(TAG, "hasWindowFocus=" + hasWindowFocus + " onWindowFocusChanged=" + hasFocus());
    }

    private View focusView;

    /**
     * Returns focus to the saved view if it is still attached and shown; otherwise it goes to
     * child 0, the inflated frame root, which must exist. Clearing focusView and making the tile
     * unfocusable again lets later focus search go to real children.
     */
    private void resetFocus() {
        Log.d(TAG, "resetFocus()");
        if (focusView != null && focusView.getParent() != null) {
            if (focusView.isShown()) {
                focusView.requestFocus();
            } else {
                getChildAt(0).requestFocus();
            }
        } else {
            getChildAt(0).requestFocus();
        }
        focusView = null;
        setFocusable(false);
    }

    /**
     * tag is used only for logging. Focus is parked the same way as in createLoading, before the
     * old content is removed.
     */
    private void inflate(int layoutId, String tag) {
        Log.d(TAG, "inflate =" + tag);
        // 将焦点移交到本视图上面
        if (hasFocus()) {
            setFocusable(true);
            requestFocus();
        }
        mContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, mContainer, true);
    }

    /**
     * The empty layout is inflated only when the mode changes, but the message and the login
     * button listener are set again on every call.
     */
    private void tipUser(String info) {
        if (currentUiMode != UI_MODE_EMPTY) {
            inflate(R.layout.empty_layout, "empty_layout");
            currentUiMode = UI_MODE_EMPTY;
        }
        TextView textView = findViewById(R.id.tip_message);
        if (textView != null) textView.setText(info);
        View loginBtn = findViewWithTag("login_btn");
        if (loginBtn != null) loginBtn.setOnClickListener(this);
    }

    /**
     * A null or empty list shows a tip whose text depends on mLoginState. A non-empty list returns
     * right after buildHistoryItems, because that method restores focus itself.
     */
    public void setData(List<UserCenterPageBean.Bean> data) {
        if (data == null || data.size() == 0) {
            if (mLoginState == STATE_LOGIN) {
                tipUser("快去看看剧吧");
            } else {
                tipUser("登录同步观看记录");
            }
        } else {
            buildHistoryItems(data);
            return;
        }

        if (hasFocus()) {
            resetFocus();
        }
    }

    private void buildHistoryItems(List<UserCenterPageBean.Bean> historyBeans) {
        // Saves focus only if the tile is not already parked. If it were, findFocus would return
        // the tile and overwrite a focusView saved earlier by onWindowFocusChanged.
        if (hasFocus() && !isFocusable()) {
            focusView = findFocus();
            setFocusable(true);
            requestFocus();
        }

        Log.d(TAG, "buildHistoryItems =" + historyBeans);
        if (currentUiMode != UI_MODE_HISTORY) {
            inflate(R.layout.login_layout, "login_layout");
            currentUiMode = UI_MODE_HISTORY;
        }

        if (historyBeans.size() > 0) {
            // count is min(size, 2). With one bean, slot 0 is filled, slot 1 is hidden and the
            // "all" entry gets patch_login_btn_selector. With five beans, slots 0 and 1 are
            // filled, the rest are ignored and the entry gets gk_selector.
            int count = 2;
            if (historyBeans.size() < 2) {
                count = 1;
            }
            // Both slots are always visited, so a slot hidden by a shorter earlier list is shown
            // again by updateInfo when a longer list arrives.
            for (int i = 0; i < 2; i++) {
                View tag = findViewWithTag(String.format(Locale.US, "history_item_%d", i));
                if (i < count) {
                    updateInfo(tag, historyBeans.get(i));
                } else if (tag != null) {
                    tag.setVisibility(GONE);
                }
            }
            View more = findViewWithTag("history_item_all");
            if (more != null) {
                more.setVisibility(VISIBLE);
                more.setOnClickListener(this);
                more.setBackgroundResource(count == 1 ? R.drawable.patch_login_btn_selector : R.drawable.gk_selector);
                // history_item_title must exist inside the "all" entry; its label depends on login
                // state at rebuild time.
                TextView textView = more.findViewWithTag("history_item_title");
                if (mLoginState == STATE_LOGIN) {
                    textView.setText("全部观看记录");
                } else {
                    textView.setText("登录同步云端历史");
                }
            }
        }

        if (hasFocus()) {
            resetFocus();
        }
    }

    /**
     * A missing slot is skipped. history_item_progress is assumed present whenever the title is.
     * The progress text comes from RecordManager using the play position and duration.
     */
    private void updateInfo(View tag, final UserCenterPageBean.Bean bean) {
        if (tag == null) return;
        tag.setVisibility(VISIBLE);
        final TextView title = tag.findViewWithTag("history_item_title");
        TextView progress = tag.findViewWithTag("history_item_progress");
        if (title != null) {
            title.setText(bean.get_title_name());
            progress.setText(RecordManager.getInstance().getWatchProgress(bean.getPlayPosition(), bean.getDuration()));
            tag.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The title's selected state follows the slot's focus.
                    title.setSelected(hasFocus);
                }
            });
            tag.setOnClickListener(new AbstractMultipleClickListener() {
                @Override
                protected void onMultipleClick(View v) {
                    LoggerMap.get().put("playSource", "观看记录");
                    itemClickUpload(bean);

                    // A non-empty getContentId wins over get_contentuuid. The chosen id is sent
                    // both as content_uuid and as page_uuid, with from_history set and an empty
                    // action_uri.
                    String contentId = bean.get_contentuuid();
                    if (!TextUtils.isEmpty(bean.getContentId())) {
                        contentId = bean.getContentId();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("content_type", bean.get_contenttype());
                    bundle.putString("content_uuid", contentId);
                    bundle.putString("page_uuid", contentId);
                    bundle.putString("action_type", bean.get_actiontype());
                    bundle.putString("action_uri", "");
                    bundle.putBoolean("from_history", true);
                    bundle.putBoolean("action_from", false);
                    bundle.putBoolean("action_ad_entry", false);

                    Router.activityJump(Host.getContext(), bundle);


                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Routes by view tag. The "all" entry and the login button share jump(); my_collect needs
        // both mProgram and mCellListener.
        if ("history_item_all".equals(v.getTag())) {
            jump();
        } else if ("my_collect".equals((v.getTag()))) {
            if (mProgram != null && mCellListener != null) {
                mCellListener.processOpenCell(mProgram);
            }
        } else if ("login_btn".equals((v.getTag()))) {
            jump();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Logged in opens CollectionDetailActivity on the history target; otherwise LoginActivity.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not an
     * Activity.
     */
    private void jump() {
        if (mLoginState == STATE_LOGIN) {
            Intent intent = new Intent(getContext(), CollectionDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("target", "history");
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * The only place the provider callback is removed. Attaching again after this registers a
     * fresh callback.
     */
    public void destroy() {
        UserCenterProvider provider = Providers.getProvider(UserCenterProvider.class);
        if (provider != null && mCallback != null) {
            provider.clearCallback(mCallback);
            mCallback = null;
        }

    }

    /**
     * Missing fields are sent as empty strings and secondLevelProgramType is always empty.
     * substanceid uses getContentId only, without the uuid fallback used for navigation. Any
     * exception is printed and swallowed, so the click still navigates.
     */
    private void itemClickUpload(UserCenterPageBean.Bean bean) {

        try {
            JSONObject subData = new JSONObject();
            String contentType = bean.get_contenttype();
            subData.put("substanceid", TextUtils.isEmpty(bean.getContentId()) ? "" : bean.getContentId());
            subData.put("substancename", TextUtils.isEmpty(bean.get_title_name()) ? "" : bean.get_title_name());
            subData.put("firstLevelProgramType", TextUtils.isEmpty(bean.getVideoType()) ? "" : bean.getVideoType());
            subData.put("secondLevelProgramType", "");
            subData.put("contentType", TextUtils.isEmpty(contentType) ? "" : contentType);
            LoggerManager.get().myHistoryClick(subData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
