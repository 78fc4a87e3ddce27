/*
 * Shows a news article: its text fields, a list of image or text blocks taken from the first
 * page's programs, a QR code, and either a video player or an audio panel. setModuleInfo only
 * stores the result. setUpUI finds the views, fills them with inflateView and then chooses a
 * player with initPlayer, so only data stored before setUpUI runs is shown. For video,
 * initVideoPlayer calls getContent; onItemContentResult stores the returned content and play hands
 * it to the player. dispatchKeyEvent moves focus between the player, the scroll view and the audio
 * panel, and onDestroy releases both players and the list adapter.
 */
package com.renrofen.plugin.special.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.special.AudioPlayView;
import com.renrofen.plugin.special.ForbidAutoMoveScrollView;
import com.renrofen.plugin.special.SevenThTextView;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

public class SpecialSeventeenthFragment extends BaseSpecialContentFragment implements PlayerCallback,
		ScreenListener {
	private static final String TAG = "SpecialSeventeenthFragm";
	private ForbidAutoMoveScrollView mScrollView;
	private RecyclerView mListRecyclerView;
	private TextView mTitle;
	private TextView mSimulCast;
	private TextView mNewsSource;
	private TextView mReleaseData;
	private TextView mReleaseTime;
	private TextView mLeadText;
	private TextView mAuthorName;
	private TextView mEditorName;
	private TextView mReEditorName;
	private TextView mAuthorSign;
	private TextView mEditorSign;
	private TextView mReEditorSign;
	private ImageView mQrCodeImageView;
	private FrameLayout mQrCodeContent;
	private FrameLayout mVideoContainer;
	private AudioPlayView mAudioPlayView;
	private SevenTeenImageAndTextAdapter mAdapter;
	/**
	 * The adapter holds this same list object, so programs that inflateView appends show up in the
	 * list without handing it new data.
	 */
	private List<Program> mModuleInfoResult;
	private LinearLayoutManager mListLayoutManager;
	private ModelResult<ArrayList<Page>> mModelResult;
	/**
	 * Set only when a video id leads to initVideoPlayer, and reported through hasPlayer().
	 */
	private boolean hasPlayer = false;
	private Content mProgramContent;
	/**
	 * Flips on each call to resizeVideoPlayerView, so the player's width goes one pixel down, then
	 * one pixel up, and so on.
	 */
	private boolean mIsVideoPlayerSizeIncream = false;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_special_seventeenth;
	}

	@Override
	protected void setUpUI(View view) {
		Log.i(TAG, "setUpUI: ");
		if (view != null) {
			// An exception while finding or filling views is logged and swallowed, so the
			// scrollbar setup below still runs.
			try {
				mScrollView = view.findViewById(R.id.id_news_scrollview);
				mListRecyclerView = view.findViewById(R.id.id_news_list);
				mTitle = view.findViewById(R.id.id_news_title);
				mSimulCast = view.findViewById(R.id.id_news_simulcast);
				mNewsSource = view.findViewById(R.id.id_news_source);
				mReleaseData = view.findViewById(R.id.id_news_release_date);
				mReleaseTime = view.findViewById(R.id.id_news_release_time);
				mLeadText = view.findViewById(R.id.id_news_lead_text);
				mAuthorName = view.findViewById(R.id.id_news_author_name);
				mEditorName = view.findViewById(R.id.id_news_editor_name);
				mReEditorName = view.findViewById(R.id.id_news_responsible_editor_name);
				mAuthorSign = view.findViewById(R.id.id_news_author_sign);
				mEditorSign = view.findViewById(R.id.id_news_editor_sign);
				mReEditorSign = view.findViewById(R.id.id_news_responsible_editor_sign);
				mQrCodeImageView = view.findViewById(R.id.id_news_qr_code);
				mQrCodeContent = view.findViewById(R.id.id_news_qr_code_content);
				mAudioPlayView = view.findViewById(R.id.id_news_audio_content);
				mAudioPlayView.setNextFocusView(mScrollView);

				// The list must exist before inflateView appends programs to it, and inflateView
				// must run before initPlayer and the simulcast check below, because both read what
				// it set.
				mModuleInfoResult = new ArrayList<>();
				mAdapter = new SevenTeenImageAndTextAdapter(mModuleInfoResult);
				mListLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager
						.VERTICAL, false);
				mListRecyclerView.setLayoutManager(mListLayoutManager);
				mListRecyclerView.setAdapter(mAdapter);

				inflateView(mModelResult);

				initPlayer(view);
				//同步播出隐藏时，来源去掉左边距
				if (mSimulCast != null && mSimulCast.getVisibility() == View.GONE) {
					// The new params carry no RelativeLayout rules, so the source view gets plain
					// wrap_content sizing with a zero left margin in place of the params it had.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
							.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					params.leftMargin = 0;
					if (mNewsSource != null) {
						mNewsSource.setLayoutParams(params);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "wqs:setUpUI:Exception：" + e.toString());
				e.printStackTrace();
			}
		}
		// The limit is 1.2 times the height_1080px dimension; if that dimension resolves to 1080
		// px, stand is 1296.
		double stardardHeight = getResources().getDimension(R.dimen.height_1080px) * 1.2;
		int stand = (int) stardardHeight;

		// The drawing order stays as it is (child i draws at i). The callback is used as a hook
		// that runs while the list draws: when the last child's bottom is above stand, the content
		// is short, so the outer scrollbar is hidden. Nothing here turns it back on.
		mListRecyclerView.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback
				() {
			@Override
			public int onGetChildDrawingOrder(int childCount, int i) {
				if (childCount == i + 1) {//最后一个子项
					Log.e("HHHHHH", "height " + mListRecyclerView.getChildAt(i).getBottom() +
							"childcount " + childCount + " i " + i);
					if (mListRecyclerView.getChildAt(i).getBottom() < stand) {
						mScrollView.setVerticalScrollBarEnabled(false);//隐藏滚动条
					}
				}
				return i;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAudioPlayView != null) {
			mAudioPlayView.start();
		} else {
			Log.d(TAG, "wqs:onResume:mAudioPlayView == null");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mAudioPlayView != null) {
			mAudioPlayView.pause();
		} else {
			Log.d(TAG, "wqs:onStop:mAudioPlayView == null");
		}
	}

	@Override
	public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfo) {
		try {
			Log.i(TAG, "setModuleInfo: ");
			mModelResult = moduleInfo;
		} catch (Exception e) {
			Log.e(TAG, "wqs:setModuleInfo:Exception::" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * With null data, every text field and signature is hidden and the scrollbar is turned off.
	 * Otherwise each field goes through setTextView, the first page's programs are added to the
	 * shared list, and the QR code is loaded or its container removed. No notify call is made; in
	 * setUpUI this runs right after the adapter is attached and before the list is laid out.
	 */
	public void inflateView(ModelResult<ArrayList<Page>> infoResult) {
		try {
			if (infoResult != null) {
				setTextView(mTitle, infoResult.getNewsTitle());
				setTextView(mNewsSource, infoResult.getNewsSource());
				setTextView(mReleaseData, infoResult.getNewsPublishDate());
				setTextView(mReleaseTime, infoResult.getNewsPublishTime());
				setTextView(mSimulCast, infoResult.getSimulcastCode());
				setTextView(mAuthorName, infoResult.getNewsAuthor());
				setTextView(mReEditorName, infoResult.getNewsResponsibleEditor());
				setTextView(mEditorName, infoResult.getNewsEditor());
				setTextView(mLeadText, infoResult.getDescription());
				if (infoResult.getData() != null && !infoResult.getData().isEmpty()
						&& infoResult.getData().get(0).getPrograms() != null) {
					mModuleInfoResult.addAll(infoResult.getData().get(0).getPrograms());
				}

				String qrCodeAddr = infoResult.getQrCodeImg();
				// The literal string "null" counts as missing, the same as an empty address, and
				// removes the whole QR block rather than just the image.
				if (!TextUtils.isEmpty(qrCodeAddr) && !TextUtils.equals(qrCodeAddr, "null")) {
					ImageLoader.loadImage(new IImageLoader.Builder<>(mQrCodeImageView, MainPageApplication.getContext(), qrCodeAddr)
							.setPlaceHolder(R.drawable.focus_155_155)
							.setErrorHolder(R.drawable.focus_155_155));
				} else {
					goneView(mQrCodeContent);
				}
			} else {
				Log.d(TAG, "wqs:infoResult==null");
				//全部隐藏
				goneView(mTitle);
				goneView(mNewsSource);
				goneView(mReleaseData);
				goneView(mReleaseTime);
				goneView(mSimulCast);
				goneView(mAuthorName);
				goneView(mReEditorName);
				goneView(mEditorName);
				goneView(mAuthorSign);
				goneView(mReEditorSign);
				goneView(mEditorSign);
				goneView(mLeadText);
				//隐藏滚动条
				mScrollView.setVerticalScrollBarEnabled(false);
			}
		} catch (Exception e) {
			Log.e(TAG, "wqs:inflateView:Exception:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Text that is empty or equal to the literal "null" hides the view. The author, editor and
	 * responsible editor names become INVISIBLE and keep their space, and their matching signature
	 * label is hidden too. Every other field becomes GONE and frees its space. For example, a
	 * missing author makes both the author name and the author sign invisible.
	 */
	public void setTextView(TextView textView, String text) {
		if (textView != null) {
			try {
				if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, "null")) {
					textView.setText(text);
					textView.setVisibility(View.VISIBLE);
				} else {
					int id = textView.getId();
					if (id == R.id.id_news_author_name) {
						textView.setVisibility(View.INVISIBLE);
						hideView(mAuthorSign);
					} else if (id == R.id.id_news_editor_name) {
						textView.setVisibility(View.INVISIBLE);
						hideView(mEditorSign);
					} else if (id == R.id.id_news_responsible_editor_name) {
						textView.setVisibility(View.INVISIBLE);
						hideView(mReEditorSign);
					} else {
						textView.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "wqs:setTextView:Exception:" + e.toString());
				e.printStackTrace();
			}
		}
	}

	/**
	 * The three helpers ignore null views, so they can be called on views that were not found in
	 * the layout.
	 */
	private static void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	private static void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	private static void goneView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "wqs:onDestroy");
		if (mAudioPlayView != null) {
			mAudioPlayView.release();
			mAudioPlayView = null;
		}

		if (videoPlayerView != null) {
			videoPlayerView.unregisterScreenListener(this);
			videoPlayerView.release();
			videoPlayerView.destroy();
			videoPlayerView = null;
			PlayerManager.get().clearDefaultConfig(mVideoContainer);
		}
		if (mListRecyclerView != null) {
			mListRecyclerView.setAdapter(null);
			mListRecyclerView = null;
		}
	}

	@Override
	protected void onItemContentResult(String bundleCode, Content content, int forward) {
		Log.i(TAG, "onItemContentResult: ");
		if (content != null) {
			mProgramContent = content;
			play();
		} else {
			if (videoPlayerView != null) videoPlayerView.showProgramError();
		}
	}

	/**
	 * Reads the fragment's program list directly and never copies it.
	 */
	private static class SevenTeenImageAndTextAdapter extends RecyclerView.Adapter<SevenTeenImageAndTextViewHolder> {
		private List<Program> mInfoList;

		SevenTeenImageAndTextAdapter(List<Program> moduleInfo) {
			mInfoList = moduleInfo;
		}

		@Override
		public SevenTeenImageAndTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.fragment_special_seventeenth_item,
							parent, false);
			return new SevenTeenImageAndTextViewHolder(view);
		}

		@Override
		public void onBindViewHolder(SevenTeenImageAndTextViewHolder holder, int position) {
			try {
				if (mInfoList != null && mInfoList.size() > 0) {
					String imgAddr = mInfoList.get(position).getImg();
					String text = mInfoList.get(position).getDescription();
					//图片
					if (!TextUtils.isEmpty(imgAddr) && !TextUtils.equals(imgAddr, "null")) {
						goneView(holder.text);
						showView(holder.image);
						showView(holder.frameLayout);
						ImageLoader.loadImage(new IImageLoader.Builder<>(holder.image, MainPageApplication.getContext(), imgAddr)
								.setPlaceHolder(R.drawable.focus_1120_630)
								.setErrorHolder(R.drawable.focus_1120_630));
					} else if (!TextUtils.isEmpty(text) && !TextUtils.equals(text, "null")) {
						//文字
						goneView(holder.image);
						showView(holder.text);
						showView(holder.frameLayout);
						holder.text.setTextView(mInfoList.get(position));
					} else {
						holder.text.setText("");
						goneView(holder.text);
						goneView(holder.image);
						goneView(holder.frameLayout);
					}
				} else {
					Log.d(TAG, "wqs:mModuleInfoResult==null");
				}
			} catch (Exception e) {
				Log.e(TAG, "wqs:onBindViewHolder:Exception:" + e.toString());
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return mInfoList != null ? mInfoList.size() : 0;
		}
	}

	private static class SevenTeenImageAndTextViewHolder extends RecyclerView.ViewHolder {
		private SevenThTextView text;
		private ImageView image;
		private FrameLayout frameLayout;

		SevenTeenImageAndTextViewHolder(View itemView) {
			super(itemView);
			text = itemView.findViewById(R.id.id_news_item_text);
			image = itemView.findViewById(R.id.id_news_item_image);
			frameLayout = itemView.findViewById(R.id.id_item_content);
		}
	}

	/**
	 * A video id wins over an audio URL. Focus starts on the player for video, on the list for
	 * audio, and on the scroll view when there is neither.
	 */
	private void initPlayer(View view) {
		try {
			Log.i(TAG, "initPlayer: ");
			mVideoContainer = view.findViewById(R.id.id_news_video_container);

			if (mModelResult != null && !TextUtils.isEmpty(mModelResult.getVideoId())) {
				initVideoPlayer();
			} else if (mModelResult != null && !TextUtils.isEmpty(mModelResult.getAudioUrl())) {
				mListRecyclerView.requestFocus();
				if (mAudioPlayView != null) {
					mAudioPlayView.initAudioPlayer(mModelResult.getAudioUrl());
				} else {
					Log.e(TAG, "wqs:initPlayer:mAudioPlayView == null");
				}
			} else {
				mScrollView.requestFocus();
			}
		} catch (Exception e) {
			Log.e(TAG, "wqs:initPlayer:Exception:" + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Marks the fragment as having a player, pushes the lead text down, and creates the player in
	 * the container with this fragment as its screen listener and callback. The player is added
	 * only if it has no parent yet, so it is never attached twice. getContent then fetches the
	 * video's content, which comes back through onItemContentResult.
	 */
	private void initVideoPlayer() {
		hasPlayer = true;
		changeLeadTextViewLayout();
		mVideoContainer.setVisibility(View.VISIBLE);
		videoPlayerView = VideoPlayer.createVideoPlayer(mVideoContainer, getContext());
		videoPlayerView.registerScreenListener(this);
		videoPlayerView.outerControl();
		videoPlayerView.setPlayerCallback(this);
		if (videoPlayerView.getParent() == null) {
			mVideoContainer.addView(videoPlayerView, new FrameLayout.LayoutParams
					(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		videoPlayerView.requestFocus();
		getContent(mModelResult.getVideoId(), true);
	}

	/**
	 * 有视频时，导语往下移动15像素
	 */
	private void changeLeadTextViewLayout() {
		// The top margin is changed on the existing params object in place.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLeadText.getLayoutParams();
		params.topMargin = getResources().getDimensionPixelOffset(R.dimen.height_15px);
	}

	//键盘控制事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Down from the focused player skips the video: the scroll view jumps to the
				// video's bottom edge and takes focus.
				if (videoPlayerView != null && videoPlayerView.isFocused() && mVideoContainer !=
						null) {
					mScrollView.scrollTo(0, mVideoContainer.getBottom());
					mScrollView.requestFocus();
					return true;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				if (videoPlayerView == null) {
					return super.dispatchKeyEvent(event);
				} else if (mScrollView != null && mVideoContainer != null) {
					// Worked example with the video bottom at 600 and a screen 1080 high: a
					// scrollY of 500 goes back to the top and refocuses the player; 800 (between
					// 600 and 600 + 540) snaps to 600; 1200 falls through to default handling.
					if (mScrollView.getScrollY() <= mVideoContainer.getBottom()) {
						mScrollView.scrollTo(0, 0);
						videoPlayerView.requestFocus();
						resizeVideoPlayerView();
						return true;
					} else if (mScrollView.getScrollY() > mVideoContainer.getBottom() &&
							mScrollView.getScrollY() < mVideoContainer.getBottom() + ScreenUtils
							.getScreenH() / 2) {
						mScrollView.scrollTo(0, mVideoContainer.getBottom());
						return true;
					}
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Left and right first reveal a hidden, unfocused audio panel and consume the key;
				// later presses pass through.
				if (mAudioPlayView != null && mAudioPlayView.getVisibility() != View.VISIBLE &&
						!mAudioPlayView.isFocused()) {
					mAudioPlayView.show();
					return true;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				if (mAudioPlayView != null && mAudioPlayView.getVisibility() != View.VISIBLE &&
						!mAudioPlayView.isFocused()) {
					mAudioPlayView.show();
					return true;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() ==
					KeyEvent.KEYCODE_ESCAPE) {
				// Back pressed down while the audio panel is shown and focused is consumed here,
				// so only the key-up below acts on it.
				if (mAudioPlayView != null && mAudioPlayView.getVisibility() == View.VISIBLE &&
						mAudioPlayView.isFocused()) {
					return true;
				}
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() ==
					KeyEvent.KEYCODE_ESCAPE) {
				Log.e(TAG, "wqs:root:up:back");
				// Back released dismisses the audio panel and returns focus to the scroll view,
				// but returns false so the key still reaches other handlers.
				if (mAudioPlayView != null) {
					mAudioPlayView.dismiss();
				}
				if (mScrollView != null) {
					mScrollView.requestFocus();
				}
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	//改变videoPlayerView的Size来设置焦点
	private void resizeVideoPlayerView() {
		Log.i(TAG, "resizeVideoPlayerView: ");
		if (videoPlayerView != null) {
			if (mIsVideoPlayerSizeIncream) {
				videoPlayerView.getLayoutParams().width = videoPlayerView.getWidth() + 1;
				mIsVideoPlayerSizeIncream = false;
			} else {
				videoPlayerView.getLayoutParams().width = videoPlayerView.getWidth() - 1;
				mIsVideoPlayerSizeIncream = true;
			}
		}
	}

	public boolean isAudioPlayViewShow() {
		return mAudioPlayView != null && mAudioPlayView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onPlayerClick(IVideoPlayer iVideoPlayer) {
		Log.i(TAG, "onPlayerClick: ");
		// Clicking the inline player switches it to full screen in the host activity.
		iVideoPlayer.enterFullScreen(getActivity());
	}

	@Override
	public void onEpisodeChange(int i, int i1) {

	}

	@Override
	public void allPlayComplete(boolean b, String s, IVideoPlayer iVideoPlayer) {
		Log.i(TAG, "AllPlayComplete: ");
		// When everything has played, the same video id is fetched again with false as the second
		// argument.
		if (mModelResult != null) {
			getContent(mModelResult.getVideoId(), false);
		}
	}

	@Override
	public void programChange() {
		Log.i(TAG, "ProgramChange: ");
		play();
	}

	@Override
	public boolean hasPlayer() {
		return hasPlayer;
	}

	@Override
	protected ViewGroup getPlayerContainer() {
		return mVideoContainer;
	}

	@Override
	public void exitFullScreen(boolean b) {
	}

	private void play() {
		// Does nothing until both the fetched content and the player exist; the content is passed
		// as JSON and playback starts at 0, 0.
		if (mProgramContent != null && videoPlayerView != null) {
			videoPlayerView.setSeriesInfo(GsonUtil.toJson(mProgramContent));
			videoPlayerView.playSingleOrSeries(0, 0);
		}
	}
}
