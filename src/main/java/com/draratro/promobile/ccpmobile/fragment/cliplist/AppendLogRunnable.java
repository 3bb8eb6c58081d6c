/*
 * Wraps a fragment and a shared log buffer so that, when run, the buffer's text at that moment is
 * handed to ClipListFragment2.triggerIngestMessage.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

class AppendLogRunnable implements Runnable {
    final StringBuilder logs;
    final ClipListFragment2 fragment;

    AppendLogRunnable(ClipListFragment2 fragment, StringBuilder logs) {
        this.logs = logs;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ClipListFragment2.triggerIngestMessage(fragment, logs.toString());
    }
}
