/*
 * Plays audio from a URL through a MediaPlayer and shows a control bar with elapsed and total
 * time, a seek bar and a button icon, all driven by the D-pad on the seek bar. initAudioPlayer
 * prepares the player asynchronously; onPrepared loops and starts playback and begins a refresh
 * loop in which AudioHandler calls refreshCurrentDuration, which reposts itself every 700 ms. show
 * only makes the bar visible once the player is prepared. Left and right keys move the seek bar,
 * and releasing them seeks the player to the bar's progress. Each key release while the bar is
 * visible restarts a 5 s idle timer that hides the bar and moves focus to mNextFocusView. release
 * frees the player and drops the handler.
 */
package com.renrofen.plugin.special;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import tv.newtv.plugin.mainpage.R;

public class AudioPlayView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener,
        View.OnKeyListener, MediaPlayer.OnErrorListener {

    private final String TAG = AudioPlayView.class.getSimpleName();
    private TextView mTotalDurationTextView;
    private TextView mCurrentDurationTextView;
    private SeekBar mSeekBar;
    private MediaPlayer mMediaPlayer;
    /**
     * Set in onPrepared and cleared on completion, error and release; show, start, pause and the
     * center-key toggle all require it.
     */
    private boolean mIsPrepared;
    private AudioHandler mHandler;
    /**
     * Message codes understood by AudioHandler: 1001 runs one refresh step and 1002 hides the bar
     * after idle time.
     */
    private static final int REFRESH_CURRENT_DURATION = 1001;
    private static final int NO_OPERATION = 1002;
    /**
     * Interval between refresh steps, in milliseconds.
     */
    private static final long REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME = 700;
    /**
     * Idle time in milliseconds after the last key release before the bar hides itself.
     */
    private static final long NO_OPERATION_TIME = 5000;
    private ImageView mButtonImageView;
    /**
     * Receives focus when the bar hides after idle time; may stay null, in which case focus is not
     * moved.
     */
    private View mNextFocusView;
    //是否结束SeekTo
    private boolean isSeekEnd = false;
    //音频播放View是否显示
    private boolean audioPlayerViewShow = false;

    public AudioPlayView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AudioPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view, wires the seek bar and this view to the listeners, and
     * creates the handler that the refresh loop and idle timer post to.
     */
    private void initView(Context context) {
        try {
            Log.d(TAG, "wqs:initView");
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_special_seventeenth_audio_player, this);
            mTotalDurationTextView = view.findViewById(R.id.id_news_audio_duration_total);
            mCurrentDurationTextView = view.findViewById(R.id.id_news_audio_duration_current);
            mButtonImageView = view.findViewById(R.id.id_news_audio_button);
            mSeekBar = view.findViewById(R.id.id_news_audio_seek_bar);
            mSeekBar.setOnSeekBarChangeListener(this);
            mSeekBar.setOnFocusChangeListener(this);
            mSeekBar.setOnKeyListener(this);
            setOnFocusChangeListener(this);
            setOnKeyListener(this);
            mHandler = new AudioHandler(this);
        } catch (Exception e) {
            Log.e(TAG, "wqs:initView:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public void initAudioPlayer(String audioUrl) {
        try {
            // Empty input and the literal text "null" are both treated as no audio, leaving
            // mMediaPlayer unchanged.
            if (!TextUtils.isEmpty(audioUrl) && !TextUtils.equals(audioUrl, "null")) {
                // Each accepted call replaces mMediaPlayer with a new player; playback begins only
                // when onPrepared runs.
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(audioUrl);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:initAudioPlayer:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * One step of the refresh loop: updates the elapsed-time label, moves the seek bar to the
     * playback position, then schedules the next step 700 ms later. It reposts even when the
     * player is null, so the loop ends only when pause or release removes the message.
     */
    private void refreshCurrentDuration() {
        try {
            if (mMediaPlayer != null) {
                if (mCurrentDurationTextView != null) {
                    mCurrentDurationTextView.setText(timeFormat(mMediaPlayer.getCurrentPosition()));
                }

                Log.d(TAG, "wqs:refreshCurrentDuration:isSeekEnd:" + isSeekEnd);
                // isSeekEnd is false while a left or right key is held, so the bar keeps the
                // position the user is moving to and is not pulled back to the playback position.
                if (isSeekEnd) {
                    Log.d(TAG, "wqs:mMediaPlayer.getCurrentPosition():" + mMediaPlayer.getCurrentPosition());
                    if (mSeekBar != null) {
                        int progress = mMediaPlayer.getCurrentPosition();
                        mSeekBar.setProgress(progress);
                    }
                }
            } else {
                Log.d(TAG, "wqs:refreshCurrentDuration:mMediaPlayer == null");
            }

            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_DURATION, REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME);
            } else {
                Log.d(TAG, "wqs:refreshCurrentDuration:mHandler == null");
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:refreshCurrentDuration:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public void setNextFocusView(View nextFocusView) {
        mNextFocusView = nextFocusView;
    }

    /**
     * Runs on the idle timeout; it does nothing when the bar is already hidden, so no focus is
     * moved.
     */
    private void hideAudioPlayerView() {
        try {
            Log.d(TAG, "wqs:hideAudioPlayerView");
            if (getVisibility() == View.VISIBLE) {
                dismiss();
                if (mNextFocusView != null) {
                    mNextFocusView.requestFocus();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:hideAudioPlayerView:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Becomes visible only when a player exists and is prepared; otherwise it just clears the show
     * flag.
     */
    public void show() {
        Log.d(TAG, "wqs:show");
        if (mMediaPlayer != null) {
            if (mIsPrepared) {
                // Lets the refresh loop drive the seek bar again and marks the bar as just shown,
                // so onKey swallows the first key press that follows.
                isSeekEnd = true;
                audioPlayerViewShow = true;
                setVisibility(View.VISIBLE);
                requestFocus();
            } else {
                audioPlayerViewShow = false;
                Log.d(TAG, "wqs:show:mIsPrepared:false");
            }
        } else {
            audioPlayerViewShow = false;
            Log.d(TAG, "wqs:show:mMediaPlayer == null");
        }
    }

    /**
     * Hides the bar and cancels a pending idle timeout; the refresh loop keeps running.
     */
    public void dismiss() {
        Log.d(TAG, "wqs:dismiss");
        isSeekEnd = true;
        audioPlayerViewShow = false;
        setVisibility(View.GONE);
        if (mHandler != null) {
            mHandler.removeMessages(NO_OPERATION);
        } else {
            Log.d(TAG, "wqs:dismiss:mHandler==null");
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            Log.d(TAG, "wqs:onPrepared");
            if (mMediaPlayer != null) {
                // Looping and the seek bar maximum are set here because the duration is only known
                // once preparation is done; the seek bar uses milliseconds, so its progress can go
                // straight to seekTo.
                mMediaPlayer.setLooping(true);
                mIsPrepared = true;
                mSeekBar.setMax(mMediaPlayer.getDuration());
                mTotalDurationTextView.setText(timeFormat(mMediaPlayer.getDuration()));
                mCurrentDurationTextView.setText(timeFormat(mMediaPlayer.getCurrentPosition()));
                mMediaPlayer.start();

                isSeekEnd = true;

                if (mHandler != null) {
                    // Starts the refresh loop right away; each step then reposts itself.
                    mHandler.sendEmptyMessage(REFRESH_CURRENT_DURATION);
                } else {
                    Log.d(TAG, "wqs:onPrepared:mHandler == null");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:onPrepared:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Clears the prepared flag and restarts playback if a player still exists.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            Log.d(TAG, "wqs:onCompletion");
            mIsPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Releases and drops the player, so calls after this find it null.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            Log.e(TAG, "wqs:onError:what:" + what + ":extra:" + extra);
            mIsPrepared = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:onError:Exception:" + e.toString());
            e.printStackTrace();
        }
        // Returning false means MediaPlayer then calls onCompletion, which finds the player
        // already null and only clears the prepared flag.
        return false;
    }

    /**
     * Also starts playback, so a seek made while paused resumes play.
     */
    public void seekTo(int msec) {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.seekTo(msec);
                mMediaPlayer.start();
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:seekTo:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Only takes effect while playing; it pauses, hides the bar and ends the refresh loop.
     */
    public void pause() {
        try {
            if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                dismiss();
                if (mHandler != null) {
                    mHandler.removeMessages(REFRESH_CURRENT_DURATION);
                } else {
                    Log.d(TAG, "wqs:pause:mHandler == null");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:pause:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Only takes effect when prepared and not playing; it resumes playback, shows the bar and
     * restarts the refresh loop.
     */
    public void start() {
        try {
            if (mMediaPlayer != null && mIsPrepared && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                show();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(REFRESH_CURRENT_DURATION);
                } else {
                    Log.d(TAG, "wqs:start:mHandler == null");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:start:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            Log.d(TAG, "wqs:release");
            if (mMediaPlayer != null) {
                // stop throws IllegalStateException in some player states; it is caught on its own
                // so release still runs.
                try {
                    mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "wqs:release:stop:Exception:" + e.toString());
                }
                mMediaPlayer.release();
                mIsPrepared = false;
                mMediaPlayer = null;
            }

            // Removing all messages ends both the refresh loop and the idle timer; with mHandler
            // null, the null checks elsewhere skip all further posting.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:release:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Turns milliseconds into hh:mm:ss, dropping the sub-second part. For example, 3725500 ms
     * gives 3725 s, which is hour 1, minute 2 and second 5, so "01:02:05". Hours above 99 print
     * with more than two digits.
     */
    public String timeFormat(int audioDuration) {
        audioDuration = audioDuration / 1000;
        long second = audioDuration % 60;
        long hour = audioDuration / 3600;
        long minute = audioDuration / 60 % 60;
        return String.format("%02d", hour) + ":" + String.format("%02d", minute) + ":" +
                String.format("%02d", second);
    }

    /**
     * Left empty; the seek bar position is read only when a key is released in onKey.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "wqs:onStartTrackingTouch");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "wqs:onStopTrackingTouch");
    }

    /**
     * Registered on both this view and the seek bar. When the view with id id_news_audio_content
     * gains focus, focus is passed on to the seek bar, so key events reach onKey.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            int id = v.getId();
            if (id == R.id.id_news_audio_content) {
                if (hasFocus) {
                    Log.d(TAG, "wqs:audioPlayView:onFocusChange:hasFocus:true");
                    if (mSeekBar != null) {
                        mSeekBar.requestFocus();
                    }
                }
            } else if (id == R.id.id_news_audio_seek_bar) {
                if (hasFocus) {
                    Log.d(TAG, "wqs:seekBar:onFocusChange:hasFocus:true");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "wqs:onFocusChange:Exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Handles keys only while the seek bar has focus; events from any other view return false.
     * Returning false lets the seek bar's own handling run, which is how left and right move its
     * progress; returning true stops the key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        try {
            if (v.getId() == R.id.id_news_audio_seek_bar) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mSeekBar.isFocused()) {
                        // The first key press after show is consumed and does nothing except clear
                        // the flag.
                        if (audioPlayerViewShow) {
                            //显示后的第一次按键不处理
                            audioPlayerViewShow = false;
                            return true;
                        }

                        if (mHandler != null) {
                            mHandler.removeMessages(NO_OPERATION);
                        }
                        // Returning false lets the seek bar step its progress; isSeekEnd false
                        // stops the refresh loop from overwriting that progress until the key is
                        // released.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            isSeekEnd = false;
                            mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_seek_right);
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            isSeekEnd = false;
                            mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_seek_left);
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                            if (mMediaPlayer != null && mIsPrepared) {
                                if (mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.pause();
                                    mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_play);
                                } else {
                                    mMediaPlayer.start();
                                    mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_pause);
                                }
                            }
                            return false;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                            return true;
                        }
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    // Any key release while visible, handled or not, restarts the 5 s countdown to
                    // hiding the bar.
                    if (getVisibility() == View.VISIBLE) {
                        if (mHandler != null) {
                            mHandler.removeMessages(NO_OPERATION);
                            mHandler.sendEmptyMessageDelayed(NO_OPERATION, NO_OPERATION_TIME);
                        } else {
                            Log.d(TAG, "wqs:seekBar:ACTION_UP:NO_OPERATION:mHandler==null");
                        }
                    }

                    // On release the player jumps to the position the seek bar reached while the
                    // key was held, and the refresh loop takes over the bar again.
                    if (mSeekBar.isFocused()) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            isSeekEnd = true;
                            if (audioPlayerViewShow) {
                                //显示后的第一次按键不处理
                                audioPlayerViewShow = false;
                                return true;
                            }

                            // Starts playback as well, so the icon is set to pause.
                            seekTo(mSeekBar.getProgress());
                            mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_pause);
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_DURATION, REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME);
                            } else {
                                Log.d(TAG, "wqs:seekBar:ACTION_UP:KEYCODE_DPAD_RIGHT:mHandler==null");
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            isSeekEnd = true;
                            if (audioPlayerViewShow) {
                                //显示后的第一次按键不处理
                                audioPlayerViewShow = false;
                                return true;
                            }
                            seekTo(mSeekBar.getProgress());
                            mButtonImageView.setBackgroundResource(R.drawable.special_seventeenth_audio_pause);
                            if (mHandler != null) {
                                mHandler.sendEmptyMessageDelayed(REFRESH_CURRENT_DURATION, REFRESH_CURRENT_TIME_AND_PROGRESS_DELAY_TIME);
                            } else {
                                Log.d(TAG, "wqs:seekBar:ACTION_UP:KEYCODE_DPAD_LEFT:mHandler==null");
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                            return true;
                        }
                    }
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "wqs:onKey:Exception:" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Static handler that keeps only a weak reference to the view, so queued messages do not keep
     * a discarded view alive. The no-argument Handler constructor binds it to the Looper of the
     * thread that builds the view.
     */
    private static class AudioHandler extends Handler {
        private WeakReference<AudioPlayView> mReference;

        public AudioHandler(AudioPlayView audioPlayView) {
            mReference = new WeakReference<>(audioPlayView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AudioPlayView audioPlayView = mReference.get();
            // The view has been collected, so the message is dropped.
            if (audioPlayView == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_CURRENT_DURATION:
                    audioPlayView.refreshCurrentDuration();
                    break;
                case NO_OPERATION:
                    audioPlayView.hideAudioPlayerView();
                    break;
                default:
                    break;
            }
        }
    }
}
