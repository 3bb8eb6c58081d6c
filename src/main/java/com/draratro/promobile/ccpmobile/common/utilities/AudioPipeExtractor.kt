/*
 * Streams decoded audio from a queue of MediaExtractors into a pipe's output stream, on the IO
 * dispatcher. startExtraction reads from the first extractor in the queue. When feedMetadata is
 * set, a side coroutine swaps in the next queued extractor each time the reader marks the pipe as
 * starving, so several files feed one continuous stream. The read lambda and the swap loop share
 * the extractor fields and flags under one mutex, and abort and requestFinish set volatile flags
 * from outside. Callbacks are set before startExtraction. At the end, every extractor, the decoder
 * and the stream are released.
 */
package com.draratro.promobile.ccpmobile.common.utilities

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object AudioPipeExtractor {
    /**
     * Invoked once per startExtraction, right after the first extractor is taken from the queue.
     */
    private var onStart: (() -> Unit)? = null
    private var checkErrorOrCancel: (() -> Boolean)? = null
    private var audioCallback: (() -> Unit)? = null // Notified once when the current extractor runs out of samples
    val isPaused: Boolean
        get() = paused // public getter
    /**
     * Set false by openAudioExtractor and startExtraction, and set true only after a run has
     * released its resources and waited one second.
     */
    private var paused: Boolean = false
    /**
     * Keeps audioCallback from firing on every retry while the reader waits on an empty extractor;
     * it is reset once a swapped-in extractor delivers a sample.
     */
    private var startNotified = false
    private var currentExtractor: MediaExtractor? = null    // Audio extractor from Current video file
    private var nextExtractor: MediaExtractor? = null       // Previous extractor, released once the new current one delivers samples
    /**
     * Set by the reader when the current extractor returns a negative size, and cleared by the
     * swap loop after it swaps.
     */
    private var pipeReady: Boolean = false
    @Volatile
    private var finishRequested = false
    @Volatile
    private var aborted = false //Call by outside to stop extract
    /**
     * Guards currentExtractor, nextExtractor, pipeReady and startNotified, which both the reader
     * lambda and the swap coroutine change.
     */
    private val mutex = Mutex()

    fun setStartCallbacks(onStart: () -> Unit, checkErrorOrCancel: () -> Boolean) {
        this.onStart = onStart
        this.checkErrorOrCancel = checkErrorOrCancel
    }

    fun setAudioCallback(callback: () -> Unit) {
        audioCallback = callback
    }

    fun abort() {
        aborted = true
    }

    fun requestFinish() {
        finishRequested = true
    }

    /**
     * openExtractor yields (extractor, format), but this returns the pair in the order (format,
     * extractor).
     */
    fun openAudioExtractor(context: Context, inFileUri: Uri): Pair<MediaFormat, MediaExtractor> {
        val (extractor, mediaFormat) = MediaTrackExtractor.INSTANCE.openExtractor(
            context,
            inFileUri,
            MediaTrackExtractor.TrackType.AUDIO
        )
        paused = false

        return Pair(mediaFormat, extractor)
    }

    /**
     * The decoder is configured once with mediaFormat, and every extractor later taken from the
     * queue is read through that same decoder.
     */
    suspend fun startExtraction(
        extractors: ArrayDeque<MediaExtractor>,
        mediaFormat: MediaFormat,
        outputStream: ParcelFileDescriptor.AutoCloseOutputStream,
        feedMetadata: Boolean,
        mode: AudioDecoder.ChannelMode
    ) {
        // Resets every flag so that a new run starts cleanly even after an earlier abort or
        // finish.
        withContext(Dispatchers.IO) {
            paused = false
            aborted = false
            pipeReady = false
            finishRequested = false
            startNotified = false

            if (extractors.isEmpty()) {
                // Returns without invoking onStart or creating a decoder.
                Log.w("videoExtractor", "MediaExtractorQueue is empty !")
                return@withContext
            } else {
                //Take the first extractor(Video file) in queue to extract audio data
                currentExtractor = extractors.removeFirst()
            }

            onStart?.invoke()

            val decoder = AudioDecoder()
            decoder.configure(mediaFormat)
            decoder.setMode(mode)

            if (feedMetadata) {
                // Child of the withContext scope, so startExtraction does not return until this
                // loop ends, either when finish is reached or when the run is aborted.
                launch {
                    while (!(
                                // abort when finish requested
                                // and all extractors are processed
                                isFinishReached(extractors)
                                        // or operation aborted
                                        || aborted
                                )
                    ) {
                        if (pipeReady && !extractors.isEmpty()) {
                            mutex.withLock {
                                // The old current extractor is kept in nextExtractor so that the
                                // reader releases it only after the new one yields a sample; if
                                // the poll finds nothing, currentExtractor stays unchanged.
                                nextExtractor = currentExtractor
                                currentExtractor = pollExtractor(extractors) ?: nextExtractor
                                pipeReady = false
                            }
                        }
                        delay(1000)
                    }
                }
            }

            var writeFailures = 0
            val maxConsecutiveFailures = 5

            // The decoder pulls input through readSample and pushes decoded bytes through
            // onSampleWritten.
            decoder.decodeAudio(
                onFormatChanged = { mediaFormat -> Log.i("videoExtractor", "Output Format: $mediaFormat") },
                readSample = {   // Lambda read data
                    var sampleSize = -1
                    var sampleTime = -1L
                    while (sampleSize < 0 && !aborted) {
                        // Try reading sample data from the mutable currentExtractor
                        sampleSize = mutex.withLock {
                            val size = currentExtractor!!.readSampleData(it, 0)
                            currentExtractor!!.advance()
                            sampleTime = currentExtractor!!.getSampleTime()
                            size
                        }

                        if (feedMetadata) {
                            when {
                                sampleSize >= 0 -> {
                                    mutex.withLock {
                                        // If the pipe was just unblocked and we successfully read from the new extractor:
                                        if (nextExtractor != null && nextExtractor != currentExtractor) {
                                            nextExtractor?.release()
                                            nextExtractor = null
                                            startNotified = false
                                        }
                                    }
                                }

                                sampleSize < 0 -> {
                                    // Leaves the loop with the negative size once finish was
                                    // requested and the queue is empty.
                                    if (isFinishReached(extractors)) {
                                        break
                                    }
                                    mutex.withLock {
                                        // Notify only once until a new extractor delivers samples
                                        if (!startNotified) {
                                            audioCallback?.invoke()
                                            startNotified = true
                                        }
                                        pipeReady = true    // Indicates the pipe is starving and its time to swap the extractor.
                                    }
                                    // Sleeps to match the swap loop's one-second cadence, giving
                                    // it time to swap before the next read attempt.
                                    delay(1000)
                                }
                            }
                        } else break
                    }
                    return@decodeAudio Pair(sampleSize, sampleTime)
                },
                onSampleWritten = { output ->   // Lambda write data
                    try {
                        outputStream.write(output, 0, output.size)
                        outputStream.flush()
                        // Resetting on success means only consecutive failures count toward the
                        // limit.
                        writeFailures = 0
                    } catch (e: IOException) {
                        val failureCount = ++writeFailures

                        // Logs the first failure and every tenth one (1, 10, 20, and so on) to
                        // limit log noise.
                        if (failureCount == 1 || failureCount % 10 == 0) {
                            Log.w("videoExtractor", "Write failed ($failureCount consecutive): ${e.message}")
                        }

                        // Abort if pipeline is stalled repeatedly
                        if (writeFailures >= maxConsecutiveFailures) {
                            Log.e("videoExtractor", "Pipe deadlock detected after $writeFailures failures!")
                            // The message text must contain "deadlock" or "blocked"; onError
                            // matches on it to set aborted.
                            throw IOException("Pipe write blocked - possible deadlock", e)
                        }
                    }
                },
                isCancelled = { aborted },    // Cancel event
                onError = {
                    Log.e("videoExtractor", "AudioDecoder reported write error: ${it.message}")
                    if (it.message?.contains("deadlock") == true || it.message?.contains("blocked") == true) {
                        Log.e("videoExtractor", "Forcing extraction termination due to pipe issue")
                        // Setting aborted stops the read loop, makes isCancelled report true, and
                        // ends the swap loop.
                        aborted = true
                    }
                }
            )

            Log.i("extractToAudioPipe", "Finish extract !!")
            // The current, previous and still queued extractors are released here; closing the
            // stream gives the pipe's reader end-of-stream.
            mutex.withLock {
                // The current extractor is released by releaseAll below, so the previous one is
                // released here only when it is a different object, which avoids releasing the
                // same extractor twice.
                if (nextExtractor != null && nextExtractor != currentExtractor) {
                    nextExtractor?.release()
                }
                nextExtractor = null
                // Extractors still queued when the run stops, for example after an abort, are
                // released here.
                while (extractors.isNotEmpty()) {
                    extractors.removeFirst().release()
                }
            }
            // Releases the decoder, then the stream, then the current extractor, each in its own
            // try block so that one failure does not skip the rest.
            releaseAll(outputStream, currentExtractor, decoder)
            delay(1000)
            // Set only after the one-second wait, so callers watching isPaused see it turn true
            // after everything is released.
            paused = true
        }
    }

    // True when finishing was requested and no extractor is left in the queue
    private fun isFinishReached(extractors: ArrayDeque<MediaExtractor>): Boolean {
        return finishRequested && extractors.isEmpty()
    }

    /**
     * Returns null on an empty queue where removeFirst would throw.
     */
    private fun pollExtractor(extractors: ArrayDeque<MediaExtractor>): MediaExtractor? {
        if (extractors.isEmpty()) {
            return null
        }
        return extractors.removeFirst()
    }

    private fun releaseAll(stream: OutputStream?, extractor: MediaExtractor?, decoder: AudioDecoder?) {
        Log.i("SpeechRecognitionTool", "Starting safe resource release...")

        if (decoder != null) {
            try {
                decoder.release()
                Log.i("SpeechRecognitionTool", "AudioDecoder released successfully")
            } catch (e: Exception) {
                Log.e("SpeechRecognitionTool", "AudioDecoder release failed", e)
            }
        }

        if (stream != null) {
            try {
                stream.close()
                Log.i("SpeechRecognitionTool", "OutputStream closed successfully")
            } catch (e: IOException) {
                Log.e("SpeechRecognitionTool", "OutputStream close failed", e)
            }
        }

        if (extractor != null) {
            try {
                extractor.release()
                Log.i("SpeechRecognitionTool", "MediaExtractor released successfully")
            } catch (e: Exception) {
                Log.e("SpeechRecognitionTool", "MediaExtractor release failed", e)
            }
        }

        Log.i("SpeechRecognitionTool", "All resources released safely")
    }
}
