/*
 * A music bar built on MotionLayout that mirrors a media session reached through
 * MediaSessionHelper's controller and sends playback commands back to it. refreshPlaying reads
 * position, duration, play state, title, artist and art, then updates the seek bar, buttons,
 * spinning disc and labels; it runs from init and from each onMediaRefresh callback. Touch
 * listeners on the play/pause, next, share and song-details views call the transport controls or
 * helpers and log analytics events. The nested parentContainer runs the slide-to-hide and tutorial
 * transitions, and its listener keeps mTransitionProgress, which blocks taps while a transition
 * runs. MediaEventBus supplies the current listener, which is told about state changes, closing,
 * sharing and prompts.
 */
package com.lorlemex.music.views

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.motion.widget.MotionLayout

import com.bumptech.glide.Glide
import com.lorlemex.music.helper.CircularSeekBar
import com.lorlemex.music.helper.MediaSessionHelper
import com.lorlemex.music.helper.MusicPlayerHelper
import com.lorlemex.music.model.MintMusicData

import session.SessionCounter
import media.MediaEventBus
import analytics.AnalyticsLogger
import ai.mint.keyboard.R

import org.json.JSONException
import org.json.JSONObject

class MintMusicView : MotionLayout, MediaEventBus.MusicViewCallback, MediaSessionHelper.MediaRefreshListener {
    /**
     * Last title read from the session metadata; refreshPlaying compares it with the title text on
     * screen to detect a song change.
     */
    private var mSongTitle: String? = ""
    private var mPackageName: String? = ""
    private lateinit var mCurrentSongName: AppCompatTextView
    private lateinit var mCurrentSingerName: AppCompatTextView
    private lateinit var mSongIcon: AppCompatImageView
    private lateinit var mSongDetails: View
    private lateinit var mPlayPauseButton: AppCompatImageView
    private lateinit var mPlayPauseButtonView: View
    private lateinit var mNextButton: AppCompatImageView
    private lateinit var mShareButton: AppCompatImageView
    private lateinit var mSongSeeKBar: CircularSeekBar
    /**
     * Playback position in milliseconds, taken from the controller and then advanced locally by
     * the seek bar ticker. A value of -1 makes the next button show disabled icons and stops the
     * ticker from starting.
     */
    private var mCurrentDuration: Long = 0L
    private var mAudioDuration: Long = 0L
    /**
     * True from onTransitionStarted until onTransitionCompleted. The touch listeners ignore taps
     * while it is set, so a swipe that ends over a button does not also fire that button.
     */
    private var mTransitionProgress: Boolean = false
    private var mMintMusicData: MintMusicData? = null
    private lateinit var mMusicViewParent: RelativeLayout
    private val mSeekBarHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Play state seen on the last refresh. refreshPlaying only swaps icons, starts or stops the
     * disc and notifies the listener when the new state differs from this value.
     */
    private var mIsPlaying: Boolean = false
    /**
     * Set once album art has been loaded for the current song, so the bitmap is not pushed through
     * Glide on every refresh. It is cleared when the title changes or next is tapped.
     */
    private var mIsSongIconUpdated: Boolean = false
    private var mMusicPromptView: TextView? = null
    /**
     * Inner MotionLayout from the inflated layout that owns the hide and tutorial transitions.
     * This outer view forwards its touch events to it.
     */
    private var parentContainer: MotionLayout? = null
    private lateinit var mHideMusictView: View
    private lateinit var mMusicHideContainer: View
    private lateinit var mLeftArrow: AppCompatImageView
    private lateinit var mSwipeTutorialText: AppCompatTextView
    /**
     * Pending tutorial step posted by onShowMediaCancelTutorial. It is kept so openOptions and a
     * repeat call can remove it.
     */
    private var mTutorialRunnable: Runnable? = null
    private var mRotateAnimation: RotateAnimation? = null
    /**
     * True while the next button is held down. refreshPlaying then leaves the seek bar and next
     * icon alone, so the pressed drawable is not replaced mid-press.
     */
    private var mIsNextButtonPressed: Boolean = false
    private lateinit var mSongIconHolder: View
    private val mDefaultSingerName = "Unknown Artist"
    private lateinit var mContext: Context

