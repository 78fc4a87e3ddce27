/*
 * A special-topic screen that pairs an embedded video player with a vertical program list, both
 * filled from the module data passed to setModuleInfo. On each resume, parseData puts the first
 * non-"0" block's programs into the list and takes the first program of the "0" block as the one
 * to play. That program plays live if its video is of LIVE type and on air; otherwise its content
 * is requested by id. Loaded results arrive through the three result callbacks, which store one
 * item so continuePlay can restart it. Playback goes through DbUtils.getHistory to resume at the
 * saved position, and a live end, a live error or the scheduled live start all run parseData
 * again.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.Video;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.DbUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.logger.LoggerManager;
import com.renrofen.plugin.special.adapter.TwentyOneAdapter;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.plugin.special.model.TencentModel;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

public class TwentyOneFragment extends BaseSpecialContentFragment implements AdapterListen<Program>,
		PlayerCallback,
		LiveListener,
		TencentModel.TencentContentResultListener {


	private FrameLayout videoContainer;
	private ImageView home;
	private NewTvRecycleView recyclerView;
	private ModelResult<ArrayList<Page>> infoResult;
	/**
	 * Set after a live stream error and never cleared in this class, so every later parseData
	 * skips the live branch and goes straight to on-demand content.
	 */
	private boolean liveError = false;
	/**
	 * Program picked from the player block by the last parseData; playLive reads its video and
	 * allPlayComplete reads its content type.
	 */
	private Program playProgram;

	private static final String TAG = "TwentyOneFragment";

	/**
	 * Posted by parseData with the delay from getNextPlayTime so the screen re-parses when the
	 * live slot opens. onStop and onDestroy remove it, and the player check skips the work if the
	 * player is already gone.
	 */
	private Runnable playRunable = new Runnable() {
		@Override
		public void run() {
			if (videoPlayerView != null) {
				Toast.makeText(getContext(), "已为您切换及时播放", Toast.LENGTH_SHORT).show();
				parseData(true);
			}
		}
	};
	/**
	 * content, tencentContent and tencentProgram are never set together: each result callback sets
	 * its own and clears the other two, which is how continuePlay picks the matching playVideo
	 * overload.
	 */
	private Content content;
	private TencentContent tencentContent;
	private TencentProgram tencentProgram;
	/**
	 * Episode index handed to playVideo; onEpisodeChange overwrites it, so a later continuePlay
	 * resumes from the episode the player moved to.
	 */
	private int index;
	/**
	 * Content used only for the home-button analytics event; Tencent results are converted to
	 * Content so that event has the same fields for every source.
	 */
	private Content sensorContent;

	@Override
	protected ViewGroup getPlayerContainer() {
		return videoContainer;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_twenty_one;
	}

	@Override
	protected void onItemContentResult(String id, Content content, int index) {
		// A null result shows the player's program error and leaves the stored item unchanged.
		if (content != null) {
			Log.e(TAG, "onItemContentResult: " + content);
			this.index = index;
			this.content = content;
			this.tencentContent = null;
			this.tencentProgram = null;
			sensorContent = content;
			playVideo(content, index);
		} else {
			if (videoPlayerView != null) {
				videoPlayerView.showProgramError();
			}
		}
	}

	@Override
	public void onItemTencentContentResult(String id, TencentContent tencentContent, int index) {
		if (tencentContent != null) {
			sensorContent = exTencentContentToContent(tencentContent);
			this.index = index;
			this.tencentContent = tencentContent;
			this.content = null;
			this.tencentProgram = null;
			playVideo(tencentContent, index);
		} else {
			if (videoPlayerView != null) {
				videoPlayerView.showProgramError();
			}
		}
	}

	@Override
	public void onTencentProgramResult(String id, TencentProgram tencentProgram) {
		if (tencentProgram != null) {
			this.tencentProgram = tencentProgram;
			this.content = null;
			this.tencentContent = null;
			playVideo(tencentProgram);
			// sensorContent is only replaced when data is present, so with no data it keeps the
			// previous item's Content.
			if (tencentProgram.data != null) {
				sensorContent = exProgramDataToContent(tencentProgram.data);
			}
		} else {
			if (videoPlayerView != null) {
				videoPlayerView.showProgramError();
			}
		}
	}

	@Override
	protected void setUpUI(View view) {
		playerViewRequestFocus = true;
		videoContainer = view.findViewById(R.id.video_player_rl);
		home = view.findViewById(R.id.home);
		recyclerView = view.findViewById(R.id.recycler_view);
		View arrowUp = view.findViewById(R.id.arrow_up);
		View arrowDown = view.findViewById(R.id.arrow_down);

		int horizontalHeight = view.getContext().getResources().
				getDimensionPixelOffset(R.dimen.width_48px);

		int verticalHeight = view.getContext().getResources().
				getDimensionPixelOffset(R.dimen.height_48px);

		recyclerView.setDirection(1,
				horizontalHeight, verticalHeight);
		TwentyOneAdapter adapter = new TwentyOneAdapter(recyclerView, this);
		recyclerView.setItemAnimator(null);
		recyclerView.setAlign(1);
		recyclerView.setNewTvAdapter(adapter);
		recyclerView.setAutoUpdateMargin(true);
		recyclerView.setDirIndicator(arrowUp, arrowDown);
		// videoContainer is assigned above, so getPlayerContainer returns the layout view rather
		// than null from here on.
		prepareMediaPlayer();
		initListener();
	}

	private void initListener() {
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the main screen in a new, cleared task, finishes every stacked activity,
				// then logs the click from sensorContent.
				Intent intent = new Intent(getContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				getContext().startActivity(intent);
				ActivityStacks.get().finishAllActivity();
				uploadFavoriteLog();

			}
		});
		home.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					ScaleUtils.getInstance().onItemGetFocus(view, false);
				} else {
					ScaleUtils.getInstance().onItemLoseFocus(view, false);
				}
			}
		});
	}

	/**
	 * continus true lets a previously loaded item be replayed through continuePlay; false, used
	 * after a program finishes, always requests content again. Nothing happens until both the
	 * module data and the content view exist.
	 */
	private void parseData(boolean continus) {
		if (infoResult == null || contentView == null) {
			return;
		}

		Page page = getListPage();
		if (page != null) {
			((TwentyOneAdapter) recyclerView.getAdapter()).setData(page.getPrograms());
		}

		page = getPlayerPage();
		if (page == null || page.getPrograms() == null || page.getPrograms().size() <= 0) {
			return;
		}

		playProgram = page.getPrograms().get(0);
		isTencent = isTencentVideo(playProgram);

		Video video = playProgram.getVideo();
		// A live program that is on air plays live and stops here. Off air, a positive next start
		// time schedules playRunable (for example 60000 gives a re-parse 60000 ms later) and
		// execution falls through to on-demand playback meanwhile.
		if (!liveError && video != null && "LIVE".equals(video.getVideoType())) {
			LiveInfo liveInfo = new LiveInfo(playProgram.getTitle(), playProgram.getVideo());
			if (liveInfo.isLiveTime()) {
				playLive();
				return;
			}
			long playTime = liveInfo.getNextPlayTime();
			if (playTime > 0) {
				MainLooper.get().removeCallbacks(playRunable);
				MainLooper.get().postDelayed(playRunable, playTime);
			}
		}
		// With no content id there is nothing to play on demand, so the player only shows an end
		// hint.
		if (TextUtils.isEmpty(playProgram.getContentId())) {
			if (videoPlayerView != null) {
				videoPlayerView.setHintText("播放已结束");
			}
			return;
		}
		// continuePlay is tried only when continus is true, and a request is made when it finds
		// nothing stored.
		if (!continus || !continuePlay()) {
			getContent(playProgram.getContentId(), playProgram);
		}
	}

	@Override
	public void setModuleInfo(ModelResult<ArrayList<Page>> data) {
		infoResult = data;
		Log.e(TAG, "setModuleInfo: " + data);
	}

	/**
	 * Returns the first page whose block type is "0"; getListPage returns the first page that is
	 * not. For blocks "1", "0", "2" the player uses the second page and the list the first.
	 */
	private Page getPlayerPage() {
		Page ret = null;
		if (infoResult != null && infoResult.getData() != null) {
			for (Page p : infoResult.getData()) {
				if ("0".equals(p.getBlockType())) {
					ret = p;
					break;
				}
			}
		}

		return ret;
	}

	private Page getListPage() {
		Page ret = null;
		if (infoResult != null && infoResult.getData() != null) {
			for (Page p : infoResult.getData()) {
				if (!"0".equals(p.getBlockType())) {
					ret = p;
					break;
				}
			}
		}

		return ret;
	}

	@Override
	public void onItemClick(Program t, int i) {
		Log.e(TAG, "onItemClick: " + t.getTitle() + "," + i);
		JumpScreenInvoker.activityJump(getContext(),
				t.getL_actionType(), t.getContentType(),
				t.getContentId(), t.getL_actionUri());
	}

	@Override
	public void onFocusChange(View v, int i, boolean b, boolean b1, Program t,
							  List<Program> list) {

	}

	@Override
	public boolean hasPlayer() {
		return true;
	}

	@Override
	protected void prepareMediaPlayer() {
		super.prepareMediaPlayer();
		if (videoPlayerView != null) {
			videoPlayerView.setPlayerCallback(this);
			videoPlayerView.outerControl();
		}
	}

	@Override
	public void programChange() {
	}

	@Override
	public void onTimeChange(String time, String date) {

	}

	@Override
	public void onEpisodeChange(int program, int episode) {
		index = program;
	}

	@Override
	public void onPlayerClick(IVideoPlayer player) {
		if (videoPlayerView != null) {
			videoPlayerView.enterFullScreen(getActivity(), false);
		}
	}

	@Override
	public void allPlayComplete(boolean complete, String id, IVideoPlayer player) {
		// Types "PG" and "TX-PG" re-run parseData(false) to request the player block's first
		// program again; any other type just marks the player as ended.
		if (!TextUtils.equals("PG", playProgram.getContentType())
				&& !TextUtils.equals("TX-PG", playProgram.getContentType())) {
			if (videoPlayerView != null) {
				videoPlayerView.setIsEnd(true);
			}
		} else {
			parseData(false);
		}

	}

	private boolean isTencentVideo(Program program) {
		String type = program.getContentType();
		// Case-insensitive substring test, so "TX-PG" and "tx" both count, while a null or empty
		// type does not.
		return !TextUtils.isEmpty(type) && type.toLowerCase().contains("tx");
	}

	private void playLive() {
		if (playProgram != null && playProgram.getVideo() != null &&
				videoPlayerView != null) {
			Log.e(TAG, "playLive: success");
			// Passing this as the listener routes the stream's end and errors back to onComplete
			// and onLiveError.
			videoPlayerView.playLive(GsonUtil.toJson(playProgram), "program",
					playProgram.getVideo().getLiveUrl(), false, this);
		} else {
			Log.e(TAG, "playLive: error");
		}
	}

	/************************play callback*************************/
	@Override
	public void onComplete() {
		// Re-parsing after the live stream ends lets the on-demand branch of parseData take over.
		Toast.makeText(getContext(), "及时播放已结束，为您切换为点播", Toast.LENGTH_SHORT).show();
		parseData(true);
	}

	@Override
	public void onLiveError(String code, String message) {
		// The flag is set before re-parsing so parseData does not try the same live stream again.
		liveError = true;
		parseData(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		parseData(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		MainLooper.get().removeCallbacks(playRunable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainLooper.get().removeCallbacks(playRunable);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events are consumed without action until the content view exists.
		if (getContentView() == null) {
			return true;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Left stays on the player; from the list it moves focus to the player, or to the
				// home button when the player refuses focus.
				if (videoPlayerView != null && videoPlayerView.hasFocus()) {
					return true;
				}
				if (recyclerView != null && recyclerView.hasFocus()) {
					if (videoPlayerView == null || !videoPlayerView.requestFocus()) {
						home.requestFocus();
					}
					return true;
				}

			}else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Right from the player is consumed only if the list accepts its default focus;
				// otherwise it falls through to the default handling.
				if (videoPlayerView != null && videoPlayerView.hasFocus()) {
					if (recyclerView != null &&
							recyclerView.requestDefaultFocus()){
						return true;
					}
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down on the player and Up on the home button are swallowed, keeping focus where
				// it is.
				if (videoPlayerView != null && videoPlayerView.hasFocus()) {
					return true;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (home != null && home.hasFocus()) {
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns false when no item has been stored yet, which makes parseData request content by id.
	 */
	private boolean continuePlay(){
		if (content != null) {
			playVideo(content, index);
		} else if (tencentContent != null) {
			playVideo(tencentContent, index);
		} else if (tencentProgram != null) {
			playVideo(tencentProgram);
		} else {
			return false;
		}
		return true;
	}


	private void playVideo(Content content, int i) {
		// The history lookup supplies the saved index and episode to start from; the player check
		// covers a callback that arrives after the player is gone.
		DbUtils.getHistory(content, i, new DbUtils.CallBack() {
			@Override
			public void callBack(int index, int episode) {
				if (videoPlayerView != null) {
					videoPlayerView.setSeriesInfo(GsonUtil.toJson(content));
					videoPlayerView.playSingleOrSeries(index, episode);
				}
			}
		});
	}

	private void playVideo(final TencentContent content, int i) {
		DbUtils.getHistory(content, i, new DbUtils.CallBack() {
			@Override
			public void callBack(int index, int episode) {
				if (videoPlayerView != null) {
					videoPlayerView.playTencentVideo(content, index, episode, false,
							TwentyOneFragment.this);
				}
			}
		});
	}

	private void playVideo(final TencentProgram tencentProgram) {
		// For a Tencent program the history callback's second value is a detail position, which is
		// used instead of the index.
		DbUtils.getHistory(tencentProgram, new DbUtils.CallBack() {
			@Override
			public void callBack(int index, int detailPosition) {
				if (videoPlayerView != null) {
					videoPlayerView.playTencentProgram(tencentProgram, detailPosition);
				}
			}
		});
	}

	/**
	 * Builds a button-click event for the home button and sends nothing when sensorContent is
	 * null. Type fields fall back to empty strings, but the original_ fields are put unguarded,
	 * and JSONObject.put with a null value leaves that key out. Any exception while building or
	 * sending is printed and dropped.
	 */
	private void uploadFavoriteLog() {
		try {
			if (sensorContent != null) {
				JSONObject object = new JSONObject();
				object.put("substanceid", "");
				object.put("substancename", "首页");
				object.put("topicID", "");
				object.put("topicName", "");
				object.put("topicPosition", "");
				object.put("ClickType", "按钮");
				object.put("firstLevelProgramType", sensorContent.getVideoType() == null ? "" : sensorContent.getVideoType());
				object.put("secondLevelProgramType", sensorContent.getVideoClass() == null ? "" : sensorContent.getVideoClass());
				object.put("recommendPosition", "");

				object.put("original_substanceid", sensorContent.getContentID());
				object.put("original_substancename", sensorContent.getTitle());
				object.put("original_substanceType", sensorContent.getContentType());
				object.put("original_firstLevelProgramType", sensorContent.getVideoType());
				object.put("original_secondLevelProgramType", sensorContent.getVideoClass());

				object.put("contentType", sensorContent.getContentType() == null ? "" : sensorContent.getContentType());
				LoggerManager.get().buttonClick(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
