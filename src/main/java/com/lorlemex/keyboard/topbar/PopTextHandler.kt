/*
 * Runs pop text work on its own looper thread. Callers post set or update requests, each of which
 * replaces any pending request of the same kind, and handleMessage carries them out away from the
 * caller's thread. The Handler exists only once the thread's looper is prepared, so requests made
 * before then are dropped.
 */
package com.lorlemex.keyboard.topbar

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.util.CommonUtils

/**
 * Background thread that schedules pop text updates for the keyboard.
 */
internal class PopTextHandler(private val bobbleKeyboard: BobbleKeyboard) : HandlerThread("PopTextHandler"), Handler.Callback {

  /**
   * Null until onLooperPrepared; every public method uses a safe call, so earlier requests do
   * nothing.
   */
  private var handler: Handler? = null

  fun setPopText() {
    handler?.apply {
      // Removing the pending set request first keeps at most one queued, so rapid calls collapse
      // into a single setPopTextViewInternal run.
      removeMessages(MSG_SET_POP_TEXT)
      sendMessageDelayed(obtainMessage(MSG_SET_POP_TEXT), 0)
    }
  }

  fun updatePopText(updatePopTextData: UpdatePopTextData) {
    handler?.apply {
      // Only the latest update data is kept; an older queued update is discarded before it runs.
      removeMessages(MSG_UPDATE_POP_TEXT)
      sendMessage(obtainMessage(MSG_UPDATE_POP_TEXT, updatePopTextData))
    }
  }

  fun cancelPopTextUpdate() {
    handler?.removeMessages(MSG_UPDATE_POP_TEXT)
  }

  fun cancelSetPopText() {
    handler?.removeMessages(MSG_SET_POP_TEXT)
  }

  /**
   * Returns false only for unknown message codes; an exception is logged and the message still
   * counts as handled.
   */
  override fun handleMessage(msg: Message): Boolean {
    return try {
      when (msg.what) {
        MSG_SET_POP_TEXT -> {
          bobbleKeyboard.setPopTextViewInternal()
        }
        MSG_UPDATE_POP_TEXT -> {
          val updatePopTextData = msg.obj as UpdatePopTextData
          val suggestionStripView = bobbleKeyboard.getSuggestionStripView()
          // The update is computed on this thread; its result, null when there is no strip view,
          // is handed to the keyboard's mHandler.
          val popTextUpdate = suggestionStripView?.mRightStripView?.updatePopText(updatePopTextData)
          bobbleKeyboard.mHandler?.postPopTextUpdate(popTextUpdate)
        }
        else -> return false
      }
      true
    } catch (e: Exception) {
      CommonUtils.logError(TAG, e)
      true
    }
  }

  override fun onLooperPrepared() {
    super.onLooperPrepared()
    // Binds the handler to this thread's looper with this class as callback, so messages arrive in
    // handleMessage here.
    handler = Looper.myLooper()?.let { Handler(it, this) }
  }

  companion object {
    private const val TAG = "PopTextHandler"

    private const val MSG_SET_POP_TEXT = 1
    private const val MSG_UPDATE_POP_TEXT = 2
  }

  data class UpdatePopTextData(val text: String?, val newSession: Boolean)
}
