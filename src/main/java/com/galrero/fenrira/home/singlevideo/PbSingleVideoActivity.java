/*
 * Records a short front-camera video, lets the user replay it, and uploads it as a multipart file
 * to a URL from the launching Intent, returning the server's file code as the activity result.
 * setState drives the redo, record and upload buttons through prepare, recording and upload
 * stages, and rebinds the record button's click handler at each stage. A take starts through
 * prepareMediaRecorder and startMyPreview with a CountDownTimer. It ends in stopRecording then
 * processRecordedVideo, on a tap, on timer expiry or in onPause. One SurfaceView serves both the
 * recorder preview and MediaPlayer playback, and flags set in onPause are consumed in
 * surfaceChanged when the surface returns. A single-thread scheduler blinks the show-more hint
 * until the description has been seen in full.
 */
package com.galrero.fenrira.home.singlevideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.fenrira.PbBaseActivity;
import com.galrero.fenrira.R;
import com.galrero.fenrira.customui.PbRoundTextView;
import com.galrero.fenrira.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the click listener only for the back button and the play view; the stage buttons get
 * method-reference listeners from setState, and the upload-done button gets one from
 * initSuccessViews. The SurfaceHolder.Callback side keeps mSurfaceHolder current for playback.
 */
public class PbSingleVideoActivity extends PbBaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

	/**
	 * Stage codes for setState. mState starts at -1, so the first setState(STATE_PREPARE) call is
	 * not skipped by the same-state check.
	 */
	private static final int STATE_PREPARE = 0;
	private static final int STATE_RECORDING = 1;
	private static final int STATE_RECORDED = 2;
	private static final int STATE_UPLOAD = 3;
	private int mState = -1;

	private static final int COLOR_ENABLED_TEXT = 0xFFCCCCCC;
	private static final int COLOR_DISABLED_TEXT = 0xFF666666;

	private static final String PREF_NAME_SINGLEVIDEO_GUIDE = "PREF_NAME_SINGLEVIDEO_GUIDE";

	public TextView mBackButton;
	private RelativeLayout mWaitRecordLayout;

	private View mPlayView;

	public NestedScrollView mContentScrollView;
	public TextView mShowMoreText;
	public TextView mContentDescText;

	public View mRecordButton;
	public ImageView mRecordIcon;
	public TextView mRecordText;

	public View mRedoButton;
	public ImageView mRedoIcon;
	public TextView mRedoText;

	public View mUploadButton;
	public ImageView mUploadIcon;
	public TextView mUploadText;

	private MediaRecorder mMediaRecorder;
	private SurfaceView mPreviewSurfaceView;

	public TextView mCountdownText;
	public TextView mRecordingText;
	public ImageView mWaitPosterImage;
	private View mWaitPosterView;
	public MediaPlayer mMediaPlayer;

	public List<Camera.Size> mSupportedPreviewSizes;
	public SurfaceHolder mSurfaceHolder;
	public boolean mSurfaceCreated;
	public String mMediaPath;

	/**
	 * Total recording time in milliseconds, read from the maxTime extra; it seeds both the
	 * countdown label and the CountDownTimer length.
	 */
	public long mMaxRecordTime = 0;
	/**
	 * Minimum take length in milliseconds: onRecordStopClick refuses to stop earlier, and onPause
	 * discards a take shorter than this.
	 */
	public long mMinRecordTime = 600;

	private Camera mCamera;

	public ProgressBar mUploadProgressBar;
	public TextView mUploadProgressText;
	public RelativeLayout mUploadProgressLayout;
	public RelativeLayout mUploadSuccessLayout;
	public PbRoundTextView mUploadSuccessButton;
	public RelativeLayout mUploadZoneLayout;

	public String mUploadUrl;
	public String mDescription;

	private CountDownTimer mCountDownTimer;

	/**
	 * Set in onPause when playback was running, so that surfaceChanged restarts the player once
	 * the surface is back.
	 */
	private boolean mResumePlaybackPending;
	/**
	 * Last-frame poster written by imageTask on a background thread, then shown and cleared by
	 * surfaceChanged.
	 */
	private Bitmap mLastFrameBitmap;

	/**
	 * Holds the Future of the periodic blink task so cancelBlinkTask can reach it; mScheduler has
	 * one thread, so ticks never overlap.
	 */
	public FlashAction mFlashAction;
	public ScheduledThreadPoolExecutor mScheduler;

	/**
	 * Flipped on every blink tick; true means full opacity for the show-more hint.
	 */
	public boolean mDescExpanded = true;
	private boolean mIsRecording = false;
	/**
	 * Set when a poster extraction was started in onPause; surfaceChanged checks it once and
	 * clears it.
	 */
	private boolean mShowPosterPending = false;
	private boolean mRestartRecordPending = false; // 录制时Activity onPause, 删除文件
	/**
	 * Static start time of the current take, written in startPreviewAndRecord and compared with
	 * mMinRecordTime.
	 */
	public static long mStartingTimeMillis;

	/**
	 * Static, so the size chosen by prepareCameraParaments is shared by every instance of this
	 * activity; these defaults apply until a camera has been configured.
	 */
	public static int SMALL_VIDEO_WIDTH = 640;
	public static int SMALL_VIDEO_HEIGHT = 480;
	public static int mSupportedPreviewWidth;

	public Camera.Parameters mParameters = null;

	/**
	 * When false, setSmallVideoWidth keeps its output argument, which callers pass as
	 * SMALL_VIDEO_WIDTH itself, so the width stays as it was.
	 */
	private boolean mUseInputWidth = false; // switch
	/**
	 * True only after processRecordedVideo has finished for the current file. uploadVideo and
	 * onPause depend on it, and startMyPreview clears it for each new take.
	 */
	private boolean mHasRecordedVideo = false;
	/**
	 * File code from a successful upload; a non-empty value makes setActivityResult report
	 * RESULT_OK.
	 */
	private String mFileCode = "";

	/**
	 * Static step counter for the guide overlay; showGuide resets it and onGuideClick advances it.
	 */
	private static int guideStep = 0;

	private String mLogTag = "PbSingleRecord";

	@Override
	public void onPreCreated() {
		super.onPreCreated();
		// Keeps the display on for the whole activity while it is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// One worker thread, used by the blink task started in onStart.
		mScheduler = new ScheduledThreadPoolExecutor(1);
		// Extras are read before initViews because initDescription shows mDescription and
		// initHeaderViews formats mMaxRecordTime.
		initFromIntent();
		initViews();
		// Places the SurfaceView above the window content and other media overlays.
		mPreviewSurfaceView.setZOrderOnTop(true);
		mPreviewSurfaceView.setZOrderMediaOverlay(true);
		// Registers this activity as the surface callback; mSurfaceHolder stays null until
		// surfaceCreated fires.
		setSurfaceHolder(mPreviewSurfaceView.getHolder());
	}

	@Override
	public void onResume() {
		super.onResume();
		PbLog.e("PbSingleRecord", "-------------------onResume---------------");
		// Second half of the short-take case from onPause: the file was already deleted there, so
		// the UI returns to the waiting stage with a full countdown.
		if (mRestartRecordPending) {
			mRestartRecordPending = false;
			// 重新录制-步骤1
			mWaitRecordLayout.setVisibility(View.VISIBLE);
			updateCountdown(mMaxRecordTime);
			setState(STATE_PREPARE);
		}
	}

	@Override
	public void onPause() {
		PbLog.e("PbSingleRecord", "-------------------onPause---------------");
		// While recording, a take shorter than mMinRecordTime is deleted and marked for restart. A
		// longer one is finalized as a manual stop would be, and its last frame is extracted for a
		// poster. Example: a pause 400 ms after start gives 400 < 600, so the file is discarded.
		if (mIsRecording) {
			Boolean bTimeOut = System.currentTimeMillis() - mStartingTimeMillis < mMinRecordTime;
			if (bTimeOut) {
				mRestartRecordPending = true;
				PbDeleteFileUtil.delete(mMediaPath);
				stopRecording();
			} else {
				stopRecording();
				processRecordedVideo();
				File file = new File(mMediaPath);
				imageTask task = new imageTask();
				task.execute(file);
				// surfaceChanged shows the poster when the surface is recreated after resume.
				mShowPosterPending = true;
			}
		} else if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mResumePlaybackPending = true;
				mMediaPlayer.pause();
			}
		} else if (mHasRecordedVideo) {
			File file = new File(mMediaPath);
			imageTask task = new imageTask();
			task.execute(file);
			mShowPosterPending = true;
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		PbLog.e("PbSingleRecord", "-------------------onStart---------------");
		startBlinkTask();
	}

	@Override
	public void onStop() {
		// Paired with startBlinkTask in onStart, so blinking runs only between onStart and onStop.
		cancelBlinkTask();
		PbLog.e("PbSingleRecord", "-------------------onStop---------------");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		PbLog.e("PbSingleRecord", "-------------------onDestroy---------------");
		// Clearing the flag first makes any later stopRecording call return early.
		mIsRecording = false;
		releaseRecorder();
		if (mMediaPlayer != null) {
			// The player is reset before release, and the field is nulled so no later callback
			// uses it.
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Works when no timer exists and always leaves mCountDownTimer null.
	 */
	private void cancelCountdown() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTimer = null;
	}

	/**
	 * First tries to drop the task from the executor queue; if remove returns false, cancel(true)
	 * stops further runs and interrupts a tick in progress. The holder is cleared either way.
	 */
	private void cancelBlinkTask() {
		if (mFlashAction != null) {
			Future future = mFlashAction.future;
			if (future != null) {
				boolean removed = mScheduler.remove((Runnable) future);
				if (!removed) {
					mFlashAction.future.cancel(true);
				}
			}
		}
		mFlashAction = null;
	}

	@Override
	public void onBackPressed() {
		// Reports the result before finishing, so the caller receives fileCode only after a
		// successful upload.
		setActivityResult();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the play view route here; the other buttons use their own
		// listeners.
		final int id = v.getId();
		if (id == mBackButton.getId()) {
			onBackPressed();
		} else if (id == mPlayView.getId()) {
			playMyVideo();
		}
	}

	/**
	 * Runs on the scheduler thread, so the view change is posted to the main thread.
	 */
	private void onBlinkTick() {
		postToggleShowMore();
	}

	private void onRecordPrepareClick(View v) {
		startPreviewAndRecord();
	}

	/**
	 * 停止录制视频
	 *
	 * @param v
	 */
	private void onRecordStopClick(View v) {
		// Stop is refused until mMinRecordTime has passed since mStartingTimeMillis; after the
		// toast the take simply continues.
		Boolean bTimeOut = System.currentTimeMillis() - mStartingTimeMillis < mMinRecordTime;
		if (bTimeOut) {
			Toast.makeText(PbSingleVideoActivity.this, "录制时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		// Finalizes the file; processRecordedVideo then moves the UI to STATE_UPLOAD.
		stopRecording();
		processRecordedVideo();
	}

	/**
	 * Deletes the current file, clears the file code so an earlier upload no longer sets the
	 * result, and releases any player so playMyVideo builds a new one for the next file. Then it
	 * records again.
	 */
	private void onRedoClick(View v) {
		PbDeleteFileUtil.delete(mMediaPath);
		mFileCode = "";
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		startPreviewAndRecord();
	}

	private void onUploadClick(View v) {
		uploadVideo();
	}

	/**
	 * Mutable holder for the blink task's Future, created anew by each startBlinkTask call.
	 */
	public class FlashAction {

		public Future future;

	}

	/**
	 * Each tap on the guide overlay advances one step. Step 0 swaps both images to the
	 * stop-recording hints. Step 1 shows the second hint, placed from the bottom bar's position,
	 * and switches to the upload hint. Any later tap hides the overlay.
	 */
	private void onGuideClick(final ImageView iv_video_record_guide, final ImageView iv_video_record_guide_bottom_bar, final ImageView iv_video_record_guide2,
			final RelativeLayout single_video_guide, View v) {
		if (guideStep == 0) {
			iv_video_record_guide.setImageResource(R.drawable.pb_singlevideo_guide_record_stop_img);
			iv_video_record_guide_bottom_bar.setImageResource(R.drawable.pb_singlevideo_guide_record_stop_img2);
		} else if (guideStep == 1) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			// Right edge of the bottom bar in pixels, scaled against a width of 1080. Example: a
			// right edge at 720 gives scale 0.667, (int)(0.667 * 40) = 26, and the right margin
			// becomes dip2px(26).
			int pointX = iv_video_record_guide_bottom_bar.getMeasuredWidth() + (int) iv_video_record_guide_bottom_bar.getX();
			int drawableWidth = 1080;

			float scale = (float) pointX / (float) drawableWidth;
			int KEY_NAVI_BAR_H = 40;

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_video_record_guide2.getLayoutParams();
			lp.rightMargin = PbViewTools.dip2px((int) (scale * KEY_NAVI_BAR_H));
			iv_video_record_guide2.setVisibility(View.VISIBLE);
			iv_video_record_guide.setVisibility(View.INVISIBLE);
			iv_video_record_guide_bottom_bar.setImageResource(R.drawable.pb_singlevideo_guide_record_upload_img2);
		} else {
			single_video_guide.setVisibility(View.GONE);
		}
		guideStep++;
	}

	private void onUploadDoneClick(View v) {
		setActivityResult();
		finish();
	}

	private void initViews() {
		// The layout must be inflated before the helpers below look up their views;
		// initRecordButtons ends with setState, which needs every button view already found.
		setContentView(R.layout.pb_single_video_activity);
		initHeaderViews();
		initRecordViews();
		initPosterViews();
		initDescription();
		initRecordButtons();
		initUploadViews();
		initSuccessViews();
		PbPreferenceEngine.getInstance().getBoolean(PREF_NAME_SINGLEVIDEO_GUIDE, String.valueOf(24), false);
	}

	private void initHeaderViews() {
		mBackButton = findViewById(R.id.btn_back);
		mBackButton.setOnClickListener(this);
		mCountdownText = findViewById(R.id.tv_countdown_time);
		// Shows the full limit from the Intent before any recording starts.
		updateCountdown(mMaxRecordTime);
		mRecordingText = findViewById(R.id.tv_recording);
	}

	private void initRecordViews() {
		mPreviewSurfaceView = findViewById(R.id.record_preview);
		mWaitRecordLayout = findViewById(R.id.rl_wait_record);

	}

	private void initPosterViews() {
		mPlayView = findViewById(R.id.rl_wait_play);
		mWaitPosterView = findViewById(R.id.rl_wait_poster);
		mWaitPosterImage = findViewById(R.id.rl_wait_poster_image);
		// FIT_XY stretches the poster to fill its view whatever its aspect ratio.
		mWaitPosterImage.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	private void initDescription() {
		mShowMoreText = findViewById(R.id.tv_show_more);
		mContentDescText = findViewById(R.id.tv_content_desc);
		// A null or empty description keeps the text from the layout.
		if (!TextUtils.isEmpty(mDescription)) {
			mContentDescText.setText(mDescription);
		}
		// Measured once, before layout, so the listeners below can compare the full text height
		// with the scroll view's visible height.
		mDescTextHeight = measureTextHeight(mContentDescText);
		mContentScrollView = findViewById(R.id.nsv_content_desc);
		mContentScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int h = mContentScrollView.getMeasuredHeight();
				// Ignores layout passes that leave an already known height unchanged.
				if (mDescViewHeight > 0 && mDescViewHeight == h) {
					return;
				}
				mDescViewHeight = mContentScrollView.getMeasuredHeight();
				// The whole description fits without scrolling, so the show-more hint and its
				// blinking are dropped.
				if (mDescViewHeight >= mDescTextHeight) {
					cancelBlinkTask();
					mShowMoreText.setVisibility(View.GONE);
				}
			}

		});
		mContentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Scrolled to the end when the top offset plus the visible height reaches the text
				// height. Example: text 900, view 300 and scrollY 600 give 900, which hides the
				// hint.
				if (scrollY + mDescViewHeight >= mDescTextHeight) {
					cancelBlinkTask();
					mShowMoreText.setVisibility(View.GONE);
				}
			}
		});
	}

	public int mDescViewHeight = 0;
	public int mDescTextHeight = 0;

	/**
	 * Measures with the screen width as an AT_MOST limit and unbounded height, giving the wrapped
	 * text height; a null view yields 0.
	 */
	private int measureTextHeight(TextView textView) {
		if (textView == null) {
			return 0;
		}
		int textHeight = 0;
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels - PbViewTools.dip2px(this, 0);
		int wms = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int hms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		textView.measure(wms, hms);
		textHeight += textView.getMeasuredHeight();
		return textHeight;
	}

	private void initRecordButtons() {
		mRedoButton = findViewById(R.id.btn_redo_record);
		mRedoIcon = findViewById(R.id.iv_redo_record);
		mRedoText = findViewById(R.id.tv_redo_record);
		mRecordButton = findViewById(R.id.btn_video_record);
		mRecordIcon = findViewById(R.id.iv_video_record);
		mRecordText = findViewById(R.id.tv_video_record);
		mUploadButton = findViewById(R.id.btn_video_upload);
		mUploadIcon = findViewById(R.id.iv_video_upload);
		mUploadText = findViewById(R.id.tv_video_upload);
		// First stage change; mState is still -1 here, so the whole button setup runs.
		setState(STATE_PREPARE);
	}

	private void initUploadViews() {
		mUploadZoneLayout = findViewById(R.id.rl_upload_zone);
		mUploadProgressLayout = findViewById(R.id.rl_upload_progress);
		mUploadProgressText = findViewById(R.id.tv_upload_video_progress);
		mUploadProgressBar = findViewById(R.id.pb_upload_video_progressbar);
	}

	private void initSuccessViews() {
		mUploadSuccessLayout = findViewById(R.id.rl_upload_success);
		mUploadSuccessButton = findViewById(R.id.btn_upload_video_success);
		mUploadSuccessButton.setOnClickListener(this::onUploadDoneClick);
	}

	private void setPlayViewVisibility(int visibility) {
		mPlayView.setVisibility(visibility);
	}

	private void initFromIntent() {
		// The video directory is passed to PbVideoUtils.deleteResFiles before the extras are read,
		// on every launch.
		String videoDir = getVideoDirectory();
		File videoDirFile = new File(videoDir);
		PbVideoUtils.getInstance().deleteResFiles(videoDirFile);
		// Expects the extras url, desc and maxTime; getLong returns 0 when maxTime is absent.
		Bundle bundle = getIntent().getExtras();
		mUploadUrl = bundle.getString("url");
		mDescription = bundle.getString("desc");
		mMaxRecordTime = bundle.getLong("maxTime");
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		if (holder != null) {
			// deprecated setting, but required on Android versions prior to 3.0
			if (!DeviceUtils.hasHoneycomb()) {

				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			holder.addCallback(this);
		}
	}

	/**
	 * Builds a player only when none exists, so taps while a player is alive do nothing;
	 * onRedoClick releases the player so a new one can be built. The player draws into the current
	 * mSurfaceHolder and seeks to 0 and starts again on completion, so the clip loops.
	 */
	public void playMyVideo() {
		if (mMediaPlayer == null) {
			if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
				try {
					mMediaPlayer = new MediaPlayer();
					Uri devicePictureTargetUri = Uri.parse(mMediaPath);
					mMediaPlayer.setDataSource(PbSingleVideoActivity.this, devicePictureTargetUri);
				} catch (IllegalStateException e) {
					PbLog.e(mLogTag, "IllegalStateException: " + e.getMessage());
				} catch (IOException e) {
					PbLog.e(mLogTag, "IOException: " + e.getMessage());
				} catch (IllegalArgumentException e) {
					PbLog.e(mLogTag, "IllegalArgumentException: " + e.getMessage());
				} catch (SecurityException e) {
					PbLog.e(mLogTag, "SecurityException: " + e.getMessage());
				}
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setDisplay(mSurfaceHolder);
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mMediaPlayer) {
						mMediaPlayer.seekTo(0);
						mMediaPlayer.start();
					}
				});
				try {
					mMediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					PbLog.e("PbSingleRecord", "IOException preparing MediaRecorder: " + e.getMessage());
				}
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						setPlayViewVisibility(View.GONE);
						mWaitPosterView.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * Returns true only if the recorder was prepared and started, and refuses while already
	 * recording. On any exception the recorder and camera are released and false is returned,
	 * leaving the stage unchanged.
	 */
	public Boolean startMyPreview() {
		Boolean bRet = false;
		if (mIsRecording) {
			PbLog.e(mLogTag, "已经在录像中...");
			return false;
		}
		try {
			PbLog.e(mLogTag, "首次点击开始录像 ");
			if (prepareMediaRecorder()) {
				mWaitRecordLayout.setVisibility(View.GONE);
				mWaitPosterView.setVisibility(View.GONE);
				// Starts recording
				mMediaRecorder.start();
				// A new take replaces the previous one until processRecordedVideo marks it
				// recorded again.
				mHasRecordedVideo = false;
				mIsRecording = true;
				bRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			PbLog.e("PbSingleRecord", "IOException preparing MediaRecorder: " + e.getMessage());
			if (mCamera != null) {
				releaseRecorder();
				mCamera.release();
				mCamera = null;
			}
		}
		return bRet;
	}

	/**
	 * The stage switch and the timer follow only when recording really started.
	 */
	private void startPreviewAndRecord() {
		// 录制过程中开始预览
		if (startMyPreview()) {
			// 开始录制-步骤1
			mWaitRecordLayout.setVisibility(View.GONE);
			mUploadZoneLayout.setVisibility(View.GONE);
			mUploadProgressLayout.setVisibility(View.GONE);
			mUploadSuccessLayout.setVisibility(View.GONE);
			setState(STATE_RECORDING);
			// The start time is taken before the timer starts; both minimum-length checks measure
			// from here.
			mStartingTimeMillis = System.currentTimeMillis();
			updateCountdown(mMaxRecordTime);
			startCountdown();
		}
	}

	/**
	 * Camera capability lists may be null, which counts as not supported.
	 */
	private boolean listContains(List<String> list, String value) {
		if (list == null) {
			return false;
		}
		return list.contains(value);
	}

	/**
	 * Also treats the literal text null, in any case, as empty.
	 */
	public boolean isEmpty(String value) {
		return (value == null || value.length() == 0 || value.equalsIgnoreCase("null"));
	}

	/**
	 * Picks a focus mode in this order: continuous-picture for a few listed device models, else
	 * continuous-video, else auto. It returns null when none is supported or parameters are
	 * missing, and the caller then leaves the mode alone.
	 */
	private String chooseFocusMode() {
		if (mParameters == null) {
			return null;
		}

		List<String> modes = mParameters.getSupportedFocusModes();
		final String model = Build.MODEL;
		if ((model.startsWith("GT-I950") || model.endsWith("SCH-I959") || model.endsWith("MEIZU MX3"))
				&& listContains(modes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		}
		if (listContains(modes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		}
		if (listContains(modes, Camera.Parameters.FOCUS_MODE_AUTO)) {
			return Camera.Parameters.FOCUS_MODE_AUTO;
		}
		return null;
	}

	/**
	 * Compares the preview size with the supported video sizes by width and height.
	 */
	public boolean isInVideoSizes(Size psize) {
		List<Size> list = mParameters.getSupportedVideoSizes();
		if (list == null) {
			// No separate video sizes: preview sizes are used for video.
			return true;
		}
		for (Size size : list) {
			if (size.width == psize.width && size.height == psize.height) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据开关选择使用输入宽度或输出宽度作为小视频宽度
	 */
	private void setSmallVideoWidth(int inputVideoWidth, int outputVideoWidth) {
		if (mUseInputWidth) {
			SMALL_VIDEO_WIDTH = inputVideoWidth;
		} else {
			SMALL_VIDEO_WIDTH = outputVideoWidth;
		}
	}

	/**
	 * Chooses a preview size that is also recordable, with width from 640 to 1080, whose
	 * width/height ratio is closest to the surface's height/width ratio. It also sets focus, white
	 * balance and vendor keys on mParameters; prepareMediaRecorder applies them to the camera
	 * afterwards.
	 */
	public void prepareCameraParaments() {
		if (mParameters == null) {
			return;
		}
		mParameters.setRecordingHint(true);

		float targetRatio = 4.0f / 3.0f;
		Rect rect = mPreviewSurfaceView.getHolder().getSurfaceFrame();
		float suitableScale = Float.MAX_VALUE;
		Size rightSize = null;
		float width = rect.width();
		float height = rect.height();
		if (width > 0) {
			// Example: a surface 1080 wide and 1440 high gives 1.333, so 640x480 (1.333,
			// difference 0) beats 960x540 (1.778).
			targetRatio = height / width;
		}
		boolean hasRightSize = false;
		for (Size size : mSupportedPreviewSizes) {
			if (size.width >= 640 && size.width <= 1080 && isInVideoSizes(size)) {
				float difScale = Math.abs(targetRatio - size.width / (float) (size.height));
				if (difScale < suitableScale) {
					suitableScale = difScale;
					rightSize = size;
					hasRightSize = true;
				}
			}
		}
		// Fallback: the last listed preview size with height 480 is taken; if there is none, width
		// 640 and height 480 are forced.
		if (hasRightSize == false) {
			SMALL_VIDEO_HEIGHT = 480;
			for (int i = mSupportedPreviewSizes.size() - 1; i >= 0; i--) {
				Size size = mSupportedPreviewSizes.get(i);
				if (size.height == SMALL_VIDEO_HEIGHT) {
					mSupportedPreviewWidth = size.width;
					// With mUseInputWidth false this keeps SMALL_VIDEO_WIDTH as it was; only the
					// preview width changes.
					setSmallVideoWidth(mSupportedPreviewWidth, SMALL_VIDEO_WIDTH);
					hasRightSize = true;
					break;
				}
			}
			if (hasRightSize == false) {
				PbLog.e(getClass().getSimpleName(), "传入高度不支持或未找到对应宽度,请按照要求重新设置，否则会出现一些严重问题");
				mSupportedPreviewWidth = 640;
				setSmallVideoWidth(640, 360);
				SMALL_VIDEO_HEIGHT = 480;
			}
		} else {
			mSupportedPreviewWidth = rightSize.width;
			setSmallVideoWidth(mSupportedPreviewWidth, SMALL_VIDEO_WIDTH);
			SMALL_VIDEO_HEIGHT = rightSize.height;
		}
		// This preview size is read back in prepareMediaRecorder as the video size.
		mParameters.setPreviewSize(mSupportedPreviewWidth, SMALL_VIDEO_HEIGHT);

		String mFocusMode = chooseFocusMode();
		if (!isEmpty(mFocusMode)) {
			mParameters.setFocusMode(mFocusMode);
		}
		List<String> awbModes = mParameters.getSupportedWhiteBalance();
		if (listContains(awbModes, Camera.Parameters.WHITE_BALANCE_AUTO)) {
			mParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
		}

		// 防抖
		String sup = mParameters.get("video-stabilization-supported");
		// Vendor key strings: stabilization is turned on only when the camera reports it as
		// supported.
		if ("true".equals(sup)) {
			mParameters.set("video-stabilization", "true");
		}
		// Vendor camera-mode keys are set on every device except the listed models.
		if (!DeviceUtils.isDevice("GT-N7100", "GT-I9308", "GT-I9300")) {
			mParameters.set("cam_mode", 1);
			mParameters.set("cam-mode", 1);
		}
	}

	/**
	 * Calendar months are zero-based, hence the +1. There is no zero padding, so the fifth of
	 * March gives year_3_5.
	 */
	private String getDateString() {
		Calendar calendar = Calendar.getInstance();
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH) + 1;
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		return y + "_" + m + "_" + d;
	}

	/**
	 * Each call makes a new millisecond-timestamp .mp4 name in the video directory and stores it
	 * in mMediaPath, which playback, upload, poster extraction and deletion use later. mkdir
	 * creates only the last directory level.
	 */
	private String createOutputFilePath() {
		String path = null;
		String dir = getVideoDirectory();
		if (dir != null) {
			File tempFolder = new File(dir);
			if (!tempFolder.exists()) {
				tempFolder.mkdir();
			}
			path = String.valueOf(System.currentTimeMillis()) + ".mp4";
			path = tempFolder.getAbsolutePath() + File.separator + path;
			mMediaPath = path;
		}
		return path;
	}

	/**
	 * Opens the front camera, configures it and hands it to the recorder. The calls follow
	 * MediaRecorder's required order: camera, sources, profile, size, output file, preview
	 * surface, then prepare.
	 */
	private boolean prepareMediaRecorder() throws IOException {
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.reset();
		}

		mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
		if (mCamera != null) {
			// The camera is locked while its parameters change and unlocked just before setCamera
			// so the recorder can take it over.
			mCamera.lock();
			mParameters = mCamera.getParameters();
			mSupportedPreviewSizes = mParameters.getSupportedPreviewSizes();
			prepareCameraParaments();
			mCamera.setParameters(mParameters);
			// Rotates only the on-screen preview; the file's orientation comes from the hint
			// below.
			mCamera.setDisplayOrientation(90);
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
		}
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		final int CAP_RATE = 270;
		// Stores a 270-degree rotation in the file's metadata for players to apply; the frames
		// themselves are not rotated.
		mMediaRecorder.setOrientationHint(CAP_RATE);
		int VIDEO_QUALITY = CamcorderProfile.QUALITY_720P;
		CamcorderProfile cpHigh = CamcorderProfile.get(VIDEO_QUALITY);
		// setProfile sets the output format, encoders and bit rates from the 720p profile; the
		// video size is then overridden with the preview size from prepareCameraParaments.
		mMediaRecorder.setProfile(cpHigh);
		mMediaRecorder.setVideoSize(mParameters.getPreviewSize().width, mParameters.getPreviewSize().height);
		String path = createOutputFilePath();
		mMediaRecorder.setOutputFile(path);

		mMediaRecorder.setPreviewDisplay(mPreviewSurfaceView.getHolder().getSurface());
		mMediaRecorder.prepare();
		return true;
	}

	/**
	 * Calls with the current stage return early. Each stage sets the enabled state, icon and text
	 * of the redo, record and upload buttons and rebinds their listeners, so the same record
	 * button first starts and later stops a take.
	 */
	private void setState(int newstate) {
		int lastState = mState;
		if (lastState == newstate) {
			return;
		}
		mState = newstate;
		switch (newstate) {
		case STATE_PREPARE:
			setPlayViewVisibility(View.GONE);
			mRedoButton.setEnabled(false);
			mRedoIcon.setImageResource(R.drawable.pb_single_video_redo_unenable_icon);
			mRedoText.setTextColor(COLOR_DISABLED_TEXT);

			mRecordButton.setEnabled(true);
			mRecordButton.setOnClickListener(this::onRecordPrepareClick);
			mRecordIcon.setImageResource(R.drawable.pb_single_video_record_before_icon);
			mRecordText.setText(R.string.IDS_VIDEO_BTN_RECORD_PREPARE);
			mRecordingText.setVisibility(View.GONE);

			mUploadButton.setEnabled(false);
			mUploadIcon.setImageResource(R.drawable.pb_single_video_upload_unenable_icon);
			mUploadText.setTextColor(COLOR_DISABLED_TEXT);
			break;
		case STATE_RECORDING:
			setPlayViewVisibility(View.GONE);
			mRedoButton.setEnabled(false);
			mRedoIcon.setImageResource(R.drawable.pb_single_video_redo_unenable_icon);
			mRedoText.setTextColor(COLOR_DISABLED_TEXT);

			mRecordButton.setEnabled(true);
			mRecordButton.setOnClickListener(this::onRecordStopClick);
			mRecordIcon.setImageResource(R.drawable.pb_single_video_recording_icon);
			mRecordText.setText(R.string.IDS_VIDEO_BTN_RECORDING);

			mRecordingText.setVisibility(View.VISIBLE);

			mUploadButton.setEnabled(false);
			mUploadIcon.setImageResource(R.drawable.pb_single_video_upload_unenable_icon);
			mUploadText.setTextColor(COLOR_DISABLED_TEXT);
			break;
		// Only the record button and the recording label change here; redo, upload and the play
		// view keep their earlier state.
		case STATE_RECORDED:
			mRecordButton.setEnabled(false);
			mRecordIcon.setImageResource(R.drawable.pb_single_video_record_complete_icon);
			mRecordText.setText(R.string.IDS_VIDEO_BTN_RECORD_COMPLETE);

			mRecordingText.setVisibility(View.GONE);
			break;
		case STATE_UPLOAD:
			mRedoButton.setEnabled(true);
			mRedoButton.setOnClickListener(this::onRedoClick);
			mRedoIcon.setImageResource(R.drawable.pb_single_video_redo_enable_icon);
			mRedoText.setTextColor(COLOR_ENABLED_TEXT);

			mRecordButton.setEnabled(false);
			mRecordIcon.setImageResource(R.drawable.pb_single_video_record_complete_icon);
			mRecordText.setText(R.string.IDS_VIDEO_BTN_RECORD_COMPLETE);

			mRecordingText.setVisibility(View.GONE);

			mUploadButton.setEnabled(true);
			mUploadButton.setOnClickListener(this::onUploadClick);
			mUploadIcon.setImageResource(R.drawable.pb_single_video_upload_enable_icon);
			mUploadText.setTextColor(COLOR_ENABLED_TEXT);
			break;
		default:
			break;
		}
	}

	/**
	 * Formats milliseconds as mm:ss after a remaining-time label, dropping partial seconds.
	 * Example: 125000 ms gives 125 s, that is 2 min and 5 s, shown as 02:05; minutes above 99 show
	 * all their digits.
	 */
	private void updateCountdown(long millis) {
		long second = millis / 1000;
		long minute = second / 60;
		second = second % 60;
		StringBuilder sb = new StringBuilder();
		sb.append("剩余时间 ");
		if (minute < 10) {
			sb.append("0");
			sb.append(minute);
		} else {
			sb.append(minute);
		}
		sb.append(":");
		if (second < 10) {
			sb.append("0");
			sb.append(second);
		} else {
			sb.append(second);
		}
		String countdown = sb.toString();
		mCountdownText.setText(countdown);
	}

	/**
	 * Any earlier timer is cancelled first, so only one timer can call stopRecording. It ticks
	 * every second on the main thread; on finish it shows 00:00 and finalizes the take as a manual
	 * stop would.
	 */
	private void startCountdown() {
		cancelCountdown();
		mCountDownTimer = new CountDownTimer(mMaxRecordTime, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				updateCountdown(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				updateCountdown(0);
				stopRecording();
				processRecordedVideo();
			}
		}.start();
	}

	/**
	 * The first blink comes after 500 ms, then one every 500 ms; each tick flips the show-more
	 * alpha.
	 */
	private void startBlinkTask() {
		mFlashAction = new FlashAction();
		mFlashAction.future = mScheduler.scheduleAtFixedRate(this::onBlinkTick, 500, 500, TimeUnit.MILLISECONDS);
	}

	/**
	 * Returns at once when nothing is recording. Stop errors are only logged, because
	 * MediaRecorder.stop throws a RuntimeException when no valid data was captured; cleanup
	 * continues either way.
	 */
	private void stopRecording() {
		if (!mIsRecording)
			return;
		// The timer is cancelled first so its onFinish cannot stop the same take again.
		cancelCountdown();
		mMediaRecorder.setOnErrorListener(null);
		mMediaRecorder.setOnInfoListener(null);
		mMediaRecorder.setPreviewDisplay(null);
		try {
			mMediaRecorder.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The recorder is released before the camera it was given.
		releaseRecorder();
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		// Drops any old poster so the previous file's frame is not shown later.
		mLastFrameBitmap = null;
		mIsRecording = false;
	}

	/**
	 * Resets and releases the recorder, then locks the camera back to this process.
	 */
	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			mCamera.lock();
		}
	}

	/**
	 * Runs on a background thread. It reads the duration of mMediaPath, not the File argument,
	 * takes a frame near the end, recompresses it with compressImage and stores it in
	 * mLastFrameBitmap. On failure the field keeps its value, and onPostExecute adds nothing.
	 */
	public class imageTask extends AsyncTask<File, Void, String> {
		@Override
		public String doInBackground(File... arg0) {
			File outPutFile = new File(mMediaPath);
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			try {
				mediaMetadataRetriever.setDataSource(outPutFile.toString());
				String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				int an = Integer.parseInt(duration);
				PbLog.e(mLogTag, duration);
				// The frame time is the reported duration minus 1000, passed directly to
				// getFrameAtTime.
				long targetFrame = an - 1000;

				Bitmap b = mediaMetadataRetriever.getFrameAtTime(targetFrame, 3);
				Bitmap com = compressImage(b);
				mLastFrameBitmap = com;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				try {
					mediaMetadataRetriever.release();
				} catch (Exception e) {
				}
			}

			return "";
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Failure exit: shows the message, reports the result (canceled unless a file code was stored)
	 * and closes the activity.
	 */
	private void showErrorAndFinish(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		setActivityResult();
		finish();
	}

	/**
	 * The bar runs from 0 to 100 and starts at 0.
	 */
	private void showUploadProgress() {
		mUploadZoneLayout.setVisibility(View.VISIBLE);
		mUploadProgressLayout.setVisibility(View.VISIBLE);
		mUploadProgressBar.setMax(100);
		updateUploadProgress(0);
	}

	/**
	 * Must run on the UI thread; the upload handler posts here with runOnUiThread.
	 */
	private void updateUploadProgress(int progress) {
		mUploadProgressBar.setProgress(progress);
		mUploadProgressText.setText("正在上传中 " + progress + "%");
	}

	private void postToggleShowMore() {
		runOnUiThread(this::toggleShowMoreAlpha);
	}

	/**
	 * Alternates between full and 0.6 opacity on each call.
	 */
	private void toggleShowMoreAlpha() {
		mDescExpanded = !mDescExpanded;
		if (mDescExpanded) {
			mShowMoreText.setAlpha(1f);
		} else {
			mShowMoreText.setAlpha(0.6f);
		}
	}

	private void showUploadSuccess() {
		mUploadProgressLayout.setVisibility(View.GONE);
		mUploadSuccessLayout.setVisibility(View.VISIBLE);
		Toast.makeText(this, "视频上传成功", Toast.LENGTH_SHORT).show();
	}

	private void onUploadFailed() {
		showErrorAndFinish("视频上传失败");
	}

	/**
	 * Runs only when a URL was supplied and processing has finished. The file is sent in the
	 * multipart field file with a 10-second timeout.
	 */
	private void uploadVideo() {
		if (!TextUtils.isEmpty(mUploadUrl) && mHasRecordedVideo) {
			showUploadProgress();
			PbRequestParams params = new PbRequestParams();
			File file = null;
			try {
				file = new File(mMediaPath);
				params.put("file", file, "multipart/form-data");
			} catch (Exception e) {
				e.printStackTrace();
			}
			PbLog.e("PbSingleRecord", "--------------------video upload start--------------------");
			PbAsyncHttpConnection mAsyncHttpConnection = new PbAsyncHttpConnection();
			mAsyncHttpConnection.setTimeout(10000);
			mAsyncHttpConnection.post(mUploadUrl, params, new PbAsyncHttpResponseHandler() {

				@Override
				public void onFailure(Throwable error) {
					PbLog.e("PbSingleRecord", "--------------------video upload failure--------------------");
					onUploadFailed();
				}

				@Override
				public void onProgress(long allLength, long currentLength, long speed) {
					// The percentage uses long math with the multiplication first. Example:
					// 3,500,000 of 10,000,000 bytes gives 350,000,000 / 10,000,000 = 35.
					if (currentLength <= allLength) {
						int progress1 = (int) (100 * currentLength / allLength);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateUploadProgress(progress1);
							}
						});
						PbLog.e("PbSingleRecord", "video upload " + progress1 + "%");
					}
					super.onProgress(allLength, currentLength, speed);
				}

				@Override
				public void onSuccess(String content) {
					PbLog.e("PbSingleRecord", "--------------------video upload success--------------------");
					if (content != null) {
						// Success needs errcode 0 and a non-empty body.fileCode. errcode -1000
						// shows a file-too-large message, and any other errcode shows the server's
						// errmsg if present; both close the activity. Missing JSON, errcode or
						// fileCode falls through to onUploadFailed.
						JSONObject json = (JSONObject) JSONValue.parse(content);
						if (json != null) {
							Integer errcode = (Integer) json.get("errcode");
							if (errcode != null && errcode == 0) {
								JSONObject obj_body = (JSONObject) json.get("body");
								if (obj_body != null) {
									String fileCode = obj_body.getAsString("fileCode");
									if (!TextUtils.isEmpty(fileCode)) {
										mFileCode = fileCode;
										showUploadSuccess();
										return;
									}
								}
							} else if (errcode != null) {
								String errmsg = "视频上传失败";
								if (errcode == -1000) {
									errmsg = "视频上传失败，文件太大";
								} else {
									String body_msg = json.getAsString("errmsg");
									if (body_msg != null) {
										errmsg = body_msg;
									}
								}
								showErrorAndFinish(errmsg);
								return;
							}
						}
						onUploadFailed();
					}
				}
			});
		}
	}

	/**
	 * Shows a progress dialog and registers the file with the media store on a worker thread. Back
	 * on the UI thread it marks the video recorded, shows and wires the play view, moves to
	 * STATE_UPLOAD and closes the dialog.
	 */
	private void processRecordedVideo() {
		showProgressDialog("视频处理中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});

				File file = new File(mMediaPath);
				PbVideoUtils.insertIntoMediaStore(PbSingleVideoActivity.this, true, file, 0L);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// This flag is what lets uploadVideo run.
						mHasRecordedVideo = true;
						setPlayViewVisibility(View.VISIBLE);
						mPlayView.setOnClickListener(PbSingleVideoActivity.this);
						setState(STATE_UPLOAD);
						closeProgressDialog();
					}
				});
			}
		}).start();
	}

	/**
	 * RESULT_OK with the extra fileCode only after a successful upload; otherwise RESULT_CANCELED.
	 */
	private void setActivityResult() {
		if (!TextUtils.isEmpty(mFileCode)) {
			Intent data = new Intent();
			data.putExtra("fileCode", mFileCode);
			setResult(Activity.RESULT_OK, data);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
	}

	/**
	 * Shows the guide overlay from step 0; the skip button hides it at once, and taps on the
	 * overlay advance through onGuideClick.
	 */
	private void showGuide() {
		guideStep = 0;
		final RelativeLayout single_video_guide = findViewById(R.id.single_video_guide);
		single_video_guide.setVisibility(View.VISIBLE);
		final TextView btn_jump = single_video_guide.findViewById(R.id.btn_jump);
		btn_jump.setOnClickListener((View v) -> {
			single_video_guide.setVisibility(View.GONE);
		});
		final ImageView iv_video_record_guide = single_video_guide.findViewById(R.id.iv_video_record_guide);
		final ImageView iv_video_record_guide2 = single_video_guide.findViewById(R.id.iv_video_record_guide2);
		final ImageView iv_video_record_guide_bottom_bar = single_video_guide.findViewById(R.id.iv_video_record_guide_bottom_bar);
		single_video_guide.setOnClickListener((View v) -> {
			// Passes the bottom bar as the second argument and the second guide image as the
			// third, matching onGuideClick's parameter names.
			onGuideClick(iv_video_record_guide, iv_video_record_guide_bottom_bar, iv_video_record_guide2, single_video_guide, v);
		});
	}

	private void saveGuideShown() {
		// Uses the same key and second argument that initViews passes when reading the flag.
		PbPreferenceEngine.getInstance().saveBoolean(PREF_NAME_SINGLEVIDEO_GUIDE, String.valueOf(24), true);
	}

	@NotNull
	private String getVideoDirectory() {
		// The public DCIM directory plus a fixed subfolder; new recordings and the cleanup in
		// initFromIntent both use it.
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/pobo_video";
	}

	/**
	 * Encodes at JPEG quality 100 and re-encodes at 90, 80 and lower while the result is still too
	 * large, then decodes the bytes into a new Bitmap. Example: 250 KB at 100, 140 KB at 90 and 95
	 * KB at 80 stops the loop at quality 80.
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 90;

		// Integer division: the loop stops once the data is below 103,424 bytes, that is 101 KB.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Rotates by 270 degrees into a new bitmap and writes it with saveBitmap.
	 */
	public void rotateMyBitmap(Bitmap bmp) {
		Matrix matrix = new Matrix();
		matrix.postRotate(270);
		Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		saveBitmap(resizedBitmap);
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 into a folder under external storage, creating the
	 * folder if needed. The name comes from the thread's CPU time in milliseconds, and errors are
	 * only logged.
	 */
	public void saveBitmap(Bitmap bm) {
		File f = new File(Environment.getExternalStorageDirectory(), "zxing_image");
		if (!f.exists()) {
			f.mkdir();
		}
		String fileName = SystemClock.currentThreadTimeMillis() + ".png";
		File vfileVideoPath = new File(f, fileName);
		PbLog.e(mLogTag, "file=" + vfileVideoPath.toString());
		try {
			FileOutputStream out = new FileOutputStream(vfileVideoPath);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only records the holder; playMyVideo reads mSurfaceHolder later, and the recorder uses
		// the view's holder directly.
		mSurfaceHolder = holder;
		mSurfaceCreated = true;
		PbLog.e("PbSingleRecord", "SurfaceHolder surfaceCreated");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Resume point for work deferred in onPause: restarts paused playback on the new surface
		// and shows the extracted poster, each at most once. The poster appears only if imageTask
		// has already finished; the pending flag is cleared either way.
		mSurfaceHolder = holder;
		PbLog.e("PbSingleRecord", "SurfaceHolder surfaceChanged");
		if (mMediaPlayer != null && mResumePlaybackPending) {
			mResumePlaybackPending = false;
			if (!mMediaPlayer.isPlaying()) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
				mMediaPlayer.start();
			}
		}
		if (mShowPosterPending) {
			mShowPosterPending = false;
			if (mLastFrameBitmap != null) {
				mWaitPosterView.setVisibility(View.VISIBLE);
				mWaitPosterImage.setImageBitmap(mLastFrameBitmap);
			}
			mLastFrameBitmap = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		PbLog.e("PbSingleRecord", "SurfaceHolder surfaceDestroyed");
		// Clears the holder and the created flag until surfaceCreated runs again.
		mSurfaceHolder = null;
		mSurfaceCreated = false;
	}

}