    private var mMediaBrowserClient: MediaSessionHelper? = null
    /**
     * The share-result receiver that is currently registered, if any. releaseShareReceiver keeps
     * this to at most one registration.
     */
    private var mShareReceiver: BroadcastReceiver? = null

    companion object {
        const val TAG: String = "MintMusicView"
    }

    /**
     * Sets the data, package name and media client before calling init, because init's theming,
     * tutorial choice and first refresh all read them. Registering as the helper's listener is
     * what makes onMediaRefresh arrive.
     */
    constructor(context: Context, data: MintMusicData?, packageName: String, mediaBrowserClient: MediaSessionHelper?) : super(context) {
        mContext = context
        mMintMusicData = data
        mPackageName = packageName
        mMediaBrowserClient = mediaBrowserClient
        mMediaBrowserClient?.setListener(this)
        init()
    }

    /**
     * Layout-inflation constructor. No data or media client is set, so init applies the non-light
     * theme and the refresh finds no controller.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        mContext = context
        init()
    }

    /**
     * Touch handler for play/pause and song details. It acts only on ACTION_UP and returns true
     * for every event, so it consumes the whole gesture and replaces normal click handling. The
     * tap fires on any finger lift, even one that drifted off the view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun addButtonClickEffect(view: View, btnName: String) {
        try {
            view.setOnTouchListener { _: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    if (!mTransitionProgress) {
                        if (btnName == "playPause") {
                            onTapPlayPauseButton()
                        } else if (btnName == "songDetails") {
                            onTapSongDetailsButton()
                        }
                    }
                }
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Press feedback for the next button: DOWN shows otherDrawableId, and UP, CANCEL, or a MOVE
     * during a transition restore drawableId. When the position is -1, the icons are not touched,
     * so the disabled look set by refreshPlaying stays. The next command itself is sent only on UP
     * and only when no transition is running.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun addButtonClickEffectOnNext(view: AppCompatImageView, drawableId: Int, otherDrawableId: Int) {
        try {
            view.setOnTouchListener { v: View?, event: MotionEvent ->
                when (event.action) {

                    MotionEvent.ACTION_DOWN -> {
                        mIsNextButtonPressed = true
                        if (mCurrentDuration.toInt() != -1) {
                            view.setImageDrawable(mContext.getDrawable(otherDrawableId))
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        mIsNextButtonPressed = false
                        if (!mTransitionProgress) {
                            onTapNextButton()
                        }
                        if (mCurrentDuration.toInt() != -1) {
                            view.setImageDrawable(mContext.getDrawable(drawableId))
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (mTransitionProgress) {
                            if (mCurrentDuration.toInt() != -1) {
                                view.setImageDrawable(mContext.getDrawable(drawableId))
                            }
                        }
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        mIsNextButtonPressed = false
                        if (mCurrentDuration.toInt() != -1) {
                            view.setImageDrawable(mContext.getDrawable(drawableId))
                        }
                    }
                }
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Press feedback for share, like the next button but with no -1 check. The share action runs
     * only on ACTION_UP outside a transition.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun addButtonClickEffectShare(view: AppCompatImageView, drawableId: Int, otherDrawableId: Int) {
        try {
            view.setOnTouchListener { v: View?, event: MotionEvent ->
                when (event.action) {

                    MotionEvent.ACTION_DOWN -> {
                        view.setImageDrawable(mContext.getDrawable(otherDrawableId))
                    }

                    MotionEvent.ACTION_UP -> {
                        if (!mTransitionProgress) {
                            onTapShareButton()
                        }
                        view.setImageDrawable(mContext.getDrawable(drawableId))
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (mTransitionProgress) {
                            view.setImageDrawable(mContext.getDrawable(drawableId))
                        }
                    }

                    MotionEvent.ACTION_CANCEL -> {
                        view.setImageDrawable(mContext.getDrawable(drawableId))
                    }
                }
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The order of steps matters. All views are looked up before updateThemeAssets and
     * onSlideToCancelMusicBar, which read them. The bus registration comes before any listener
     * callbacks. refreshPlaying runs last so the first frame shows the live session state.
     */
    private fun init() {
        val mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        mInflater.inflate(R.layout.mint_music_view, this)
        mCurrentSongName = findViewById(R.id.current_song_name)
        mCurrentSingerName = findViewById(R.id.current_singer_name)
        mSongIcon = findViewById(R.id.song_icon)
        mSongIconHolder = findViewById(R.id.song_icon_holder)
        mSongDetails = findViewById(R.id.song_details)
        mPlayPauseButton = findViewById(R.id.play_pause_button)
        mNextButton = findViewById(R.id.next_button)
        mShareButton = findViewById(R.id.share_button)
        mSongSeeKBar = findViewById(R.id.song_seek_bar)
        // Disabled so the circular bar only displays progress and cannot be dragged to seek.
        mSongSeeKBar.isEnabled = false
        // The tag encodes the button state: 0 means the play icon is shown (paused) and 1 means
        // the pause icon is shown (playing). onTapPlayPauseButton branches on it.
        mPlayPauseButton.tag = 0
        mMusicViewParent = findViewById(R.id.music_view_parent)
        mPlayPauseButtonView = findViewById(R.id.play_pause_button_view)
        mMusicPromptView = findViewById(R.id.music_prompt_view)
        parentContainer = findViewById(R.id.parent_container)
        setHorizontalScrollBarEnabled(false)
        mHideMusictView = findViewById(R.id.hide_music_view)
        mLeftArrow = findViewById(R.id.left_arrow)
        mSwipeTutorialText = findViewById(R.id.swipe_tutorial_text)
        // Null when no data was supplied, which leaves the tutorial text empty.
        mSwipeTutorialText.text = mMintMusicData?.hideTutorialText
        mMusicHideContainer = findViewById(R.id.music_hide_container)

        MediaEventBus.register(this)
        updateThemeAssets()
        onSlideToCancelMusicBar()

        // A full turn with pivot type 1, which is Animation.RELATIVE_TO_SELF at 0.5, so the icon
        // holder spins around its own centre. The duration is set later by
        // start/stopRotatingMusicDisc.
        mRotateAnimation = RotateAnimation(0f, 360f, 1, 0.5f, 1, 0.5f)
        mRotateAnimation?.setInterpolator(LinearInterpolator())
        mRotateAnimation?.repeatCount = RotateAnimation.INFINITE

        mIsSongIconUpdated = false
        mIsNextButtonPressed = false
        refreshPlaying()
    }

