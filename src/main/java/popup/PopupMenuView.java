package popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A vertical list of menu items shown in a popup window below an anchor view. Each item has a
 * key, a label, an optional icon and an enabled state; a tap on an enabled item closes the menu
 * and reports the item's key.
 */
public class PopupMenuView extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(String key);
    }

    private final PopupWindow window;

    private OnItemSelectedListener listener;

    private boolean showIcons;

    public PopupMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        window = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            applyIcon((TextView) child, (Integer) child.getTag());
        }
    }

    public void clearItems() {
        removeAllViews();
    }

    public void addItem(String key, String label, int iconRes, boolean enabled) {
        TextView item = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        item.setPadding(padding, padding, padding, padding);
        item.setCompoundDrawablePadding(padding);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setText(label);
        item.setTextColor(enabled ? 0xFF000000 : 0xFF9E9E9E);
        item.setEnabled(enabled);
        item.setTag(iconRes);
        applyIcon(item, iconRes);
        item.setOnClickListener(v -> onItemClicked(key));
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * An item that shows activeIconRes in place of its icon while it is checked; 0 leaves it
     * unchecked.
     */
    public void addCheckableItem(String key, String label, int iconRes, boolean enabled, int activeIconRes) {
        addItem(key, label, activeIconRes != 0 ? activeIconRes : iconRes, enabled);
    }

    public void showAt(View anchor) {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }

    private void applyIcon(TextView item, int iconRes) {
        item.setCompoundDrawablesWithIntrinsicBounds(
                showIcons && iconRes != 0 ? ContextCompat.getDrawable(getContext(), iconRes) : null,
                null, null, null);
    }

    private void onItemClicked(String key) {
        dismiss();
        if (listener != null) {
            listener.onItemSelected(key);
        }
    }
}
