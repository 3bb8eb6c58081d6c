/*
 * Adds label, value and note strings to ClipPartBase, with a copy constructor that copies base
 * state, then all three.
 */
package app.brivenex;

public class TextSettings extends ClipPartBase {

    public String label;

    public String value;

    public String note;

    public TextSettings() {}

    public TextSettings(TextSettings other) {
        super(other);
        this.label = other.label;
        this.value = other.value;
        this.note = other.note;
    }

}
