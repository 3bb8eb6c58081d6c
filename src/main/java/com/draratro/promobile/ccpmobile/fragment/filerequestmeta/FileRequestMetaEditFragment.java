/*
 * Builds one label and one text box per metadata field when the view is created, and keeps the
 * fields and the boxes in two lists at matching positions. The field list comes from the passed
 * argument, or failing that from the JSON stored under CI_META_DATA. On Done, the header back
 * action or a system back press, each box's text is written into its field before the list is
 * handed on.
 */
package com.draratro.promobile.ccpmobile.fragment.filerequestmeta;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.camera.GlobalData;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.CiMetaData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.models.api.filerequest.MetaDataFields;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ClipListFragment2;
import com.draratro.promobile.ccpmobile.fragment.player.PlayerFlutterFragment;
import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Metadata of a file request code, edited for the clips chosen on the clip list or the player.
 * The fields come from the metadata list passed in ("fragment params default meta list"), or from
 * the file request code's metadata when none is passed; read-only fields cannot be edited. Done
 * and Back return to the screen that opened it ("fragment params previous tag") with the edited
 * list in the same parameter.
 */
public class FileRequestMetaEditFragment extends BaseFragment {
    private static final Logger logger = LoggerFactory.getLogger(FileRequestMetaEditFragment.class);

    /**
     * Position i here corresponds to position i in inputs, and returnToPrevious relies on the two
     * lists having the same length.
     */
    private final List<MetaDataFields> fields = new ArrayList<>();

    private final List<EditText> inputs = new ArrayList<>();

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fileRequestMetaEdit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // addAll copies references, so the passed MetaDataFields objects themselves are later
        // changed by setValue.
        List<MetaDataFields> passed = ObjectUtils.castUnchecked(getSerializableArg("fragment params default meta list"));
        if (passed != null) {
            fields.addAll(passed);
        } else {
            // When nothing usable is stored, the null checks below leave the field list empty and
            // no boxes are built.
            CiMetaData ciMetaData = new Gson().fromJson((String) GlobalData.getData(Key.CI_META_DATA, ""), CiMetaData.class);
            if (ciMetaData != null && ciMetaData.getMetadata() != null) {
                fields.addAll(ciMetaData.getMetadata());
            }
        }
        List<?> clips = ObjectUtils.castUnchecked(getSerializableArg("fragment params edit clip list"));
        logger.debug("edit metadata: fields={}, clips={}", fields.size(), clips != null ? clips.size() : 0);

        LinearLayout container = view.findViewById(ResourceIds.fileRequestMetaFields);
        for (MetaDataFields field : fields) {
            TextView label = new TextView(requireContext());
            // A field whose isRequired is exactly TRUE gets a star, so key "Title" shows as "Title
            // *"; a null isRequired counts as not required.
            label.setText(Boolean.TRUE.equals(field.getIsRequired()) ? field.getKey() + " *" : field.getKey());
            container.addView(label);
            EditText input = new EditText(requireContext());
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(field.getValue());
            // Only an explicit TRUE disables the box; a null isReadOnly leaves the field editable.
            input.setEnabled(!Boolean.TRUE.equals(field.getIsReadOnly()));
            container.addView(input);
            inputs.add(input);
        }
        view.findViewById(ResourceIds.fileRequestMetaDoneButton).setOnClickListener(v -> returnToPrevious());

        getScreenController().showBackButton();
        // The callback is tied to the view's lifecycle, so it is removed along with the view;
        // system back and the header "back" action both end in returnToPrevious.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                returnToPrevious();
            }
        });
    }

    @Override
    public void onAction(String tag) {
        if ("back".equals(tag)) {
            returnToPrevious();
        }
    }

    private void returnToPrevious() {
        for (int i = 0; i < fields.size(); i++) {
            // Every box is copied back, including disabled ones; a field whose value was null
            // comes back as an empty string, because setText(null) shows "".
            fields.get(i).setValue(inputs.get(i).getText().toString());
        }
        // Reusing the incoming map passes its other entries through to the next screen; a new map
        // is used when there is none.
        HashMap<String, Object> params = ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params"));
        if (params == null) {
            params = new HashMap<>();
        }
        // The next screen receives its own ArrayList, though it holds the same field objects.
        params.put("fragment params default meta list", new ArrayList<>(fields));
        String previousTag = (String) getSerializableArg("fragment params previous tag");
        // Any other tag, including null, returns to the clip list.
        if ("PlayerFlutterFragment".equals(previousTag)) {
            ((ClipListActivity) requireActivity()).setFragment(new PlayerFlutterFragment(), params, "PlayerFlutterFragment");
        } else {
            ((ClipListActivity) requireActivity()).setFragment(new ClipListFragment2(), params, "ClipListFragment");
        }
    }
}
