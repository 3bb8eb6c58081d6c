package display;

/**
 * One entry of a display string list: a property value and the text the camera shows for it.
 */
public final class DisplayItem {
    private final Long value;
    private final String label;

    public DisplayItem(long value, String label) {
        this.value = value;
        this.label = label;
    }

    public Long getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return value + "=" + label;
    }
}
