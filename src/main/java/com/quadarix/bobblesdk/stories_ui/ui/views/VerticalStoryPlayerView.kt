/*
 * Hosts one story inside a fragment and drives the shared story player view through the fragment's
 * lifecycle. On view creation the player is loaded with the current story, using a rendering
 * context fetched from the host activity. onResume pulls a fresh story from the getStory supplier,
 * wires the more-options menu and starts playback. onPause releases the player, unhooks the menu
 * and clears the story, so each resume works on the story the supplier returns at that moment.
 */
package com.quadarix.bobblesdk.stories_ui.ui.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.quadarix.bobblesdk.content_core.model.Story
import com.quadarix.bobblesdk.core.utils.ViewUtil
import com.quadarix.bobblesdk.stories.data.pojo.AnimatedCtaStory
import com.quadarix.bobblesdk.stories.data.pojo.ImageAdStory
import com.quadarix.bobblesdk.stories.data.pojo.PredictionStory
import com.quadarix.bobblesdk.stories.data.pojo.PredictionVideoStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoAdStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import com.quadarix.bobblesdk.stories_ui.databinding.StoryPlayerBinding
import com.quadarix.bobblesdk.stories_ui.StoriesIdRes
import com.quadarix.bobblesdk.stories_ui.StoriesLayoutRes
import com.quadarix.bobblesdk.stories_ui.ui.activity.BobbleStoriesActivity
import com.quadarix.bobblesdk.stories_ui.ui.activity.StoryMediaHelper

import kotlinx.coroutines.launch

class VerticalStoryPlayerView : Fragment() {
    private lateinit var binding: StoryPlayerBinding
    var story: Story?=null
    /**
     * Copied into the player view only in onCreateView, so it must be set before the view is
     * created for player events to reach it.
     */
    var storyPlayerListener: StoryPlayerView.StoryPlayerListener?=null
    /**
     * Called on every resume; if it is unset, story becomes null and startPlaying plays nothing.
     */
    var getStory: (() -> Story?)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StoryPlayerBinding.inflate(inflater, container, false)
        binding.storyPlayerView.playerListener = storyPlayerListener
        // The rendering context comes from the host activity inside a coroutine on the view
        // lifecycle scope, so it is cancelled when the view is destroyed. Nothing is loaded if the
        // host is not a BobbleStoriesActivity, the context is null or story is still null.
        viewLifecycleOwner.lifecycleScope.launch {
            val holder = activity as? BobbleStoriesActivity
            if(holder!=null){
                val binding = holder.getRenderingContext()
                if(binding!=null && story!=null) {
                    // The local binding here is the rendering context and shadows the field, hence
                    // the qualified access to the fragment's own binding.
                    this@VerticalStoryPlayerView.binding.storyPlayerView.loadVerticalStory(story!!,
                        binding
                    )
                }
            }
        }
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        binding.storyPlayerView.recycleVerticalStory()
        binding.storyPlayerView.onMoreOptionsClick = null
        // Clearing story means a later resume cannot replay a stale item; it depends on getStory
        // to supply one again.
        story=null
        binding.storyPlayerView.pauseStory()
    }

    override fun onResume() {
        super.onResume()
        story=getStory?.invoke()
        binding.storyPlayerView.onMoreOptionsClick = { v, s ->
               showPopup(v)
        }
        startPlaying()
    }
    private fun showPopup(v: View) {
        val popupWindow = showTemplateSideMenu(context)
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val x = location[0]
        // Puts the popup above the anchor by twice its height plus 20 px. For example, an anchor
        // at screen y 800 with height 40 gives 800 - 80 - 20 = 700.
        val y = location[1] - v.height * 2 - 20
        popupWindow.showAtLocation(v, 0, x, y)
    }
    private fun showTemplateSideMenu(context: Context?): PopupWindow {
        // With a null context the inflater and root view are null, and the popup is built with no
        // content.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val rootView = inflater?.inflate(StoriesLayoutRes.layouts, null)
        val popupWindow = PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.width = ViewUtil.dpToPx(110f, context)
        val menuItem = rootView?.findViewById<View>(
            StoriesIdRes.menuItem)
        if(menuItem is TextView){
            menuItem.setOnClickListener {
                popupWindow.dismiss()
                val storyMediaHelper = StoryMediaHelper()
                // The menu item closes the popup before opening the feedback dialog, and the
                // dialog's result goes to the listener.
                storyMediaHelper.createFeedbackDialog(context){
                    storyPlayerListener?.submitFeedback(it)
                }
            }
        }
        // Setting a background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        return popupWindow
    }
    // Only these ad story types can be played in the vertical player
    private fun isValidAdStory(story: Story?):Boolean{
        // A null story, or any story that is not a StoryAd, yields false.
        return if(story==null) false else {
            (story as? Story.StoryAd)?.let {
                it.bobbleStory is ImageAdStory ||
                        it.bobbleStory is PredictionVideoStory ||
                        it.bobbleStory is VideoAdStory ||
                        it.bobbleStory is AnimatedCtaStory ||
                        it.bobbleStory is VideoStory
            }
                ?: false
        }
    }
    fun startPlaying(){
        // Only the launch is guarded by this condition. Vertical stories play only when they wrap
        // VideoStory2 or PredictionStory, and ad stories only when isValidAdStory accepts them;
        // any other story is ignored.
        if((story is Story.VerticalStory && ((story as Story.VerticalStory).bobbleStory is VideoStory2 || (story as Story.VerticalStory).bobbleStory is PredictionStory)) || isValidAdStory(story))
        viewLifecycleOwner.lifecycleScope.launch {
            val holder = activity as? BobbleStoriesActivity
            if(holder!=null){
                val binding = holder.getRenderingContext()
                if(binding!=null && story!=null) {
                    this@VerticalStoryPlayerView.binding.storyPlayerView.playVerticalStory(story!!,
                        binding
                    )
                }
            }
        }
    }
}
