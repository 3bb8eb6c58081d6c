/*
 * Groups the video format part of parsed clip metadata: a list of recording-port entries plus
 * frame, layout and pull-down layout objects. Each object is created when this holder is
 * constructed, so a fresh instance never returns null from its getters. Each setter throws on a
 * null argument, which keeps that guarantee.
 */
package com.draratro.promobile.ccpmobile.lib.nrtMeta;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class NonRealTimeMetaVideoFormat {
    private ArrayList<NonRealTimeMetaVideoFormatVideoRecPort> videoRecPort = new ArrayList<>();
    private NonRealTimeMetaVideoFormatVideoFrame videoFrame = new NonRealTimeMetaVideoFormatVideoFrame();
    private NonRealTimeMetaVideoFormatVideoLayout videoLayout = new NonRealTimeMetaVideoFormatVideoLayout();
    private NonRealTimeMetaVideoFormatVideoLayoutPullDownSetting videoLayoutPullDownSetting = new NonRealTimeMetaVideoFormatVideoLayoutPullDownSetting();

    /**
     * Returns the held list itself, so changes made through it are seen by every other user of
     * this object.
     */
    public final ArrayList<NonRealTimeMetaVideoFormatVideoRecPort> getVideoRecPort() {
        return this.videoRecPort;
    }

    public final NonRealTimeMetaVideoFormatVideoFrame getVideoFrame() {
        return this.videoFrame;
    }

    public final NonRealTimeMetaVideoFormatVideoLayout getVideoLayout() {
        return this.videoLayout;
    }

    public final NonRealTimeMetaVideoFormatVideoLayoutPullDownSetting getVideoLayoutPullDownSetting() {
        return this.videoLayoutPullDownSetting;
    }

    /**
     * Replaces the list reference; the previous list is neither copied nor cleared.
     */
    public final void setVideoRecPort(ArrayList<NonRealTimeMetaVideoFormatVideoRecPort> videoRecPort) {
        Intrinsics.checkNotNullParameter(videoRecPort, "<set-?>");
        this.videoRecPort = videoRecPort;
    }

    public final void setVideoFrame(NonRealTimeMetaVideoFormatVideoFrame videoFrame) {
        Intrinsics.checkNotNullParameter(videoFrame, "<set-?>");
        this.videoFrame = videoFrame;
    }

    public final void setVideoLayout(NonRealTimeMetaVideoFormatVideoLayout videoLayout) {
        Intrinsics.checkNotNullParameter(videoLayout, "<set-?>");
        this.videoLayout = videoLayout;
    }

    public final void setVideoLayoutPullDownSetting(NonRealTimeMetaVideoFormatVideoLayoutPullDownSetting videoLayoutPullDownSetting) {
        Intrinsics.checkNotNullParameter(videoLayoutPullDownSetting, "<set-?>");
        this.videoLayoutPullDownSetting = videoLayoutPullDownSetting;
    }
}
