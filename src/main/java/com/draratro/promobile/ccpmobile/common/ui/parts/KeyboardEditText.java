/*
 * An AppCompatEditText that leaves pre-IME key handling to the base class and reports every click
 * as handled.
 */
package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyboardEditText extends AppCompatEditText {
    private static final Logger logger = LoggerFactory.getLogger(KeyboardEditText.class);

    public KeyboardEditText(Context context, AttributeSet atts) {
        super(context, atts);
    }


    public void setKeyboardEditTextEventListener(KeyboardEventListener listener) {
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if ((KeyEvent.KEYCODE_BACK == keyCode) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isLongPress() && !event.isCanceled()) {
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean performClick() {
        // super still runs, so click listeners fire. The result is forced to true whatever super
        // returned.
        super.performClick();
        return true;
    }

    /**
     * キーボードイベントコールバック
     */
    public interface KeyboardEventListener {
    }
}
