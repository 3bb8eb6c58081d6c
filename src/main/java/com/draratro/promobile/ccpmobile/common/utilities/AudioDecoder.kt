/*
 * Decodes a compressed audio track into 16-bit PCM chunks with MediaCodec and passes them to
 * caller callbacks. Each chunk can be reduced to one channel or widened to two, according to a
 * ChannelMode. configure must run before decodeAudio, because decodeAudio dereferences both the
 * stored codec and the stored format. decodeAudio feeds input through readSample and drains output
 * to onSampleWritten in a single loop, pausing briefly on write failures and after each
 * threshold's worth of output bytes. It stops and releases the codec when it finishes.
 */
package com.draratro.promobile.ccpmobile.common.utilities

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import java.nio.ByteBuffer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Holds one MediaCodec decoder between configure and release or the end of decodeAudio, plus the
 * channel mode applied to every output chunk.
 */
class AudioDecoder {

    /**
     * CH1 keeps only the first channel of stereo input, CH2 keeps only the second, and CH1_CH2
     * produces two channels, duplicating mono input into both.
     */
    enum class ChannelMode {
        CH1, CH2, CH1_CH2
    }

    private var codec: MediaCodec? = null
    private var format: MediaFormat? = null
    /**
     * The default produces two-channel output.
     */
    private var mode: ChannelMode = ChannelMode.CH1_CH2

    /**
     * The `!!` throws if the format has no MIME type. The decoder is configured with no output
     * surface and no crypto, and flags 0 select decoding. The format is kept because decodeAudio
     * reads its sample rate and channel count.
     */
    fun configure(mediaFormat: MediaFormat) {
        val mime = mediaFormat.getString(MediaFormat.KEY_MIME)!!
        val decoder = MediaCodec.createDecoderByType(mime)
        decoder.configure(mediaFormat, null, null, 0)
        codec = decoder
        setFormat(mediaFormat)
    }

    /**
     * Stop and release are wrapped separately, so a failed stop still reaches release. Nulling
     * codec in finally turns a second call into a no-op.
     */
    fun release() {
        codec?.let {
            try {
                it.stop()
                Log.i("AudioDecoder", "MediaCodec stopped")
            } catch (e: IllegalStateException) {
                Log.w("AudioDecoder", "MediaCodec already stopped or in invalid state", e)
            } catch (e: Exception) {
                Log.e("AudioDecoder", "Failed to stop MediaCodec", e)
            }

            try {
                it.release()
                Log.i("AudioDecoder", "MediaCodec released")
            } catch (e: Exception) {
                Log.e("AudioDecoder", "Failed to release MediaCodec", e)
            } finally {
                codec = null
            }
        }
    }

    private fun setFormat(format: MediaFormat) {
        this.format = format
    }

    fun setMode(mode: ChannelMode) {
        this.mode = mode
    }

    /**
     * The result is sampleRate × channelCount. For example, 44100 Hz stereo gives 176400 bytes per
     * second, halved to 88200. decodeAudio compares this value against summed output byte counts.
     */
    private fun computeSamplesPerSecond(format: MediaFormat): Int {
        val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val bytesPerSecond = sampleRate * channelCount * 2 // 16-bit PCM
        return bytesPerSecond / 2
    }

    /**
     * Adds the latest output buffer's byte size to the running total. When the total reaches the
     * threshold, it suspends for 30 ms and restarts counting from zero. For example, with a
     * threshold of 88200, a total of 86000 plus a 4096-byte buffer gives 90096, so the call pauses
     * and returns 0.
     */
    private suspend fun waitForBufferSpace(
        currentFrames: Int,
        info: MediaCodec.BufferInfo,
        threshold: Int
    ): Int {
        val newValue = currentFrames + info.size
        if (newValue >= threshold) {
            delay(30)
            return 0
        }
        return newValue
    }

    /**
     * Ignores its argument: the output channel count depends only on mode, 1 for CH1 and CH2 and 2
     * for CH1_CH2.
     */
    private fun channelCountForMode(channelCount: Int): Int {
        return when (mode) {
            ChannelMode.CH1, ChannelMode.CH2 -> 1
            ChannelMode.CH1_CH2 -> 2
        }
    }

