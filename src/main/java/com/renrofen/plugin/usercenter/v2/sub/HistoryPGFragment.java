/*
 * Shows a grid of the user's records from a local database: watch history by default, or the
 * subscribe, collect or attention list chosen by the intent's action_type extra. Only PG and TX-PG
 * content is kept. onResume calls requestUserInfo, which reads the token and user id off the main
 * thread. It then calls requestData, which picks a table; requestDataByDB queries it and posts an
 * UPDATE message that mHandler turns into adapter content or an empty-state text. A MENU key opens
 * a delete overlay (deleteView) over the focused item. Its buttons route through onKey to the
 * record manager. The results are reflected back through mCollectBean, selectPostion and the
 * "update_uc_data" event.
 */
package com.renrofen.plugin.usercenter.v2.sub;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.IRecordManager;
import com.renrofen.TencentLog;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.util.BitmapUtil;
import com.renrofen.libs.util.RxBus;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.util.XunMaKeyUtils;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.usercenter.BackgroundTipView;
import com.renrofen.plugin.usercenter.HistoryAdapter;
import com.renrofen.plugin.usercenter.bean.UserCenterPageBean;
import com.renrofen.plugin.usercenter.db.DataSupport;
import com.renrofen.plugin.usercenter.util.LogUploadUtils;
import com.renrofen.plugin.usercenter.v2.BaseDetailSubFragment;
import com.renrofen.plugin.usercenter.v2.TokenRefreshUtil;
import com.renrofen.plugin.usercenter.v2.listener.OnRecycleItemClickListener;
import com.renrofen.plugin.usercenter.v2.manager.UserCenterRecordManager;
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView;
import com.renrofen.pub.Router;
import com.renrofen.pub.uplog.YmLogProxy;
import com.renrofen.pub.utils.ScaleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

public class HistoryPGFragment extends BaseDetailSubFragment implements OnRecycleItemClickListener<UserCenterPageBean.Bean>, View.OnFocusChangeListener, View.OnKeyListener {

    /**
     * What codes for mHandler. UPDATE carries the list to display in msg.obj. SYNC_DATA_COMPLETE
     * asks the handler to merge remoteData and localData.
     */
    private static final int UPDATE = 1001;
    private static final int SYNC_DATA_COMPLETE = 1002;
    private final int COLUMN_COUNT = 6;
    TextView mPageTitle;
    CollectRecycleView mRecyclerView;
    public String title;
    public int actionType;
    private HistoryAdapter mAdapter;
    private String navId;
    private boolean needRefresh = true;

    private Interpolator mSpringInterpolator;

    ImageView operationIcon;
    TextView operationText;

    private String tableName;
    /**
     * Stays TYPE_HISTORY unless initData maps action_type 3, 4 or 5 to another type. It is passed
     * to every deleteRecord call, so it decides which store a delete touches.
     */
    private IRecordManager.USER_CENTER_RECORD_TYPE recordType = IRecordManager.USER_CENTER_RECORD_TYPE.TYPE_HISTORY;
    private String userId;
    private String mLoginTokenString;
    /**
     * The list currently displayed. Its indexes line up with adapter positions, so the single
     * delete reads and removes entries by the adapter's selected position.
     */
    private List<UserCenterPageBean.Bean> mCollectBean;
    /**
     * Non-null exactly while the delete overlay is built or attached. dispatchKeyEvent checks it
     * to decide whether keys belong to the overlay.
     */
    private BackgroundTipView deleteView;
    /**
     * The grid view that held focus when MENU opened the overlay. BACK returns focus to it.
     */
    private View defaultFocusView;

    private boolean mIsShowDialog;
    private TextView mTextView;

    private final String TAG = "HistoryPGFragment";

    /**
     * Completion flags and results for the two sources merged under SYNC_DATA_COMPLETE. The merge
     * waits until both flags are true.
     */
    private boolean localDataReqComp;
    private List<UserCenterPageBean.Bean> localData;
    private boolean remoteDataReqComp;
    private List<UserCenterPageBean.Bean> remoteData;