    /**
     * Installs the transition listener and picks which transition the container uses. The prompt
     * is shown only when prompts are not disabled, data exists, the prompt count is below
     * hideTutorialPromptFrequency, and the session count exactly equals
     * showOnHideMinimumConsecutiveSessions. Example: with frequency 3 and minimum 5, a session
     * count of 5 and a prompt count of 2 shows the prompt. The session count then resets to 0 and
     * the prompt count becomes 3, so no more prompts appear.
     */
    private fun onSlideToCancelMusicBar() {
        try {
            // One object serves as both the transition listener and the prompt's click listener.
            // The click side is attached only after the prompt-shown state is reached.
            val btl: MotionLayout.TransitionListener = object : MotionLayout.TransitionListener, View.OnClickListener {
                override fun onClick(view: View?) {
                    try {
                        if (view != null) {
                            // A tap on the prompt text tells the current bus listener and logs a
                            // setting-tutorial click with setting_landed set to 1.
                            if (view.id == R.id.music_prompt_view) {
                                val listener: MediaEventBus.MediaControllerListener? = MediaEventBus.currentListener()
                                if (listener != null) {
                                    listener.onTapMediaCancelTutorialPrompt()
                                }
                                try {
                                    val jsonObject = JSONObject()
                                    jsonObject.put("session_id", mMintMusicData?.sessionId)
                                    jsonObject.put("package_name", mMintMusicData?.packageName)
                                    jsonObject.put("setting_landed", 1)
                                    jsonObject.put("kb_height", mMintMusicData?.keyboardHeight)

                                    AnalyticsLogger.log(jsonObject, "clicked_setting_tutorial")
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Clears the transition flag, then acts on the end state. Reaching
                // music_bar_closed tells the listener to close the bar. Both end states add one to
                // the session count and log a swipe, which is why the session count grows by one
                // per completed hide or prompt.
                override fun onTransitionCompleted(layout: MotionLayout, currentId: Int) {
                    mTransitionProgress = false
                    if (currentId == R.id.music_bar_closed) {
                        val listener: MediaEventBus.MediaControllerListener? = MediaEventBus.currentListener()
                        if (listener != null) {
                            listener.onCloseMediaBar(true)
                        }
                        SessionCounter.setSessionCount(SessionCounter.sessionCount() + 1L)
                        logClickedOnMusicBar(0, 0, "", 0, 1)
                    } else if (currentId == R.id.music_prompt_shown) {
                        mMusicPromptView?.setOnClickListener(this)
                        SessionCounter.setSessionCount(SessionCounter.sessionCount() + 1L)
                        logClickedOnMusicBar(0, 0, "", 0, 1)
                    }
                }

                // Marks a transition as running so the button touch handlers skip their actions.
                override fun onTransitionStarted(layout: MotionLayout, startId: Int, endId: Int) {
                    mTransitionProgress = true
                }

                override fun onTransitionChange(layout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                }

                override fun onTransitionTrigger(layout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
                }

            }

            // Hides the options view again. This matters when called from closeOptions after
            // openOptions made it visible.
            mHideMusictView.visibility = View.GONE

            // MotionLayout keeps a single transition listener here, so calling this again from
            // closeOptions replaces the earlier one.
            parentContainer?.setTransitionListener(btl)
            if (!SessionCounter.isPromptDisabled() &&
                    mMintMusicData != null &&
                    SessionCounter.promptCount() < mMintMusicData?.hideTutorialPromptFrequency!! &&
                    SessionCounter.sessionCount() == mMintMusicData!!.showOnHideMinimumConsecutiveSessions) {
                showPromptView()
            } else {
                // This is the usual path: the slide-to-cancel transition is active and the prompt
                // transition is off.
                parentContainer?.setTransition(R.id.slide_to_cancel_tutorial_transition)
                parentContainer?.getTransition(R.id.slide_to_cancel_tutorial_transition)?.setEnabled(true)
                parentContainer?.getTransition(R.id.cancel_tutorial_transition)?.setEnabled(false)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the session to skip, then reads the position straight away. The value is whatever state
     * the controller holds at that moment. A -1 result shows the no-next-song toast.
     */
    private fun onTapNextButton() {
        mIsSongIconUpdated = false
        mMediaBrowserClient?.getController()?.transportControls?.skipToNext()
        mCurrentDuration = mMediaBrowserClient?.getController()?.playbackState?.position ?: 0
        if (mCurrentDuration.toInt() == -1) {
            MusicPlayerHelper.instance.showToast(mContext, mMintMusicData?.noNextSongToast)
        }
        logClickedOnMusicBar(0, 1, "next", 0, 0)

    }

    /**
     * The branch is chosen from the button tag, not from the controller, and the icon changes at
     * once. mIsPlaying is left alone here, so the next refreshPlaying still sees the change and
     * starts the disc and ticker when playing begins.
     */
    private fun onTapPlayPauseButton() {
        var controlClicked: String
        if (mPlayPauseButton.tag == 0) {
            if (mMintMusicData?.lightTheme == true) {
                mPlayPauseButton.setImageResource(R.drawable.light_pause)
            } else {
                mPlayPauseButton.setImageResource(R.drawable.dark_pause)
            }
            mPlayPauseButton.tag = 1
            mMediaBrowserClient?.getController()?.transportControls?.play()
            controlClicked = "play"

        } else {
            // Pausing stops the spin and the ticker at once, without waiting for the session to
            // report the paused state.
            stopRotatingMusicDisc()
            pauseSeekbarProgress()
            if (mMintMusicData?.lightTheme == true) {
                mPlayPauseButton.setImageResource(R.drawable.light_play)
            } else {
                mPlayPauseButton.setImageResource(R.drawable.dark_play)
            }
            mPlayPauseButton.tag = 0
            mMediaBrowserClient?.getController()?.transportControls?.pause()
            // Keeps the position the ticker last reached as the resume point.
            mCurrentDuration = mSongSeeKBar.progress.toLong()
            controlClicked = "pause"

        }

        logClickedOnMusicBar(0, 1, controlClicked, 0, 0)


    }

    /**
     * Registers a one-shot receiver for the share-finished broadcast, then calls the content
     * provider method loadShareUrl. The reply arrives later through the receiver. The tap is
     * logged with share_click 1 whether or not the call throws.
     */
    private fun onTapShareButton() {
        try {
            val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent?) {
                    val contentId = intent?.getStringExtra("contentId")
                    val shareUrl = intent?.getStringExtra("shareUrl")
                    val errorMessage = intent?.getStringExtra("errorMessage")
                    val source = intent?.getStringExtra("source")
                    val listener = MediaEventBus.currentListener()
                    if (listener != null) {
                        // The URL may be null if the broadcast carried no shareUrl extra, and it
                        // is passed on as it is.
                        listener.onShareMedia(shareUrl)
                    }
                    if (errorMessage != null && errorMessage.length != 0) {
                        if ("local" != source) {
                            if ("hungama" == source) {
                            }
                        }
                    }
                    // The receiver unregisters itself after the first broadcast, so each tap
                    // yields at most one result.
                    releaseShareReceiver()
                }
            }

            // Register the BroadcastReceiver
            val intentFilter = IntentFilter("com.miui.player.share.load_finish")
            // Releasing any earlier receiver first stops repeated taps from stacking
            // registrations.
            releaseShareReceiver()
            mContext.registerReceiver(broadcastReceiver, intentFilter)
            mShareReceiver = broadcastReceiver

            // Define the URI for the content provider
            val uri = Uri.parse("content://com.miui.player.share")

            // Call the content provider to load the share URL
            mContext.contentResolver.call(uri, "loadShareUrl", null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed provider call leaves no receiver waiting for a broadcast that may never
            // come.
            releaseShareReceiver()
        }
        logClickedOnMusicBar(0, 1, "share", 1, 0)
    }

    /**
     * Can be called repeatedly with no effect when nothing is registered. An
     * IllegalArgumentException from unregistering a receiver that is not registered is caught, and
     * the field is cleared either way.
     */
    private fun releaseShareReceiver() {
        mShareReceiver?.let {
            try {
                mContext.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            mShareReceiver = null
        }
    }

    /**
     * Opens the music player for this session and package, tells the bus listener a redirection
     * started, and logs with mi_app_landed 1.
     */
    private fun onTapSongDetailsButton() {
        MusicPlayerHelper.instance.openMusicPlayer(mContext, mMintMusicData?.sessionId, mMintMusicData?.packageName, false)

        val eventBus: MediaEventBus.MediaControllerListener? = MediaEventBus.currentListener()
        if (eventBus != null) {
            eventBus.onInitMediaRedirection()
        }
        logClickedOnMusicBar(1, 0, "", 0, 0)
    }


    /**
     * Shows the hide view and runs the current transition to its end. It also removes any pending
     * tutorial runnable so the step does not run twice.
     */
    private fun openOptions() {
        try {
            mHideMusictView.visibility = View.VISIBLE
            parentContainer?.transitionToEnd()
            removeCallbacks(mTutorialRunnable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches from the slide transition to the cancel-tutorial one, sets the prompt text, resets
     * the session count to 0 and adds one to the prompt count. The listener gets the updated
     * count.
     */
    private fun showPromptView() {
        parentContainer?.getTransition(R.id.slide_to_cancel_tutorial_transition)?.setEnabled(false)
        parentContainer?.setTransition(R.id.cancel_tutorial_transition)
        parentContainer?.getTransition(R.id.cancel_tutorial_transition)?.setEnabled(true)
        mMusicPromptView?.text = mMintMusicData?.hideTutorialPromptText
        SessionCounter.setSessionCount(0)
        SessionCounter.setPromptCount(SessionCounter.promptCount() + 1L)
        val eventBus: MediaEventBus.MediaControllerListener? = MediaEventBus.currentListener()
        if (eventBus != null) {
            eventBus.onShowMediaCancelTutorialPrompt(SessionCounter.promptCount())
        }
        logTutorialViewed("settings_tutorial")
    }

    /**
     * Runs the transition back to its start, then calls onSlideToCancelMusicBar again. That hides
     * the options view and re-checks whether the prompt is now due.
     */
    fun closeOptions() {
        parentContainer?.transitionToStart()
        onSlideToCancelMusicBar()
    }

    /**
     * Each int argument is a 0/1 flag. org.json's put removes a key whose value is null, so
     * session_id, package_name and kb_height are left out when no data is set.
     */
    fun logClickedOnMusicBar(miAppLanded: Int, controlClick: Int, controlClicked: String, shareClick: Int, slideLeft: Int) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("session_id", mMintMusicData?.sessionId)
            jsonObject.put("package_name", mMintMusicData?.packageName)
            jsonObject.put("mi_app_landed", miAppLanded)
            jsonObject.put("control_click", controlClick)
            jsonObject.put("swipe_left", slideLeft)
            jsonObject.put("control_action_type", controlClicked)
            jsonObject.put("share_click", shareClick)
            jsonObject.put("kb_height", mMintMusicData?.keyboardHeight)

            AnalyticsLogger.log(jsonObject, "clicked_music_bar")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Logs a tutorial view under the given type, for example swipe_tutorial or settings_tutorial.
     */
    fun logTutorialViewed(type: String) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("session_id", mMintMusicData?.sessionId)
            jsonObject.put("package_name", mMintMusicData?.packageName)
            jsonObject.put("tutorial_type", type)
            jsonObject.put("kb_height", mMintMusicData?.keyboardHeight)
            AnalyticsLogger.log(jsonObject, "viewed_music_tutorial")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Disconnects the session client and drops the reference. Later controller calls then fall
     * through the safe calls and read as 0 or not playing.
     */
    override fun onDisconnectMediaConnection() {
        mMediaBrowserClient?.let { client ->
            client.disconnect()
            mMediaBrowserClient = null
        }
    }

    /**
     * Every event is also fed to the inner container so swipes drive its transition even when
     * child views consume the touch. The default intercept result is still returned, so children
     * keep receiving events.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        parentContainer?.onTouchEvent(event)
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Logs a music-bar view event with options set to 1.
     */
    override fun onShowMiMusicBar() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("session_id", mMintMusicData?.sessionId)
            jsonObject.put("package_name", mMintMusicData?.packageName)
            jsonObject.put("options", 1)
            jsonObject.put("kb_height", mMintMusicData?.keyboardHeight)
            AnalyticsLogger.log(jsonObject, "viewed_music_bar")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * lingerTime is in seconds; for example, 3 gives 3000 ms. Three seconds after this call the
     * options open, and three seconds after that they close. With no data the delay is 0, so the
     * step runs on the next message loop pass.
     */
    override fun onShowMediaCancelTutorial() {
        try {
            val bl = (mMintMusicData?.lingerTime ?: 0) * 1000L

            parentContainer?.setTransition(R.id.touch_to_cancel_tutorial_transition)
            parentContainer?.getTransition(R.id.touch_to_cancel_tutorial_transition)?.setEnabled(true)

            mTutorialRunnable = Runnable {
                removeCallbacks(mTutorialRunnable)
                openOptions()
                // This closing lambda is not stored, so removeCallbacks(mTutorialRunnable) cannot
                // cancel it once it has been posted.
                postDelayed({ closeOptions() }, bl)
            }

            // Removing first means a repeat call restarts the wait instead of scheduling two
            // tutorial steps.
            removeCallbacks(mTutorialRunnable)
            postDelayed(mTutorialRunnable, bl)
            logTutorialViewed("swipe_tutorial")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removing every callback and message is enough because this handler belongs to the view and
     * only ever carries the ticker.
     */
    fun pauseSeekbarProgress() {
        mSeekBarHandler.removeCallbacksAndMessages(null)
    }

    /**
     * One full turn every 5000 ms, repeated indefinitely.
     */
    fun startRotatingMusicDisc() {
        mRotateAnimation?.setDuration(5000)
        mSongIconHolder.startAnimation(mRotateAnimation)
    }

    /**
     * The spin stops by restarting the same animation with a zero duration, not by clearing it.
     */
    fun stopRotatingMusicDisc() {
        mRotateAnimation?.setDuration(0)
        mSongIconHolder.startAnimation(mRotateAnimation)
    }

    /**
     * Pulls every display value from the controller on each call. For example, a position of 65000
     * and a duration of 200000 put the bar at about one third. Without a controller, both are 0
     * and the state is not playing. All of this runs on the caller's thread and touches views
     * directly.
     */
    fun refreshPlaying() {
        try {
            mCurrentDuration = mMediaBrowserClient?.getController()?.playbackState?.position ?: 0
            mAudioDuration = mMediaBrowserClient?.getController()?.metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) ?: 0
            // While next is held, the seek bar and next icon stay as they are, so the pressed
            // drawable is not overwritten.
            if (!mIsNextButtonPressed) {

                if (mCurrentDuration.toInt() != -1) {
                    mSongSeeKBar.setProgress(mCurrentDuration)
                    mSongSeeKBar.setMax(mAudioDuration)
                    if (mMintMusicData?.lightTheme == true) {
                        mNextButton.setImageResource(R.drawable.light_next)
                    } else {
                        mNextButton.setImageResource(R.drawable.dark_next)
                    }
                } else {
                    if (mMintMusicData?.lightTheme == true) {
                        mNextButton.setImageResource(R.drawable.light_next_disabled)
                    } else {
                        mNextButton.setImageResource(R.drawable.dark_next_disabled)
                    }

                }
            }

            // A missing playback state counts as not playing.
            val isPlaying = mMediaBrowserClient?.getController()?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
            if (isPlaying != mIsPlaying) {
                mIsPlaying = isPlaying
                if (mIsPlaying) {
                    if (mMintMusicData?.lightTheme == true) {
                        mPlayPauseButton.setImageResource(R.drawable.light_pause)
                    } else {
                        mPlayPauseButton.setImageResource(R.drawable.dark_pause)
                    }
                    mPlayPauseButton.tag = 1
                    startRotatingMusicDisc()
                    // The ticker starts only for a valid position. A -1 position would otherwise
                    // be counted upward every second.
                    if (mCurrentDuration.toInt() != -1) {
                        updateSeekbarProgress()
                    }
                } else {
                    if (mMintMusicData?.lightTheme == true) {
                        mPlayPauseButton.setImageResource(R.drawable.light_play)
                    } else {
                        mPlayPauseButton.setImageResource(R.drawable.dark_play)
                    }
                    mPlayPauseButton.tag = 0
                    stopRotatingMusicDisc()
                    pauseSeekbarProgress()
                }
                val listener = MediaEventBus.currentListener()
                if (listener != null) {
                    listener.onMediaStateChanged(mIsPlaying)
                }
            }
            // With no title in the metadata, the on-screen text is empty while mSongTitle is null.
            // The comparison then differs on every refresh, which resets the labels and the art
            // flag each time.
            mSongTitle = mMediaBrowserClient?.getController()?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val prevSongTitle = mCurrentSongName.text.toString()
            if (prevSongTitle != mSongTitle) {
                mIsSongIconUpdated = false
                mCurrentSongName.text = mSongTitle
                val singerName = mMediaBrowserClient?.getController()?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
                // A blank or missing artist falls back to the fixed default name.
                if (singerName.isNullOrBlank()) {
                    mCurrentSingerName.text = mDefaultSingerName
                } else {
                    mCurrentSingerName.text = singerName
                }
            }

            // Art is loaded once per song and only while the helper reports the context as valid.
            // It is shown circle-cropped to match the spinning disc.
            val bitmap = mMediaBrowserClient?.getController()?.metadata?.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)
            if (bitmap != null && !mIsSongIconUpdated) {
                if (MusicPlayerHelper.instance.isContextValid(mContext)) {
                    Glide.with(mContext).load(bitmap).circleCrop().into(mSongIcon)
                    mIsSongIconUpdated = true
                }
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets the bar from the last read values, then advances the position locally by 1000 ms each
     * second; for example, 65000 becomes 66000 after one tick. The next refreshPlaying call
     * resyncs it with the controller. Clearing pending callbacks first stops two tickers from
     * adding 2000 ms per second.
     */
    fun updateSeekbarProgress() {
        try {
            mSongSeeKBar.setProgress(mCurrentDuration)
            mSongSeeKBar.setMax(mAudioDuration)
            mSeekBarHandler.removeCallbacksAndMessages(null)

            val mUpdateSeekBar = object : Runnable {
                override fun run() {
                    mCurrentDuration += 1000
                    mSongSeeKBar.setProgress(mCurrentDuration)
                    mSeekBarHandler.postDelayed(this, 1000)
                }
            }

            mSeekBarHandler.postDelayed(mUpdateSeekBar, 1000)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Applies light colours and icons when lightTheme is true, and dark ones otherwise, including
     * when there is no data. It also reinstalls every touch listener with the theme's drawables
     * and sets the play/pause icon and tag from mIsPlaying.
     */
    fun updateThemeAssets() {
        mSongSeeKBar.setPointerColor(mContext.getColor(R.color.seek_bar_pointer))
        if (mMintMusicData?.lightTheme == true) {
            mSongSeeKBar.setCircleColor(mContext.getColor(R.color.seek_bar_accent))
            mSongSeeKBar.setCircleProgressColor(Color.GRAY)

            parentContainer?.setBackgroundColor(mContext.getColor(R.color.light_background))
            mMusicHideContainer.setBackgroundColor(mContext.getColor(R.color.light_background))
            mHideMusictView.background = mContext.getDrawable(R.drawable.light_hide_background)
            mMusicPromptView?.setBackgroundColor(mContext.getColor(R.color.light_background))
            mLeftArrow.setImageResource(R.drawable.light_left_arrow)
            mSwipeTutorialText.setTextColor(mContext.getColor(R.color.light_tutorial_text))

            mCurrentSongName.setTextColor(mContext.getColor(R.color.light_song_name))
            mCurrentSingerName.setTextColor(mContext.getColor(R.color.light_singer_name))

            mNextButton.setImageResource(R.drawable.light_next)
            mShareButton.setImageResource(R.drawable.light_share)
            // The next button's pressed look is its disabled icon.
            addButtonClickEffectOnNext(mNextButton, R.drawable.light_next, R.drawable.light_next_disabled)
            addButtonClickEffectShare(mShareButton, R.drawable.light_share, R.drawable.light_share_pressed)

        } else {
            mSongSeeKBar.setCircleColor(Color.GRAY)
            mSongSeeKBar.setCircleProgressColor(mContext.getColor(R.color.seek_bar_accent))

            parentContainer?.setBackgroundColor(mContext.getColor(R.color.dark_background))
            mMusicHideContainer.setBackgroundColor(mContext.getColor(R.color.dark_background))
            mHideMusictView.background = mContext.getDrawable(R.drawable.dark_hide_background)
            mMusicPromptView?.setBackgroundColor(mContext.getColor(R.color.dark_background))
            mLeftArrow.setImageResource(R.drawable.dark_left_arrow)
            mSwipeTutorialText.setTextColor(mContext.getColor(R.color.dark_tutorial_text))

            mCurrentSongName.setTextColor(mContext.getColor(R.color.dark_song_name))
            mCurrentSingerName.setTextColor(mContext.getColor(R.color.dark_singer_name))

            mNextButton.setImageResource(R.drawable.dark_next)
            mShareButton.setImageResource(R.drawable.dark_share)
            addButtonClickEffectOnNext(mNextButton, R.drawable.dark_next, R.drawable.dark_next_disabled)
            addButtonClickEffectShare(mShareButton, R.drawable.dark_share, R.drawable.dark_share_pressed)

        }
        addButtonClickEffect(mPlayPauseButton, "playPause")
        addButtonClickEffect(mSongDetails, "songDetails")

        if (mIsPlaying) {
            if (mMintMusicData?.lightTheme == true) {
                mPlayPauseButton.setImageResource(R.drawable.light_pause)
            } else {
                mPlayPauseButton.setImageResource(R.drawable.dark_pause)
            }
            mPlayPauseButton.tag = 1
        } else {
            if (mMintMusicData?.lightTheme == true) {
                mPlayPauseButton.setImageResource(R.drawable.light_play)
            } else {
                mPlayPauseButton.setImageResource(R.drawable.dark_play)
            }
            mPlayPauseButton.tag = 0
        }

        // The default icon is a placeholder until refreshPlaying loads album art.
        if (MusicPlayerHelper.instance.isContextValid(mContext)) {
            Glide.with(mContext).load(R.drawable.default_song_icon).circleCrop().into(mSongIcon)
        }

    }

    /**
     * Unregisters any waiting share receiver so it does not stay registered with the context after
     * the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        releaseShareReceiver()
        super.onDetachedFromWindow()
    }

    /**
     * Called by the MediaSessionHelper this view registered with in its constructor.
     */
    override fun onMediaRefresh() {
      refreshPlaying()
    }
}
