package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import mivoto.FileRequestCodeInputFragment;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import logging.Logger2;
import logging.LoggerProvider;

import java.util.Map;

/**
 * ファイルリクエストコード入力画面に関するActivity
 *
 */
public class FileRequestCodeInputActivity extends BaseActivity {
    private static final Logger2 logger = LoggerProvider.getLogger(FileRequestCodeInputActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> customFragmentParams = null;
        // The extra is optional. Without it, the parameters stay null.
        if (getIntent().hasExtra("fragment params")) {
            customFragmentParams = (Map<String, String>) ObjectUtils.castUnchecked(getIntent().getSerializableExtra("fragment params"));
        }
        // The cast above is unchecked, so non-String values only fail where the fragment reads
        // them.
        this.setFragmentWithTag(new FileRequestCodeInputFragment(), customFragmentParams, "FileRequestCodeInputFragment");
    }
}
