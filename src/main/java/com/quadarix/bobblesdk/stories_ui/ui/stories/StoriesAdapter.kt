/*
 * Shows saved stories as image or video rows, choosing the row kind from each story's type string.
 * Both kinds load the story's uri into a thumbnail with Glide, and the video row at
 * SavedStoriesFragment.videoPlayIndex also plays the uri muted through ExoPlayer. Each video
 * holder owns one player, which bind replaces and which a click, the end of playback or
 * onViewRecycled releases. Clicks pass the story to onClick, and a finished video calls
 * onVideoComplete.
 */
package com.quadarix.bobblesdk.stories_ui.ui.stories

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.quadarix.bobblesdk.stories_ui.databinding.ImageStoryBinding
import com.quadarix.bobblesdk.stories_ui.databinding.VideoStoryBinding
import com.quadarix.bobblesdk.stories_ui.domain.enums.SavedStory
import com.quadarix.bobblesdk.stories_ui.ui.fragments.SavedStoriesFragment

class StoriesAdapter(
    val onClick: (SavedStory) -> Unit,
    val onVideoComplete: () -> Unit
) : ListAdapter<SavedStory, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private const val VIEW_TYPE_IMAGE = 0
        private const val VIEW_TYPE_VIDEO = 1
        private const val IMAGE_TYPE = "image"
        private const val VIDEO_TYPE = "video"
        val imageType: String
            get() {
                return IMAGE_TYPE
            }
        val videoType: String
            get() {
                return VIDEO_TYPE
            }

        /**
         * Stories are the same item when their uris match; their contents match only when the
         * stories are equal as a whole, so a changed field under the same uri is rebound in place.
         */
        private val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<SavedStory>() {
            override fun areItemsTheSame(
                oldItem: SavedStory,
                newItem: SavedStory
            ): Boolean {
                return oldItem.uri == newItem.uri
            }

            override fun areContentsTheSame(
                oldItem: SavedStory,
                newItem: SavedStory
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * Any type other than exactly "image" maps to the video view type, so a type of "Image" with a
     * capital letter gets a video row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).type == IMAGE_TYPE) {
            VIEW_TYPE_IMAGE
        } else {
            VIEW_TYPE_VIDEO
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            holder.bind(getItem(position))
        } else if (holder is VideoViewHolder) {
            holder.bind(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_IMAGE) {
            val binding = ImageStoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ImageViewHolder(binding)
        } else {
            val binding = VideoStoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            VideoViewHolder(binding)
        }
    }

    inner class ImageViewHolder(private val binding: ImageStoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SavedStory) {
            Glide.with(itemView.context).load(item.uri).into(binding.thumbnail)
            binding.root.setOnClickListener {
                onClick.invoke(item)
            }
        }
    }

    inner class VideoViewHolder(val binding: VideoStoryBinding) :
        RecyclerView.ViewHolder(binding.root){

        /**
         * Built with the holder so releasePlayer and the click listener always have a player to
         * stop, even on rows that never play.
         */
        private var player: ExoPlayer = ExoPlayer.Builder(binding.root.context).build()
        fun bind(item: SavedStory) {
            // Reset because holders are reused; a holder whose thumbnail was hidden during
            // playback would otherwise keep it hidden for the next story.
            binding.thumbnail.visibility = View.VISIBLE
            Glide.with(itemView.context).load(item.uri).into(binding.thumbnail)
            // Only the row whose layout position equals SavedStoriesFragment.videoPlayIndex
            // builds a player and plays. Other video rows show just the thumbnail.
            if (layoutPosition == SavedStoriesFragment.videoPlayIndex) {
                // The old player is released before a new one takes its place, so rebinding the
                // playing row leaves no player still running.
                player.release()
                player = preparePlayer(binding.contentView, item.uri)
                player.prepare()
                player.play()
                player.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        // The thumbnail stays over the video until the player reports it is ready.
                        if (playbackState == Player.STATE_READY) {
                            binding.thumbnail.visibility = View.GONE
                        }
                        // With repeat off, the ended state arrives once; the player is stopped and
                        // freed before onVideoComplete runs.
                        if (playbackState == Player.STATE_ENDED) {
                            player.stop()
                            player.release()
                            onVideoComplete()
                        }
                    }
                })
            }
            // Playback is stopped and freed before onClick, so this row no longer plays once
            // onClick runs.
            binding.root.setOnClickListener {
                player.stop()
                player.release()
                onClick.invoke(item)
            }
        }

        /**
         * Returns a new muted player bound to the view, with the uri as its only item and no
         * repeat; playWhenReady makes it start on its own once bind calls prepare.
         */
        fun preparePlayer(exoPlayerView: StyledPlayerView, url: Uri): ExoPlayer {
            val player = ExoPlayer.Builder(exoPlayerView.context).build()
            exoPlayerView.player = player
            val mediaItem = MediaItem.fromUri(url)
            player.playWhenReady = true //Flag Play when ready
            player.volume = 0f
            player.setMediaItem(mediaItem)
            player.repeatMode = Player.REPEAT_MODE_OFF
            exoPlayerView.player?.play()
            player.play()
            return player
        }

        fun releasePlayer() {
            player.stop()
            player.release()
        }
    }

    /**
     * Frees the video player when RecyclerView recycles a row, so rows that left the screen hold
     * no player resources.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is VideoViewHolder) {
            holder.releasePlayer()
        }
    }
}
