/*
 * Holds the template entries that Gson reads from the JSON key "metadata_template", and finds an
 * entry by its field name.
 */
package metadata.template;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TemplateList {
    @SerializedName("metadata_template")
    private List<TemplateField> templates;

    public TemplateField findByFieldName(String fieldName) {
        // Returns the first entry whose name equals fieldName, skipping entries with a null name,
        // or null if none matches. The templates list must be non-null.
        for (TemplateField template : templates) {
            String name = template.getFieldName();
            if (name != null && name.equals(fieldName)) {
                return template;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " : " + templates;
    }
}