    /**
     * Works on interleaved 2-byte samples, so one stereo frame is 4 bytes and one mono frame is 2.
     */
    private fun remixChannels(
        samples: ByteArray,
        inputChannels: Int,
        outputChannels: Int
    ): ByteArray {
        if (inputChannels == outputChannels) return samples

        // A stereo input of 4096 bytes is 1024 frames, so mono output would be 2048 bytes.
        val frameCount = samples.size / (2 * inputChannels)
        val output = ByteArray(frameCount * outputChannels * 2)

        when (mode) {
            ChannelMode.CH1 -> {
                if (inputChannels == 2 && outputChannels == 1) {
                    for (i in 0 until frameCount) {
                        // Copies bytes 0 and 1 of each stereo frame, which hold the first
                        // channel's sample.
                        val src = i * inputChannels * 2
                        val dst = i * 2
                        output[dst] = samples[src]
                        output[dst + 1] = samples[src + 1]
                    }
                } else if (inputChannels == 1) {
                    return samples
                }
            }
            ChannelMode.CH2 -> {
                if (inputChannels == 2 && outputChannels == 1) {
                    for (i in 0 until frameCount) {
                        val src = i * inputChannels * 2
                        val dst = i * 2
                        // Offsets 2 and 3 hold the second channel's sample in each 4-byte frame.
                        output[dst] = samples[src + 2]
                        output[dst + 1] = samples[src + 3]
                    }
                } else if (inputChannels == 1) {
                    return samples
                }
            }
            ChannelMode.CH1_CH2 -> {
                if (inputChannels == 1 && outputChannels == 2) {
                    for (i in 0 until frameCount) {
                        val src = i * 2
                        val dst = i * outputChannels * 2
                        // Writes the one mono sample twice, so each 2-byte input frame becomes a
                        // 4-byte stereo frame.
                        output[dst] = samples[src]
                        output[dst + 1] = samples[src + 1]
                        output[dst + 2] = samples[src]
                        output[dst + 3] = samples[src + 1]
                    }
                } else if (inputChannels == 2) {
                    return samples
                }
            }
        }
        return output
    }

