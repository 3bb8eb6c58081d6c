/*
 * Binds up to three fixed option buttons of the card reader dialog to entries of a key-to-label
 * map, and reports which key the user picks. In onCreateDialog each entry's label is compared with
 * three string resources. A match fills the matching button with the label, tags it with the
 * entry's key and gives it a click handler. Clicking an option stores that key as the selected tag
 * and dispatches it as the dialog's value, while the cancel button calls dispatchConfirm. All
 * wiring happens in onCreateDialog, so no clicks are handled before it has run.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Controller class for Dialog
 */
public class CardReaderDialogController extends BaseDialogController {

    private View cancelView;

    /**
     * Keys become button tags that are later cast to Serializable. Values are cast to String, so
     * any other value type throws ClassCastException when the dialog is created.
     */
    private Map options;

    /**
     * If two entries carry the same label, both keys map to the same button, and the entry
     * iterated last decides its text and tag.
     */
    private final Map buttonsByKey;

    private Serializable selectedTag;

    public CardReaderDialogController(ViewGroup platformView,

            Context context, Map options) {
        super(platformView, LayoutIds.dialog_card_reader, ResourceIds.dialog_container);

        this.buttonsByKey = new HashMap();
        this.options = options;
    }

    private void onCancelClick(View view) {
        this.dispatchConfirm();
    }

    private void onTagChecked(View view) {
        Serializable param = (Serializable) view.getTag();
        LOG.debug("onCheckedChanged param=" + param);

        this.selectedTag = param;
        this.dispatchValue(param);
    }

    @Override
    protected void onPrepareContent() {
        LOG.debug("Show card_reader Dialog.");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog result = super.onCreateDialog(savedInstanceState);

        View.OnClickListener listener1 = (l) -> this.onCancelClick(l);

        this.cancelView = result.findViewById(ResourceIds.cancel_button);
        this.cancelView.setOnClickListener(listener1);

        for (Iterator iterator = this.options.entrySet().iterator();
             iterator.hasNext(); )  {

            Map.Entry entry = (Map.Entry) iterator.next();
            Button button = null;
            // Matching is by label text, not by key, and a null label throws NullPointerException
            // here.
            if (((String) entry.getValue()).equals(
                    StringUtils.getStringResource(ResourceIds2.first_option_label))) {
                button = result.findViewById(ResourceIds.first_option_button);
            } else if (((String) entry.getValue()).equals(
                    StringUtils.getStringResource(ResourceIds2.second_option_label))) {
                button = result.findViewById(ResourceIds.second_option_button);
            } else if (((String) entry.getValue()).equals(
                    StringUtils.getStringResource(ResourceIds2.third_option_label))) {
                button = result.findViewById(ResourceIds.third_option_button);
            }
            // Entries whose label matches none of the three resources get no button and are left
            // out of buttonsByKey.
            if (button != null) {
                this.buttonsByKey.put(entry.getKey(), button);
                button.setText((CharSequence) entry.getValue());
                button.setTag(entry.getKey());

                View.OnClickListener listener = (l) -> this.onTagChecked(l);
                button.setOnClickListener(listener);
            }
        }

        return result;
    }

    private static final Logger LOG
            = LoggerFactory.getLogger(CardReaderDialogController.class);

    /**
     * Returns null until an option button has been clicked.
     */
    public Serializable getSelectedTag() {
        return this.selectedTag;
    }
}
