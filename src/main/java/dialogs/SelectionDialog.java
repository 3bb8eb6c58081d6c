package dialogs;

import java.util.Map;

/**
 * A dialog that offers a titled list of choices. The clip list keeps its sort, option and message
 * dialogs under this type and sets their texts again after a configuration change.
 */
public interface SelectionDialog {

    /**
     * @param title the dialog title
     * @param items the choices, keyed by their position
     */
    void setItems(String title, Map items);

    /**
     * Sets the shown texts again from their resources.
     */
    void refreshTexts();
}
