/*
 * Holds a FIFO queue of speech recognition job IDs, whose head is the active job, along with each
 * job's confirmed segments and the last partial-result and queue-update callbacks set. One eager
 * instance is shared, and each accessor is synchronized on it, so queue and segment reads agree
 * with each other.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 音声認識の処理待ちジョブと、ジョブごとの認識結果（確定したセグメント）を保持する。
 * 先頭のジョブが処理中のジョブ
 */
public class SpeechRecognitionManager {

    /**
     * 処理中のジョブの認識結果を受け取る
     */
    public interface PartialResultCallback {
        /**
         * 確定前の認識テキスト
         */
        void onPartialResult(String partialText);

        /**
         * 確定したセグメント（id, start, end, text）
         */
        void onSegmentConfirmed(Map<String, Object> segment);
    }

    /**
     * 処理待ちのジョブが変わったことを受け取る
     */
    public interface QueueUpdateCallback {
        void onQueueUpdated();
    }

    private static final SpeechRecognitionManager instance = new SpeechRecognitionManager();

    private final LinkedList<String> jobQueue = new LinkedList<>();
    private final Map<String, List<Map<String, Object>>> segmentsByJob = new HashMap<>();
    private PartialResultCallback partialResultCallback;
    private QueueUpdateCallback queueUpdateCallback;

    private SpeechRecognitionManager() {
    }

    public static SpeechRecognitionManager getInstance() {
        return instance;
    }

    /**
     * Setting replaces the earlier callback; null clears it.
     */
    public synchronized void setPartialResultCallback(PartialResultCallback callback) {
        this.partialResultCallback = callback;
    }

    public synchronized void setQueueUpdateCallback(QueueUpdateCallback callback) {
        this.queueUpdateCallback = callback;
    }

    /**
     * 処理中または処理待ちのジョブか
     */
    public synchronized boolean isInQueue(String jobId) {
        return jobQueue.contains(jobId);
    }

    /**
     * 処理中のジョブか
     */
    public synchronized boolean isJobActive(String jobId) {
        // A null job ID is never active, even when the queue is empty and the head is null.
        return jobId != null && jobId.equals(getActiveJobId());
    }

    /**
     * 処理中のジョブID。ない場合は null
     */
    public synchronized String getActiveJobId() {
        return jobQueue.peekFirst();
    }

    /**
     * ジョブの確定したセグメント
     */
    public synchronized List<Map<String, Object>> getSegmentsForJob(String jobId) {
        List<Map<String, Object>> segments = segmentsByJob.get(jobId);
        // Returns a new list each call, empty for an unknown job, so callers can change it without
        // touching the stored segments; the segment maps inside are shared.
        return segments == null ? new ArrayList<>() : new ArrayList<>(segments);
    }
}