    private List<UserCenterPageBean.Bean> historyRecords;

    /**
     * Adapter position of the focused item. It is captured before reloads and deletes, so
     * requestItemFocus can put focus back near the same place.
     */
    private int selectPostion = 0;
    private Observable<Boolean> mUpdateDataObservable;
    /**
     * Handler(Callback) binds to the looper of the thread that creates the fragment. Database
     * callbacks hand results here instead of touching views themselves.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // While the adapter is cleared, the focused grid children disappear. Focus is parked
            // on contentView so it does not jump elsewhere in the window. The one-shot listener
            // makes contentView unfocusable again once focus leaves it.
            if (msg.what == UPDATE) {
                selectPostion = mAdapter.getSelectPostion();
                if (mRecyclerView.hasFocus()) {
                    contentView.setFocusable(true);
                    contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                v.setFocusable(false);
                            }
                        }
                    });
                    contentView.requestFocus();
                }
                // The adapter is cleared and the whole list appended fresh, so each UPDATE
                // replaces the contents rather than merging them.
                mAdapter.clear();
                mCollectBean = (List<UserCenterPageBean.Bean>) msg.obj;
                if (mCollectBean == null || mCollectBean.size() == 0) {
                    // The empty-state text lives in a ViewStub and is inflated on first need. The
                    // message reads "You haven't watched anything yet".
                    ViewStub stub = contentView.findViewById(R.id.id_empty_view_vs);
                    if (stub != null) {
                        View view = stub.inflate();
                        if (view != null) {
                            mTextView = view.findViewById(R.id.empty_textview);
                            if (mTextView != null) {
                                updateEmptyView(mTextView);
                                mTextView.setVisibility(View.VISIBLE);
                                mTextView.setText("您还没有观看任何内容哦~");
                            }
                        }
                    }
                } else {
                    mAdapter.appendToList(mCollectBean);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.setAnimation(null);
                    if (mTextView != null) {
                        mTextView.setVisibility(View.GONE);
                    }
                    // The 100 ms delay lets the new items lay out before focus is requested. Focus
                    // only moves if contentView still holds the focus parked above, so a user who
                    // moved elsewhere is not pulled back.
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (contentView != null && contentView.hasFocus()) {
                                requestItemFocus();
                            }
                        }
                    }, 100);
                }
            } else if (msg.what == SYNC_DATA_COMPLETE) {
                // Remote rows go first, so on a duplicate _contentuuid the remote entry wins. For
                // example, remote [A,B] and local [B',C] give [A,B,C]. Until both sources report,
                // the check re-posts itself every 100 ms; removeMessages drops any queued
                // duplicates first.
                if (remoteDataReqComp && localDataReqComp) {
                    mHandler.removeMessages(SYNC_DATA_COMPLETE);
                    historyRecords = new ArrayList<UserCenterPageBean.Bean>();
                    List<UserCenterPageBean.Bean> list = new ArrayList<UserCenterPageBean.Bean>(16);
                    list.addAll(remoteData);
                    list.addAll(localData);
                    for (UserCenterPageBean.Bean bean : list) {
                        if (isSameItem(bean, historyRecords)) {
                            continue;
                        }
                        historyRecords.add(bean);
                    }
                    Message message = Message.obtain();
                    message.what = UPDATE;
                    message.obj = historyRecords;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessageDelayed(SYNC_DATA_COMPLETE, 100);
                }
            }
            // Returning false lets the Handler's own handleMessage run too. It does nothing by
            // default.
            return false;
        }
    });

    /**
     * The adapter chooses the default item to focus; nothing happens before initData has created
     * it.
     */
    public void requestFocus() {
        Log.d(TAG, "requestFocus: ================");
        if (mAdapter != null) {
            mAdapter.requestDefaultFocus();
        }
    }

