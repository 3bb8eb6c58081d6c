/*
 * createIntent stamps the caller's process ID into the intent, and onCreate kills that process, so
 * this activity has to run in a different process from its caller to survive that step. onCreate
 * ends by killing its own process as well.
 */
package com.draratro.promobile.ccpmobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アプリを再起動するためのActivity。
 * intentのextraにメインプロセスのプロセスIDを指定しておき、Activity起動時にプロセスを終了したのちに、
 * {@link TopActivity}を起動し、自らを終了する。
 */
public class RestartActivity extends Activity {
    private static final Logger logger = LoggerFactory.getLogger(RestartActivity.class);
    private static final String EXTRA_KEY_MAIN_PID = "restart_activity_main_pid";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mainPid = getIntent().getIntExtra(EXTRA_KEY_MAIN_PID, -1);
        // メインプロセスを終了する
        Process.killProcess(mainPid);
        Context context = getApplicationContext();
        Intent startIntent = new Intent(Intent.ACTION_MAIN);
        startIntent.setClassName(context.getPackageName(), TopActivity.class.getName());
        // MULTIPLE_TASK together with NEW_TASK makes the system open a new task for TopActivity
        // even if one already exists.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(startIntent);
        finish();
        // finish() comes first so the activity is marked finished; nothing after this kill runs.
        Process.killProcess(Process.myPid());
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), RestartActivity.class.getName());
        // NEW_TASK lets callers start this activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_KEY_MAIN_PID, Process.myPid());
        return intent;
    }
}
