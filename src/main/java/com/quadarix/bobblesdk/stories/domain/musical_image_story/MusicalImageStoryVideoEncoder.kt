/*
 * Renders a story into one bitmap and encodes it repeatedly as AVC video through the encoder's
 * input surface, then muxes it with the story's audio into an MP4. createVideo drives the frame
 * loop, and drainEncoder moves encoded frames into the muxer. On the encoder's first output
 * format, drainEncoder calls copyAudioTrack, which adds both tracks, starts the muxer and writes
 * all the audio before any video sample. durationMs is shared state: when the story has no
 * duration, copyAudioTrack sets it from the audio length, and computeMaxFrames then uses it to end
 * the frame loop.
 */
package com.quadarix.bobblesdk.stories.domain.musical_image_story

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.quadarix.bobblesdk.content_core.model.ContentMetadata
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.stories.data.pojo.VideoStory2
import java.io.IOException
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicalImageStoryVideoEncoder(private val story: VideoStory2) {
    private var outputPath: String? = null
    private var audioPath: String? = null
    private val mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
    /**
     * Story duration in seconds converted to milliseconds, e.g. 25 gives 25000, or -1 when the
     * duration is unknown.
     */
    private var durationMs: Int = story.duration?.times(1000) ?: -1
    /**
     * Each video frame's timestamp advances by 1000000 / frameRate µs, which is one second here.
     */
    private val frameRate =  1
    /**
     * Capacity of the single buffer that copyAudioTrack reuses for every audio sample it reads.
     */
    private val bufferSize = 1024 * 1024 // 1MB
    private val audioProvider = AudioResourceProvider(story)

    /**
     * Encodes the rendered story image together with its audio into an MP4.
     *
     * @param contentMetadata metadata used to render the story image
     * @param destinationDirectory directory to save generated MP4 in
     * @return path of the generated MP4
     */
    suspend fun createVideo(contentMetadata : ContentMetadata?, destinationDirectory: String): String = withContext(Dispatchers.Default) {
        // The destination directory is created on the IO dispatcher before the output path is
        // built inside it.
        withContext(Dispatchers.IO) {
            FileUtil.create(destinationDirectory)
        }
        outputPath = FileUtil.join(destinationDirectory, "${story.normalisedTitle}.mp4")
        // This must happen before encoding, because copyAudioTrack reads audioPath on the first
        // format change and fails through requireNotNull if it is null.
        audioPath = audioProvider.downloadAudio()
        val bitmap = audioProvider.renderStory(contentMetadata,true).bitmap
        val videoCodec = MediaCodec.createEncoderByType(mimeType)
        val codecInfo: MediaCodecInfo.CodecCapabilities = videoCodec.codecInfo.getCapabilitiesForType(mimeType)
        // Largest height and width this encoder supports. A bitmap that exceeds either limit is
        // scaled down, keeping its aspect ratio.
        val yHeight = codecInfo.videoCapabilities.supportedHeights.upper
        val xWidth = codecInfo.videoCapabilities.supportedWidths.upper
        val bitMapToUse = if(bitmap.height <= yHeight && bitmap.width <= xWidth){
            bitmap
        }else{
            scaleBitmap(bitmap, height = yHeight, width = xWidth)
        }
        // Surface color format means input comes from the surface created next. createInputSurface
        // must be called after configure and before start.
        videoCodec.configure(createEncoderFormat(bitMapToUse.width, bitMapToUse.height), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        val inputSurface = videoCodec.createInputSurface()
        videoCodec.start()
        val mediaMuxer = newMuxer()
        val audioTrackState = EncoderTrackState()
        val renderer = BitmapTextureRenderer(inputSurface)
        try {
            // Generate frames and write them to the encoder
            var frames = 0
            // Each pass draws the same bitmap and drains at most one encoded frame. With 25000 ms
            // the limit is 25 frames, so the loop breaks after 24 passes. The limit is re-read
            // every pass, so a durationMs set by copyAudioTrack takes effect.
            while (true) {
                renderer.render(bitMapToUse)
                renderer.swapBuffers()
                // Drain the encoded output into the muxer
                drainEncoder(videoCodec, audioTrackState, mediaMuxer, false)
                frames++
                if (frames >= computeMaxFrames() - 1) break
            }
            // The final call signals end of input and drains until the end-of-stream flag,
            // flushing frames still held in the codec.
            drainEncoder(videoCodec, audioTrackState, mediaMuxer, true)
            // The muxer was started inside copyAudioTrack, and all samples have been written by
            // this point.
            mediaMuxer.stop()
            videoCodec.stop()
        } finally {
            // Cleanup runs on failure as well. When no scaling happened, the recycled bitmap is
            // the rendered bitmap itself.
            renderer.release()
            videoCodec.release()
            inputSurface.release()
            // Last, because releasing a started muxer stops it, which can throw on an error path.
            mediaMuxer.release()
            bitMapToUse.recycle()
        }
        requireNotNull(outputPath)
    }

    /**
     * Bit rate 16000 bits per second, declared frame rate 30, and a key frame every 15 seconds.
     */
    fun createEncoderFormat(width: Int, height: Int): MediaFormat{
        val format =
            MediaFormat.createVideoFormat(mimeType, width, height)
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )
        format.setInteger(MediaFormat.KEY_BIT_RATE, 16000)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 15)
        return format
    }

    /**
     * State carried across every drainEncoder call for one video: the reused BufferInfo, the muxer
     * track index (the video track, set from copyAudioTrack's return), a 0.5 s dequeue timeout and
     * the next frame timestamp.
     */
    private class EncoderTrackState {
        internal val bufferInfo = MediaCodec.BufferInfo()
        internal var trackIndex = -1
        internal val timeoutUs = 500000L
        internal var presentationTimeUs = 0L
    }

    @Throws(IOException::class)
    private fun newMuxer(): MediaMuxer {
        // outputPath must already be set; the output is an MPEG-4 container.
        return MediaMuxer(requireNotNull(outputPath), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
    }

    @Throws(IOException::class)
    private fun drainEncoder(
        videoCodec: MediaCodec,
        audioTrackState: EncoderTrackState,
        mediaMuxer: MediaMuxer,
        signalEndOfInputStream: Boolean
    ) {
        if (signalEndOfInputStream) {
            videoCodec.signalEndOfInputStream()
        }
        val bufferInfo: MediaCodec.BufferInfo = audioTrackState.bufferInfo
        while (true) {
            // Waits up to timeoutUs. A non-final call gives up on timeout, while the final call
            // keeps waiting until end of stream.
            val elementType = videoCodec.dequeueOutputBuffer(bufferInfo, audioTrackState.timeoutUs)
            if (elementType == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!signalEndOfInputStream) break // out of while
            } else if (elementType == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // output buffers are fetched by index, nothing to refresh
            } else if (elementType == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                val newFormat = videoCodec.outputFormat
                // The first output format triggers the muxer setup and the whole audio write. The
                // returned video track index is stored for the frame writes that follow.
                audioTrackState.trackIndex = copyAudioTrack(newFormat ,mediaMuxer)
            } else if (elementType < 0) {
                // let's ignore it
            } else {
                val encodedData = videoCodec.getOutputBuffer( elementType)

                // Empty buffers and codec config data are skipped. The codec's timestamp is
                // replaced with a one-second counter, so the third frame gets 2000000 µs.
                if (bufferInfo.size != 0 && bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                    bufferInfo.presentationTimeUs = audioTrackState.presentationTimeUs
                    if (audioTrackState.trackIndex == -1) {
                        // A frame that arrives before the format-change event has no track to go
                        // to.
                        throw IllegalArgumentException("Invalid trackInfo")
                    }
                    mediaMuxer.writeSampleData(audioTrackState.trackIndex , encodedData!!, bufferInfo)
                    audioTrackState.presentationTimeUs += 1000000L /  frameRate
                }
                // The buffer is handed back to the codec after writing, without rendering.
                videoCodec.releaseOutputBuffer(elementType, false)
                // A non-final call leaves after one non-empty frame that is not codec config data,
                // so it drains at most one frame.
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0 ||
                    (!signalEndOfInputStream && bufferInfo.size != 0 && bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0)
                ) {
                    break // out of while
                }
            }
        }
    }

    private fun computeMaxFrames(): Int {
        return if(durationMs == -1){
            Int.MAX_VALUE
        }else{
            (durationMs * frameRate) / 1000
        }
    }

    /**
     * Adds the audio and video tracks to the muxer, starts it and writes the audio
     * track repeatedly until the story duration is covered.
     *
     * @return index of the video track
     */
    @Throws(IOException::class)
    private fun copyAudioTrack(
        format: MediaFormat,
        muxer: MediaMuxer
    ): Int {
        // Only track 0 of the audio file is used. Audio and then video are added before start,
        // since the muxer takes no tracks once started.
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(requireNotNull(audioPath))
            extractor.selectTrack(0)
            val audioFormat: MediaFormat = extractor.getTrackFormat(0)
            val audioTrackIndex: Int = muxer.addTrack(audioFormat)
            val videoTrackIndex: Int = muxer.addTrack(format)
            muxer.start()
            val buffer: ByteBuffer = ByteBuffer.allocate(bufferSize)
            val bufferInfo = MediaCodec.BufferInfo()
            var isFirstIteration = true
            var lastPresentationTimeUs = 0L
            while (true) {
                // Repeats the audio clip end to end until it covers durationMs. Each pass is offset
                // by the end of the previous pass's last sample, e.g. a 10 s clip for 25000 ms is
                // written three times.
                val endOfStream = durationMs >= 0 && toMillis(lastPresentationTimeUs) >= durationMs
                if (endOfStream) {
                    return videoTrackIndex
                }
                if(!isFirstIteration) {
                    // Later passes rewind the clip to its start.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                }
                var previousSampleTimeUs = 0L
                var sampleStepUs = 0L
                while (true) {
                    val elementType = extractor.readSampleData(buffer, 0)
                    if (elementType < 0) {
                        break
                    }
                    // The gap between consecutive sample times. The last gap stands in for the
                    // length of the final sample.
                    sampleStepUs = extractor.sampleTime - previousSampleTimeUs
                    previousSampleTimeUs = extractor.sampleTime
                    bufferInfo.presentationTimeUs = lastPresentationTimeUs + extractor.sampleTime
                    bufferInfo.flags = extractor.sampleFlags
                    bufferInfo.size = elementType
                    muxer.writeSampleData(audioTrackIndex, buffer, bufferInfo)
                    extractor.advance()
                }
                // Offset for the next pass. If samples are 20000 µs apart and the last is at
                // 9980000, the next pass starts at 10000000.
                lastPresentationTimeUs = bufferInfo.presentationTimeUs + sampleStepUs
                isFirstIteration = false
                // With an unknown duration only one pass is written, and durationMs becomes the
                // clip length, which then limits the video frames.
                if (durationMs < 0) {
                    durationMs = toMillis(lastPresentationTimeUs)
                    return videoTrackIndex
                }
            }
        } finally {
            extractor.release()
        }
    }
    /**
     * Integer division truncates, so 1999 µs gives 1 ms.
     */
    private fun toMillis(microTime: Long) = (microTime / 1000).toInt()

    /**
     * Fits the bitmap inside width by height, keeping its ratio, and rounds each side down to
     * even. A 1080x2400 bitmap with limits 1920x1088 has ratio 0.45, which is below 1.76, so it
     * becomes 488x1088. Non-positive limits return the bitmap unchanged.
     */
    private fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        var height = height
        var width = width
        if (height > 0 && width > 0) {
            val bitmapRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
            if (width.toFloat() / height.toFloat() > bitmapRatio) {
                width = (height.toFloat() * bitmapRatio).toInt()
            } else {
                height = (width.toFloat() / bitmapRatio).toInt()
            }
            return Bitmap.createScaledBitmap(bitmap, width / 2 * 2, height / 2 * 2, true)
        }
        return bitmap
    }
}
