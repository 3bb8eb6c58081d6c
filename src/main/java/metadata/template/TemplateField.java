/*
 * One metadata template entry filled by Gson from the JSON keys "fieldname" and "selection": a
 * field name and an optional list of allowed values.
 */
package metadata.template;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateField {
    @SerializedName("fieldname")
    private String fieldName;
    @SerializedName("selection")
    private List<String> selection;

    /**
     * A null list, as when the JSON has no selection key, and an empty list both count as having
     * no selection.
     */
    public boolean hasSelection() {
        return (selection != null) && !selection.isEmpty();
    }

    public String getFieldName() {
        return fieldName;
    }

    public List getSelection() {
        return selection;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(fieldName:" + fieldName + ", selection:" + selection + ")";
    }
}
