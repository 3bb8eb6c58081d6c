/*
 * Builds a vertical, centred LinearLayout with the icon above the name, each sized to wrap its
 * content. The owner stores the item's position with setIndex and marks the chosen item with
 * setDeviceSelected, which keeps a flag and the View's selected state together.
 */
package tabitems;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * デバイスタブの 1 項目（アイコンとデバイス名）。選択中の項目は選択状態で表示する
 */
public class DeviceItemView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;
    /**
     * Stays 0 until setIndex is called, so an item that was never given a position reads as the
     * first one.
     */
    private int index;
    private boolean deviceSelected;

    public DeviceItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(DeviceIcon icon) {
        // A null icon leaves the image view as it was; it does not clear it.
        if (icon != null) {
            iconView.setImageResource(icon.getDrawableResId());
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isDeviceSelected() {
        return deviceSelected;
    }

    /**
     * The flag and the View's selected state change together only through this method. A direct
     * setSelected call would change the look but not what isDeviceSelected returns.
     */
    public void setDeviceSelected(boolean selected) {
        this.deviceSelected = selected;
        setSelected(selected);
    }
}
