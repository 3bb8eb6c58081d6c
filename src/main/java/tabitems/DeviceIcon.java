/*
 * Holds one drawable resource id, fixed at construction, which DeviceItemView.setIcon loads into
 * its image view.
 */
package tabitems;

/**
 * デバイスタブに表示するデバイスのアイコン（drawable リソース）
 */
public final class DeviceIcon {

    private final int drawableResId;

    public DeviceIcon(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
