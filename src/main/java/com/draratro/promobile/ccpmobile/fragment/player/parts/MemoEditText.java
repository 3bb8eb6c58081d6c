/*
 * A FrameLayout that inflates an EditText, an underline view and their container, and acts as a
 * memo text field. Construction reads the inputType and hideKeyboard attributes first, then
 * inflates the layout and registers this view as the EditText's focus listener and text watcher.
 * Focus changes recolor the underline, can hide the soft keyboard, and report focus loss through
 * the FocusOffListener. Text changes report empty and non-empty transitions through the same
 * listener. The container's orientation and bottom margin follow the device orientation, applied
 * when the view is attached and again on each configuration change.
 */
package com.draratro.promobile.ccpmobile.fragment.player.parts;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources2.ColorRes;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoEditText extends FrameLayout implements View.OnFocusChangeListener, TextWatcher {
    private static final Logger LOG = LoggerFactory.getLogger(MemoEditText.class);

    private LinearLayout container;
    /**
     * "textPassword" and "textMultiLine" select specific EditText input types in inflateLayout;
     * any other value gives plain text.
     */
    private String inputType;

    protected EditText editText;
    private View underline;
    /**
     * When true, the soft keyboard is hidden whenever the field loses focus. It is false when no
     * attributes are given.
     */
    private boolean hideKeyboard;
    private int verticalMargin;
    private int horizontalMargin;
    private int focusedLineColor;
    private int unfocusedLineColor;
    private int defaultColor;
    private int enabledTextColor;
    private int disabledColor;
    /**
     * Set only by the initial check in inflateLayout and by afterTextChanged, so a change to
     * non-empty is reported once per transition.
     */
    private boolean empty;
    /**
     * A no-op default lets focus and text callbacks call the listener before setOnFocusOffListener
     * has been used.
     */
    private FocusOffListener focusOffListener = new FocusOffListener() {
        @Override
        public void onFocusLost() {
        }

        @Override
        public void onEmptyChanged(boolean empty) {
        }
    };

    public interface FocusOffListener {

        void onFocusLost();

        void onEmptyChanged(boolean empty);
    }

    public MemoEditText(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    /**
     * Attributes must be read before inflation, because inflateLayout picks the EditText input
     * type from inputType.
     */
    private void init(Context context, AttributeSet attr) {
        readAttributes(context, attr);
        inflateLayout(context);
    }

    private void readAttributes(Context context, AttributeSet attr) {
        inputType = StringUtils.getAttributeOrResource(context, attr, "inputType", "textMultiLine");
        hideKeyboard = attr != null && attr.getAttributeBooleanValue(null, "hideKeyboard", false);
    }

    /**
     * Portrait stacks the children vertically with the portrait margin. Landscape places them side
     * by side with the landscape margin.
     */
    private void updateOrientation(boolean portrait) {
        if (portrait) {
            setVerticalLayout();
        } else {
            setHorizontalLayout();
        }
    }

    private void setHorizontalLayout() {
        container.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.bottomMargin = horizontalMargin;
        // Reassigning the params requests a new layout so the changed bottom margin takes effect.
        container.setLayoutParams(lp);
    }

    private void setVerticalLayout() {
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.bottomMargin = verticalMargin;
        container.setLayoutParams(lp);
    }

    protected void inflateLayout(Context context) {
        // Passing this as the root attaches the inflated views as children of this FrameLayout.
        View v = LayoutInflater.from(context).inflate(LayoutIds.memoEditText, this);
        container = (LinearLayout) v.findViewById(ResourceIds.memoContainer);
        editText = (EditText) v.findViewById(ResourceIds.memoValue);
        // Returning true for left and right consumes the key even when the cursor is already at
        // the text edge, so the event is not passed on, for example to move focus.
        editText.setMovementMethod(new ArrowKeyMovementMethod() {
            @Override
            protected boolean handleMovementKey(TextView widget, Spannable buffer, int keyCode, int movementMetaState, KeyEvent event) {

                boolean r = super.handleMovementKey(widget, buffer, keyCode, movementMetaState, event);
                // Left/right keys are always reported as handled
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }

                return r;
            }
        });
        underline = v.findViewById(ResourceIds.memoUnderline);

        // For example, "textPassword" yields TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, while
        // an unrecognized value such as "number" gets plain TYPE_CLASS_TEXT.
        if ("textPassword".equals(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("textMultiLine".equals(inputType)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Without this seed, empty would stay false, and the first text typed into an empty field
        // would not report onEmptyChanged(false).
        if (editText.getText().length() == 0) {
            empty = true;
        }
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);

        // The enabled text color reuses the focused color resource, and the disabled color reuses
        // the unfocused one.
        focusedLineColor = ContextCompat.getColor(context, ColorRes.focusedColor);
        unfocusedLineColor = ContextCompat.getColor(context, ColorRes.unfocusedColor);
        defaultColor = ContextCompat.getColor(context, ColorRes.defaultColor);
        enabledTextColor = ContextCompat.getColor(context, ColorRes.focusedColor);
        disabledColor = ContextCompat.getColor(context, ColorRes.unfocusedColor);

        verticalMargin = getResources().getDimensionPixelSize(DimenRes.memoPortraitMargin);
        horizontalMargin = getResources().getDimensionPixelSize(DimenRes.memoLandscapeMargin);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void setValue(String value) {
        editText.setText(value);
    }

    /**
     * The index must lie between 0 and the text length; EditText throws IndexOutOfBoundsException
     * otherwise.
     */
    public void setValueSelection(int i) {
        editText.setSelection(i);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current orientation is applied on attach, because onConfigurationChanged fires only
        // for later changes.
        updateOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the inner EditText is handled, so the listener ignores any other view it might be
        // set on.
        if (v.getId() == editText.getId()) {
            LOG.debug("onFocusChange id=" + v.getId());
            underline.setBackgroundColor(hasFocus ? focusedLineColor : unfocusedLineColor);
            // The keyboard is hidden only if hideKeyboard was set, and only when focus is lost,
            // never when it is gained.
            if (hideKeyboard && !hasFocus) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // Focus loss is reported whether or not the keyboard was hidden.
            if (!hasFocus) {
                focusOffListener.onFocusLost();
            }
        }
    }

    /**
     * Enabling and disabling only change focusability and colors. Disabling paints the text and
     * underline the same color, and enabling always resets the underline to the unfocused color.
     */
    public void setInputEnabled(boolean enabled) {
        editText.setFocusable(enabled);
        editText.setFocusableInTouchMode(enabled);
        if (enabled) {
            editText.setTextColor(enabledTextColor);
            underline.setBackgroundColor(unfocusedLineColor);
        } else {
            editText.setTextColor(disabledColor);
            underline.setBackgroundColor(disabledColor);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text reports true on every change that leaves the field empty, but non-empty is
        // reported only when leaving the empty state. For example, typing "a" then "b" into an
        // empty field gives a single onEmptyChanged(false).
        if (s.length() == 0) {
            focusOffListener.onEmptyChanged(true);
            empty = true;
        } else {
            if (empty) {
                focusOffListener.onEmptyChanged(false);
                empty = false;
            }
        }
    }

    /**
     * Unlike setInputEnabled, these setters change focusability without touching any colors.
     */
    public void setValueFocusable(boolean focusable) {
        editText.setFocusable(focusable);
    }

    public void setValueFocusableInTouchMode(boolean focusable) {
        editText.setFocusableInTouchMode(focusable);
    }

    public void setValueOnClickListener(OnClickListener onClickListener) {
        editText.setOnClickListener(onClickListener);
    }

    public void setInputFilter(InputFilter[] inputFilters) {
        editText.setFilters(inputFilters);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Replaces the no-op default, so later focus loss and emptiness changes go to the new
     * listener.
     */
    public void setOnFocusOffListener(FocusOffListener focusChangeListener) {
        this.focusOffListener = focusChangeListener;
    }
}
