/*
 * Receives VIEW intents and forwards their data URI to AfterSignInActivity in a fresh task, then
 * finishes itself once it stops being visible. An empty full-screen view is set as content before
 * anything else.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RedirectActivity extends BaseActivity {
    private static final Logger logger = LoggerFactory.getLogger(RedirectActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.debug("RedirectActivity onCreate()");
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
                                                            ));
        setContentView(view);
        Intent intent = getIntent();
        String action = intent.getAction();
        // Any other action only shows the blank view; the activity still finishes in onStop.
        if (action.equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();
            Intent newIntent = new Intent(this, AfterSignInActivity.class);
            // CLEAR_TASK together with NEW_TASK clears the target task before starting, so
            // AfterSignInActivity becomes the only activity in it.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setData(uri);
            startActivity(newIntent);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        // Finishing in onStop keeps this activity from remaining once the redirect has covered it.
        finish();
        super.onStop();
    }
}