    @Override
    protected void updateUiWidgets(View contentView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    /**
     * The order matters: initStatus reads actionType before initView uses it, and initData builds
     * the adapter after mRecyclerView has been found.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatus();
        initView();
        initData();
    }

    /**
     * Reads title, action_type (default 0) and navId from the host activity's intent. It also
     * subscribes to the "update_uc_data" bus event. A true value reloads the list and resets the
     * selection to the first item; delete-all posts this same event.
     */
    public void initStatus() {
        title = getActivity().getIntent().getStringExtra("title");
        actionType = getActivity().getIntent().getIntExtra("action_type", 0);
        navId = getActivity().getIntent().getStringExtra("navId");
        mUpdateDataObservable = RxBus.get().register("update_uc_data");
        mUpdateDataObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean shouldUpdate) throws Exception {
                        if (shouldUpdate) {
                            /*刷新数据*/
                            requestUserInfo();
                            // requestUserInfo is asynchronous, so the selection is reset before
                            // the reloaded list arrives.
                            mAdapter.setSelectPostion(0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        /*
                         * DO NOTHING
                         * */
                    }
                });

    }

    /**
     * Sets up a four-column grid with item animations turned off. The RecyclerView itself is not
     * focusable, so focus lands on its children. The operation hint is shown only for history
     * (action_type 1).
     */
    private void initView() {
        mRecyclerView = contentView.findViewById(R.id.id_usercenter_fragment_root);
        mRecyclerView.setItemAnimator(null);
        operationIcon = contentView.findViewById(R.id.id_operation_icon);
        operationText = contentView.findViewById(R.id.id_operation_tip);
        mRecyclerView.setFocusable(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                parent.getChildLayoutPosition(view);
            }
        });
        if (actionType != 1) {
            if (operationText != null) {
                operationText.setVisibility(View.INVISIBLE);
            }
            if (operationIcon != null) {
                operationIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps action_type to the empty-list image, the database table and recordType. For example, 4
     * selects user_collect_info and TYPE_COLLECT and uploads the "3,0" log. Type 1 and unknown
     * values leave tableName null, so requestData falls back to the history tables; unknown values
     * also give image resource 0.
     */
    private void initData() {
        int imageRes = 0;
        switch (actionType) {
            case 3:
                imageRes = R.drawable.uc_no_subscribe;
                tableName = "user_subscribe_info";
                recordType = IRecordManager.USER_CENTER_RECORD_TYPE.TYPE_SUBSCRIBE;
                break;
            case 4:
                LogUploadUtils.uploadLog(8, "3,0");
                tableName = "user_collect_info";
                recordType = IRecordManager.USER_CENTER_RECORD_TYPE.TYPE_COLLECT;
                imageRes = R.drawable.uc_no_collect;
                break;
            case 1:
                imageRes = R.drawable.uc_no_history;
                break;
            case 5:
                tableName = "user_attention_info";
                recordType = IRecordManager.USER_CENTER_RECORD_TYPE.TYPE_FOLLOW;
                imageRes = R.drawable.uc_no_attention;
                break;
            default:
                break;
        }
        mAdapter = new HistoryAdapter(getActivity(), imageRes, this, mRecyclerView, "1");
        mRecyclerView.setAdapter(mAdapter);
        TencentLog.get().historyLoadFinished();
    }

    private boolean canUseDelete() {
        return actionType == 1;
    }

    /**
     * A linear scan, so the merge in mHandler is quadratic in list size. TextUtils.equals treats
     * two null uuids as equal, so only the first item without a uuid is kept.
     */
    private boolean isSameItem(UserCenterPageBean.Bean bean, List<UserCenterPageBean.Bean> historyRecords) {
        for (UserCenterPageBean.Bean item : historyRecords) {
            if (TextUtils.equals(item.get_contentuuid(), bean.get_contentuuid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns without showing anything when no item is selected, the list is empty or no grid
     * child has focus. Otherwise it renders the focused item into a bitmap scaled by 1.1. It hands
     * that bitmap and the item's screen position to the overlay, which draws it over the window
     * content.
     */
    public void showDeleteDialog() {
        if (mAdapter != null) {
            selectPostion = mAdapter.getSelectPostion();
            if (mAdapter.getSelectPostion() < 0) {
                return;
            }
        }
        if (mCollectBean == null || mCollectBean.size() < 1) {
            return;
        }
        View focusedView = mRecyclerView.getFocusedChild();
        if (focusedView == null) {
            return;
        }
        TextView title = focusedView.findViewById(R.id.id_title);
        if (title != null) {
            // The title is unselected before the snapshot, so a selection-driven marquee is not
            // captured mid-scroll.
            title.setSelected(false);
        }
        mIsShowDialog = true;
        focusedView.destroyDrawingCache();
        focusedView.setDrawingCacheEnabled(true);
        focusedView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        focusedView.buildDrawingCache(true);
        Bitmap drawingCache = focusedView.getDrawingCache(true);
        Bitmap bitmap = BitmapUtil.zoomImg(drawingCache, 1.1f, 1.1f);
        drawingCache.recycle();
        int[] locationOnScreen = new int[2];
        focusedView.getLocationOnScreen(locationOnScreen);
        Log.d("BackgroundTipView", "location onScreen=" + Arrays.toString(locationOnScreen));
        focusedView.destroyDrawingCache();
        focusedView.setDrawingCacheEnabled(false);
        if (deleteView == null) {
            deleteView = (BackgroundTipView) getLayoutInflater().inflate(R.layout.history_deletetip_layout, null, false);
        }
        // A view can have only one parent, and addView would throw otherwise. A reused overlay is
        // therefore detached and released before being added to the activity's content frame.
        if (deleteView != null) {
            if (deleteView.getParent() != null) {
                ((ViewGroup) deleteView.getParent()).removeView(deleteView);
                deleteView.release();
            }
            deleteView.setFocusable(true);
            deleteView.setVisibleRect(bitmap, locationOnScreen);
            ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).addView(deleteView);
            // Each path that removes the overlay calls clearKeepFocus to undo this.
            mAdapter.setKeepFocus();
            // The single-delete button takes the initial focus. Both buttons send focus changes
            // and keys to this fragment's onFocusChange and onKey.
            ImageButton singleBtn = deleteView.findViewById(R.id.delete_single_btn);
            singleBtn.requestFocus();
            singleBtn.setOnFocusChangeListener(this);
            singleBtn.setOnKeyListener(this);
            ImageButton groupBtn = deleteView.findViewById(R.id.delete_all_btn);
            groupBtn.setOnKeyListener(this);
            groupBtn.setOnFocusChangeListener(this);
        }
        mIsShowDialog = true;
    }

    /**
     * Starts page logging, using navId or "0" when it is empty. The list is reloaded on each
     * resume, so it is current after returning from playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(navId)) {
            YmLogProxy.getInstance().beginMineCommonPage(getActivity(), navId, "3", null);
        } else {
            YmLogProxy.getInstance().beginMineCommonPage(getActivity(), "0", "3", null);
        }
        YmLogProxy.getInstance().onResume(getActivity(), null);
        LogUploadUtils.uploadLog(8, "3,1");
        requestUserInfo();
    }

    /**
     * Logged-in users (non-empty token) read the remote_ table and guests the user_ one: the
     * list's own table (subscribe, collect, attention), else history. Both queries filter on
     * userId, which requestUserInfo sets, so that call must run first.
     */
    private void requestData() {
        if (tableName != null) {
            requestDataByDB(TextUtils.isEmpty(mLoginTokenString) ? tableName : "remote_" + tableName);
        } else if (!TextUtils.isEmpty(mLoginTokenString)) {
            requestDataByDB("remote_user_history_info");
        } else {
            requestDataByDB("user_history_info");
        }
    }

    /**
     * Asks for at most 100 rows for userId, newest update first. The query excludes types LB,
     * TX-LB, LV and the literal string "null". The loop then keeps only PG and TX-PG rows: rows
     * typed PG, TX-PG and CP yield PG and TX-PG. A nonzero errorCode or a parse failure posts
     * nothing, so the previous list stays on screen.
     */
    private void requestDataByDB(String tableName) {
        DataSupport.search(tableName)
                .condition()
                .limit("100")
                .noteq("_contenttype", "LB")
                .noteq("_contenttype", "TX-LB")
                .noteq("_contenttype", "LV")
                .noteq("_contenttype", "null")
                .eq("_user_id", userId)
                .OrderBy("_update_time desc")
                .build().withCallback(new DBCallback<String>() {
            @Override
            public void onResult(int errorCode, String result) {
                Log.e(TAG, "---result pg= " + result);
                if (errorCode == 0) {
                    try {
                        List<UserCenterPageBean.Bean> beans = new Gson().fromJson(result, new TypeToken<List<UserCenterPageBean.Bean>>() {
                        }.getType());
                        List<UserCenterPageBean.Bean> pagerBean = new ArrayList<>();
                        if (beans != null && beans.size() > 0) {
                            for (UserCenterPageBean.Bean be : beans) {
                                if (TextUtils.equals(be.get_contenttype(), "TX-PG") || TextUtils.equals(be.get_contenttype(), "PG")) {
                                    pagerBean.add(be);
                                }
                            }
                        }
                        Message message = Message.obtain();
                        message.what = HistoryPGFragment.UPDATE;
                        message.obj = pagerBean;
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).excute();
    }

    /**
     * Runs on an io thread: a logged-in user's id comes from preferences, and a guest's id is the
     * device MAC. The result is then observed on the main thread, where requestData uses
     * mLoginTokenString and userId to choose the table and filter.
     */
    private void requestUserInfo() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                Log.d(TAG, "---isTokenRefresh:status:" + TokenRefreshUtil.getInstance().isTokenRefresh(getActivity()));
                mLoginTokenString = SharePreferenceUtils.getToken(getActivity());
                if (!TextUtils.isEmpty(mLoginTokenString)) {
                    userId = SharePreferenceUtils.getUserId(getActivity());
                    e.onNext(mLoginTokenString);
                } else {
                    userId = SystemUtils.getDeviceMac(getActivity());
                    e.onNext("");
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        requestData();
                    }
                });
    }

    @Override
    public void onItemFocusChange(View itemView, boolean hasFocus, int position, UserCenterPageBean.Bean item) {

    }

    /**
     * Uses contentId when it is non-empty and falls back to _contentuuid otherwise. The same id is
     * sent as both content_uuid and page_uuid. The Bundle is passed to Router for navigation, and
     * the click is then logged.
     */
    @Override
    public void onItemClick(View itemView, int position, UserCenterPageBean.Bean item, String type) {
        String _contentUUid = item.get_contentuuid();
        if (!TextUtils.isEmpty(item.getContentId())) {
            _contentUUid = item.getContentId();
        }
        Bundle param = new Bundle();
        param.putString("content_type", item.get_contenttype());
        param.putString("content_uuid", _contentUUid);
        param.putString("page_uuid", _contentUUid);
        param.putString("action_type", item.get_actiontype());
        param.putString("action_uri", "");
        param.putBoolean("from_history", true);
        param.putBoolean("action_from", false);
        param.putBoolean("action_ad_entry", false);
        Router.activityJump(getContext(), param);
        historyClickUpload(item);
    }

    /**
     * Scales the overlay buttons up on focus and back down when focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ScaleUtils.getInstance().onItemGetFocus(v);
        } else {
            ScaleUtils.getInstance().onItemLoseFocus(v);
        }
    }

    /**
     * Acts only on the key-up of center or enter, so the key-down that dispatchKeyEvent lets
     * through does not trigger a delete. It always returns false, leaving the event to other
     * handlers.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP)
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            int id = v.getId();
            // Delete all logs the count, then asks the record manager to clear the whole list for
            // recordType. The reload below starts at once, without waiting for the delete
            // callback.
            if (id == R.id.delete_all_btn) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("number", mCollectBean.size());
                    LoggerManager.get().deleteRecord(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mCollectBean != null && mCollectBean.size() != 0) {
                    UserCenterRecordManager.getInstance().deleteRecord(recordType, getActivity(), "clean", null, null, new DBCallback<String>() {
                        @Override
                        public void onResult(int errorCode, String result) {
                            // Builds a comma-separated id list for the log: ids 11, 12 and 13 give
                            // "2,11,12,13". An empty list gives "2,".
                            StringBuilder contInfo = new StringBuilder(32);
                            if (mCollectBean != null) {
                                for (int i = 0; i < mCollectBean.size(); i++) {
                                    if (i < mCollectBean.size() - 1) {
                                        contInfo.append(mCollectBean.get(i).contentId);
                                        contInfo.append(",");
                                    }
                                    if (i == mCollectBean.size() - 1) {
                                        contInfo.append(mCollectBean.get(i).contentId);
                                        contInfo.trimToSize();
                                    }
                                }
                            }
                            LogUploadUtils.uploadLog(15, "2," + contInfo.toString());
                            // The callback's thread is not fixed here, so the toast ("deleted
                            // successfully") and the overlay removal are posted to the UI thread.
                            // Posting the event then triggers the reload subscribed in initStatus.
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                    if (deleteView != null) {
                                        ViewGroup contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                                        mAdapter.clearKeepFocus();
                                        contentView.removeView(deleteView);
                                        deleteView = null;
                                        mIsShowDialog = false;
                                    }
                                    RxBus.get().post("update_uc_data", true);
                                }
                            });
                        }
                    });
                    requestUserInfo();
                }

            } else if (id == R.id.delete_single_btn) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("number", 1);
                    LoggerManager.get().deleteRecord(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mCollectBean != null && mCollectBean.size() != 0) {
                    contentView.setFocusable(true);
                    contentView.requestFocus();
                    Log.d(TAG, "单点删除 selection : " + selectPostion + " dataUserId : " + mCollectBean.get(selectPostion).getUser_id());
                    UserCenterRecordManager.getInstance().deleteRecord(recordType, getActivity(), mCollectBean.get(mAdapter.getSelectPostion()).contentId, mCollectBean.get(mAdapter.getSelectPostion())._contenttype, mCollectBean.get(mAdapter.getSelectPostion()).getUser_id(), new DBCallback<String>() {
                        @Override
                        public void onResult(int errorCode, String result) {
                            Log.d(TAG, "onResult remove");
                            LogUploadUtils.uploadLog(15, "1," + mCollectBean.get(mAdapter.getSelectPostion()).contentId);

                            Log.d(TAG, "onResult remove");
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            if (deleteView != null) {
                                ViewGroup contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                                mAdapter.clearKeepFocus();
                                contentView.removeView(deleteView);
                                deleteView = null;
                                mIsShowDialog = false;
                            }
                            // The bounds check keeps a stale selection from throwing. The adapter
                            // is still asked to remove that position.
                            if (selectPostion < mCollectBean.size()) {
                                mCollectBean.remove(selectPostion);
                            }
                            mAdapter.removeItem(selectPostion);
                            // The 300 ms delay lets the grid lay out after removal before focus
                            // moves to the item that took the deleted one's place.
                            MainLooper.get().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestItemFocus();
                                }
                            }, 300);

                        }
                    });
                }
            }
        }
        return false;
    }

    /**
     * Clamps the selection to the last item: with 5 items and selectPostion 7 it targets position
     * 4. If that holder is not attached, the first visible child gets focus instead. When the list
     * is empty or nothing is selected, it reloads and asks the base class for the default tab.
     * Exceptions are caught, so a missing child does not crash.
     */
    private void requestItemFocus() {
        try {
            int itemCount = mAdapter.getItemCount();
            Log.d(TAG, "requestItemFocus: count = " + itemCount + " ,selectPosition = " + selectPostion);
            if (itemCount >= 1 && selectPostion >= 0) {
                int targetPosition = selectPostion;
                if (itemCount <= selectPostion) {
                    targetPosition = itemCount - 1;
                }
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(targetPosition);
                if (viewHolder != null) {
                    viewHolder.itemView.requestFocus();
                } else {
                    View view = mRecyclerView.getChildAt(0);
                    view.requestFocus();
                }
                contentView.setFocusable(false);
            } else {
                requestUserInfo();
                requestDefaultTab();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        YmLogProxy.getInstance().pausePageEnd(getContext(), null);
        YmLogProxy.getInstance().onPause(getActivity(), null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pairs with the register call in initStatus, so the subscriber stops receiving
            // "update_uc_data" once the fragment is gone.
            RxBus.get().unregister("update_uc_data", mUpdateDataObservable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Drops pending UPDATE and SYNC_DATA_COMPLETE messages so they cannot touch views
            // after the view is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected CollectRecycleView getChildRecyclerView() {
        return mRecyclerView;
    }

    /**
     * On key-down, MENU opens the overlay, or is swallowed if it is already open. BACK closes an
     * open overlay and restores focus. While the overlay is open, left and right move focus among
     * its children through FocusFinder, and every other non-center key is swallowed, keeping focus
     * inside it. Center falls through to the buttons' onKey. The method returns true only when it
     * consumed the event.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        XunMaKeyUtils.key(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (deleteView != null) {
                    return true;
                }
                defaultFocusView = mRecyclerView.findFocus();
                showDeleteDialog();
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (deleteView != null) {
                    deleteView.setFocusable(false);
                    if (defaultFocusView != null) {
                        defaultFocusView.requestFocus();
                    }
                    ViewGroup contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                    deleteView.release();
                    contentView.removeView(deleteView);
                    requestItemFocus();
                    deleteView = null;
                    defaultFocusView = null;
                    mIsShowDialog = false;
                    mAdapter.clearKeepFocus();
                    return true;
                }
            } else if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
                if (deleteView != null) {
                    int direction;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        direction = View.FOCUS_LEFT;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        direction = View.FOCUS_RIGHT;
                    } else {
                        return true;
                    }
                    View view = FocusFinder.getInstance().findNextFocus(deleteView, deleteView.findFocus(), direction);
                    if (view != null) {
                        view.requestFocus();
                    }
                    return true;
                }
            }
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
            return false;
        }
        return false;
    }

    /**
     * Set when the overlay is shown and cleared on each removal path.
     */
    public boolean isShowDialog() {
        return mIsShowDialog;
    }

    /**
     * Builds a click record for the analytics logger, with empty strings in place of missing
     * fields. The topic label reads "watch history". Any exception is caught, so logging never
     * blocks navigation.
     */
    private void historyClickUpload(UserCenterPageBean.Bean bean) {
        try {
            LoggerMap.get().addSensorsTopic("", "观看历史", "", "", "");

            JSONObject jsonObject = new JSONObject();
            String contentType = bean.get_contenttype();

            jsonObject.put("substanceid", TextUtils.isEmpty(bean.getContentId()) ? "" : bean.getContentId());
            jsonObject.put("substancename", TextUtils.isEmpty(bean.get_title_name()) ? "" : bean.get_title_name());
            jsonObject.put("firstLevelProgramType", TextUtils.isEmpty(bean.getVideoType()) ? "" : bean.getVideoType());
            jsonObject.put("secondLevelProgramType", "");
            jsonObject.put("contentType", TextUtils.isEmpty(contentType) ? "" : contentType);
            LoggerManager.get().myHistoryClick(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
