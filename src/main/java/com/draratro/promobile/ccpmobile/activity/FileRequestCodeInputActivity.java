/*
 * Hosts the file request code entry screen, handing the optional "fragment params" intent extra to
 * a new FileRequestCodeInputFragment placed under the tag "FileRequestCodeInputFragment".
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import mivoto.FileRequestCodeInputFragment;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

/**
 * ファイルリクエストコード入力画面に関するActivity
 *
 */
public class FileRequestCodeInputActivity extends BaseActivity {
    private static final Logger logger = LoggerFactory.getLogger(FileRequestCodeInputActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Params stay null when the intent has no "fragment params" extra, and the fragment is
        // then placed without parameters.
        Map<String, String> customFragmentParams = null;
        if (getIntent().hasExtra("fragment params")) {
            customFragmentParams = (Map<String, String>) ObjectUtils.castUnchecked(getIntent().getSerializableExtra("fragment params"));
        }
        this.setFragmentWithTag(new FileRequestCodeInputFragment(), customFragmentParams, "FileRequestCodeInputFragment");
    }
}
