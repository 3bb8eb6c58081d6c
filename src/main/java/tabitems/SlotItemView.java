/*
 * Centres the slot name and maps the recording state to the View's activated state and the
 * selection to its selected state. State-based drawables or colours can then style each case
 * independently.
 */
package tabitems;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * デバイスタブのスロット 1 項目。記録中のスロットは有効表示、選択中のスロットは選択状態で表示する
 */
public class SlotItemView extends TextView {

    private int index;

    public SlotItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public int getIndex() {
        return index;
    }

    /**
     * The position is stored only for the owner to read back; the view itself never uses it.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setSlotActive(boolean active) {
        setActivated(active);
    }

    public void setSlotSelected(boolean selected) {
        setSelected(selected);
    }
}
