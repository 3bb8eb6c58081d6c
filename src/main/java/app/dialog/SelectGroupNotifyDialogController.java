/*
 * Shows a dialog with a spinner of indented group names and reports the id of the chosen group.
 * The constructor flattens the given group tree once. onCreateDialog binds the spinner to names
 * built from that same flat list, so spinner positions and list indices line up. After wiring,
 * restoreSelection preselects the group id stored in GlobalData, if there is one, and
 * getSelectedGroupId maps the spinner position back into the list.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.group.GroupSelectFragment;

import app.camera.GlobalData;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class SelectGroupNotifyDialogController extends BaseDialogController {
    private final static Logger LOG = LoggerFactory.getLogger(SelectGroupNotifyDialogController.class);

    private TextView notifyText;
    private TextView positiveButton;
    private TextView negativeButton;
    private Spinner groupSpinner;

    /**
     * Flat group list whose order matches the spinner entries; getSelectedGroupId indexes it by
     * spinner position.
     */
    private List<Group> groups;


    public SelectGroupNotifyDialogController(ViewGroup parent,List list) {
        super(parent, LayoutIds.selectGroupNotifyDialog, ResourceIds.dialogContainer);

        this.groups = GroupSelectFragment.flattenOperatorGroups(list);
    }


    /**
     * The positive button cancels the dialog and the negative button confirms it.
     */
    private void onPositiveClicked(View v) {
        postCancelled();
    }

    private void onNegativeClicked(View v) {
        dispatchConfirm();
    }

    @Override
    protected void onPrepareContent() {
        // Reads notifyText, which onCreateDialog assigns.
        LOG.debug("Show select_group_notify Dialog. " + notifyText.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        notifyText = (TextView) dialog.findViewById(ResourceIds.selectGroupNotifyText);
        positiveButton = (TextView) dialog.findViewById(ResourceIds.positiveButton);
        negativeButton = (TextView) dialog.findViewById(ResourceIds.negativeButton);
        groupSpinner = (Spinner) dialog.findViewById(ResourceIds.selectGroupSpinner);

        // The names come from the same list as groups, which keeps spinner position i equal to
        // index i in groups.
        ArrayAdapter adapter = new ArrayAdapter<String>(BaseApplication.getAppContext(), LayoutIds.spinnerItem, GroupSelectFragment.indentedGroupNames(this.groups));
        adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);

        groupSpinner.setAdapter(ObjectUtils.castUnchecked(adapter));

        positiveButton.setOnClickListener(this::onPositiveClicked);
        negativeButton.setOnClickListener(this::onNegativeClicked);

        // This listener only logs. The selection itself is read later through getSelectedGroupId.
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // OnSelectedItemを取得して表示

                Spinner sp = (Spinner) parent;
                LOG.debug("select groupName: " + sp.getSelectedItem() + ", position: " + pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 未選択時のコールバック
            }
        });

        // Runs after the adapter is set, because setSelection needs the entries to exist.
        restoreSelection();

        return dialog;
    }

    /**
     * Returns null when the list is null, when the position is -1 (nothing selected) or when it is
     * past the end. Otherwise it returns the id of the group at that position.
     */
    public String getSelectedGroupId() {

        int currentSelectIdx = groupSpinner.getSelectedItemPosition();

        if(null == this.groups || -1 >= currentSelectIdx || this.groups.size() <= currentSelectIdx){
            return null;
        }
        return this.groups.get(currentSelectIdx).getId();
    }

    public TextView getNegativeButton() {
        return negativeButton;
    }

    public TextView getPositiveButton() {
        return positiveButton;
    }

    public TextView getNotifyText() {
        return notifyText;
    }

    public Spinner getGroupSpinner() {
        return groupSpinner;
    }

    /**
     * Selects the first group whose id equals the stored id. With no stored id, the spinner keeps
     * its current selection; with a stored id that matches nothing, it falls back to position 0.
     * Example: a stored "g2" with group ids ["g1", "g2"] selects position 1.
     */
    public void restoreSelection() {

        String ccpUsedGroupId = (String) GlobalData.getData(Key.CCP_USED_GROUP_ID, null);

        if (null == ccpUsedGroupId) {
            return;
        }

        for (int i = 0; i < this.groups.size(); i++) {
            if (groups.get(i).getId().equals(ccpUsedGroupId)) {
                groupSpinner.setSelection(i);
                return;
            }
        }
        groupSpinner.setSelection(0);
    }

    @Override
    public String toString() {
        // Goes through the getters, so the view fields print as null before onCreateDialog has
        // run.
        return "SelectGroupNotifyDialogController(" +
                "mSelectGroupNotifyText=" + getNotifyText() +
                ", mPositiveButton=" + getPositiveButton() +
                ", mNegativeButton=" + getNegativeButton() +
                ", mSelectGroupSpinner=" + getGroupSpinner() +
                ")";
    }
}