    suspend fun decodeAudio(
        onFormatChanged: (MediaFormat) -> Unit,
        readSample: suspend (ByteBuffer) -> Pair<Int, Long>,
        onSampleWritten: (ByteArray) -> Unit,
        isCancelled: () -> Boolean,
        onError: ((e: Exception) -> Unit)? = null
    ) =
        withContext(Dispatchers.IO) {
            val info = MediaCodec.BufferInfo()
            val threshold = computeSamplesPerSecond(format!!)
            Log.i("startAudioDecode", "Threshold size = $threshold")
            // Starts the 3-second write-failure window at decode start, so failures on the very
            // first writes are timed from here.
            var lastSuccessTime = System.currentTimeMillis()
            codec!!.start()
            var totalWriteAttempts = 0
            var successfulWrites = 0
            var bufferedSize = 0
            var inputDone = false
            try {
                while (isActive) {
                    // Once end of stream has been queued, no more input buffers are requested. The
                    // timeouts here and below are 10000 µs.
                    val inIndex = if (inputDone) -1 else codec!!.dequeueInputBuffer(10000)
                    if (inIndex >= 0) {
                        val inputBuf = codec!!.getInputBuffer(inIndex)!!
                        // Cancellation queues end of stream and leaves the loop at once, without
                        // draining any remaining output.
                        if (isCancelled()) {
                            codec!!.queueInputBuffer(
                                inIndex,
                                0,
                                0,
                                0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            )
                            break
                        }
                        // readSample fills the buffer and returns its byte count and presentation
                        // time. A negative count marks the end of input.
                        val (size, pts) = readSample(inputBuf)
                        if (size > 0) {
                            codec!!.queueInputBuffer(inIndex, 0, size, pts, 0)
                        } else if (size == 0) {
                            Log.w("AudioDecoder", "Sample size = 0 !")
                            codec!!.queueInputBuffer(inIndex, 0, 0, pts, 0)
                            // Skips the output drain for this pass and goes straight back to
                            // requesting an input buffer.
                            continue
                        } else {
                            codec!!.queueInputBuffer(
                                inIndex,
                                0,
                                0,
                                0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM
                            )
                            inputDone = true
                        }
                    }
                    val outIndex = codec!!.dequeueOutputBuffer(info, 10000)
                    if (outIndex >= 0) {
                        val outBuf = codec!!.getOutputBuffer(outIndex)
                        val rawPcm = ByteArray(info.size)
                        // ByteBuffer.get copies info.size bytes out of the codec buffer, so the
                        // data stays usable after the buffer is released.
                        outBuf!![rawPcm]

                        // The channel count comes from the format passed to configure, not from
                        // the decoder's output format.
                        val inputChannel = format!!.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        val outputChannel = channelCountForMode(inputChannel)
                        val remixedPcm = remixChannels(rawPcm, inputChannel, outputChannel)

                        // Safe write with error handling
                        totalWriteAttempts++

                        try {
                            onSampleWritten(remixedPcm)
                            successfulWrites++
                            lastSuccessTime = System.currentTimeMillis() // 更新最后成功时间

                        } catch (e: Exception) {
                            Log.e(
                                "AudioDecoder",
                                "Write error ($successfulWrites/$totalWriteAttempts): ${e.message}"
                            )
                            onError?.invoke(e)

                            // 检查是否长时间无法写入（超过3秒）
                            val timeSinceLastSuccess =
                                System.currentTimeMillis() - lastSuccessTime
                            // Failures keep the loop going until more than 3000 ms have passed
                            // without a successful write. After that, decoding ends.
                            if (timeSinceLastSuccess > 3000) {
                                Log.e(
                                    "AudioDecoder",
                                    "Pipe appears blocked for ${timeSinceLastSuccess}ms. Stopping decode."
                                )
                                break
                            }

                            // 写入失败后稍微延迟
                            delay(100)
                        }
                        // Returns the buffer to the codec without rendering, since the PCM has
                        // already been copied out.
                        codec!!.releaseOutputBuffer(outIndex, false)
                        bufferedSize = waitForBufferSpace(bufferedSize, info, threshold)
                        // End of stream is checked only after the final buffer has been written
                        // and released.
                        if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break
                    } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        val f = codec!!.outputFormat
                        val inputChannel = format!!.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        val outputChannel = channelCountForMode(inputChannel)
                        // If the mode's channel count differs from what the decoder reports, the
                        // listener receives a rebuilt format with the same MIME type, sample rate
                        // and PCM encoding. This format describes the remixed chunks.
                        if (outputChannel != f.getInteger(MediaFormat.KEY_CHANNEL_COUNT)) {
                            val fixedFormat = MediaFormat.createAudioFormat(
                                f.getString(MediaFormat.KEY_MIME)!!,
                                f.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                                outputChannel
                            )

                            if (f.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                                fixedFormat.setInteger(
                                    MediaFormat.KEY_PCM_ENCODING,
                                    f.getInteger(MediaFormat.KEY_PCM_ENCODING)
                                )
                            }

                            onFormatChanged(fixedFormat)
                        } else {
                            onFormatChanged(f)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Coroutine cancellation is logged but not passed to onError.
                if (e !is CancellationException) onError?.invoke(e)
            } finally {
                // For example, 9 successes out of 12 attempts gives "75.0". With no attempts, the
                // rate is 0.0.
                val successRate = String.format(
                    "%.1f",
                    if (totalWriteAttempts > 0) successfulWrites * 100.0 / totalWriteAttempts else 0.0
                )
                Log.i(
                    "AudioDecoder",
                    "Decode finished. Write stats: $successfulWrites/$totalWriteAttempts (${successRate}% success)"
                )
                try {
                    codec?.stop()
                    codec?.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
}
