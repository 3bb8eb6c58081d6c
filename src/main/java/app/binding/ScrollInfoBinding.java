/*
 * Inflates or binds an information layout made of a content area, a name, an avatar, three rows
 * and several value and label texts. inflate creates the tree from LayoutIds.scrollInfo and passes
 * it to bind. bind resolves eleven required children in order and stops at the first one missing,
 * throwing a NullPointerException that names its resource. The root is cast to RelativeLayout only
 * after every child is found, and all views are then handed to the private constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class ScrollInfoBinding implements ViewBinding {

    /**
     * The inflated or passed-in root itself. contentLayout is a separate RelativeLayout found
     * under ResourceIds.infoContent.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final LinearLayout firstRow;

    @NonNull
    public final LinearLayout secondRow;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final TextView valueOne;

    @NonNull
    public final TextView valueTwo;

    @NonNull
    public final TextView valueThree;

    @NonNull
    public final LinearLayout thirdRow;

    @NonNull
    public final TextView labelOne;

    @NonNull
    public final TextView labelTwo;

    /**
     * avatar is the last parameter although its field is declared among the rows, and bind passes
     * it last to match.
     */
    private ScrollInfoBinding(@NonNull RelativeLayout root,
                              @NonNull RelativeLayout contentLayout,
                              @NonNull TextView nameText,
                              @NonNull LinearLayout firstRow,
                              @NonNull LinearLayout secondRow,
                              @NonNull TextView valueOne,
                              @NonNull TextView valueTwo,
                              @NonNull TextView valueThree,
                              @NonNull LinearLayout thirdRow,
                              @NonNull TextView labelOne,
                              @NonNull TextView labelTwo,
                              @NonNull ImageView avatar) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.nameText = nameText;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.valueOne = valueOne;
        this.valueTwo = valueTwo;
        this.valueThree = valueThree;
        this.thirdRow = thirdRow;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.avatar = avatar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ScrollInfoBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflates with attachToRoot false, so the returned view is the layout root that bind
        // expects. parent still supplies layout parameters when it is non-null.
        View root = inflater.inflate(LayoutIds.scrollInfo, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true, because addView is called on it
            // with no check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollInfoBinding bind(@NonNull View rootView) {
        // Set to each id just before its lookup, so its value after a failure identifies the view
        // that was absent.
        int id;
        // Eleven nested checks follow. Only the innermost returns, and every level ends with a
        // break that sends a null result to the throw below.
        missingId:
        {

            id = ResourceIds.infoContent;
            // findChildViewById yields null when nothing below rootView has the id. A found view
            // of the wrong class fails the cast with ClassCastException instead.
            RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

            if (contentLayout != null) {

                id = ResourceIds.nameText;
                TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);

                if (nameText != null) {

                    id = ResourceIds.firstRow;
                    LinearLayout firstRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

                    if (firstRow != null) {

                        id = ResourceIds.secondRow;
                        LinearLayout secondRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

                        if (secondRow != null) {

                            // The three value texts and two label texts are each required on their
                            // own, so finding the rows does not mean their texts exist.
                            id = ResourceIds.valueOneText;
                            TextView valueOne = (TextView) ViewBindings.findChildViewById(rootView, id);

                            if (valueOne != null) {

                                id = ResourceIds.valueTwoText;
                                TextView valueTwo = (TextView) ViewBindings.findChildViewById(rootView, id);

                                if (valueTwo != null) {

                                    id = ResourceIds.valueThreeText;
                                    TextView valueThree = (TextView) ViewBindings.findChildViewById(rootView, id);

                                    if (valueThree != null) {

                                        // The rows are not looked up back to back: thirdRow comes
                                        // only after the three value texts, so it is reported only
                                        // when those were all found.
                                        id = ResourceIds.thirdRow;
                                        LinearLayout thirdRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);

                                        if (thirdRow != null) {

                                            id = ResourceIds.labelOneText;
                                            TextView labelOne = (TextView) ViewBindings.findChildViewById(rootView, id);

                                            if (labelOne != null) {

                                                id = ResourceIds.labelTwoText;
                                                TextView labelTwo = (TextView) ViewBindings.findChildViewById(rootView, id);

                                                if (labelTwo != null) {

                                                    id = ResourceIds.avatarImage;
                                                    // The avatar is checked last, so a layout missing
                                                    // only the avatar still performs all ten earlier
                                                    // lookups before failing.
                                                    ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, id);

                                                    if (avatar != null) {
                                                        // rootView must be a RelativeLayout here. The cast
                                                        // runs only once every child has been found.
                                                        return new ScrollInfoBinding(
                                                                (RelativeLayout) rootView,
                                                                contentLayout,
                                                                nameText,
                                                                firstRow,
                                                                secondRow,
                                                                valueOne,
                                                                valueTwo,
                                                                valueThree,
                                                                thirdRow,
                                                                labelOne,
                                                                labelTwo,
                                                                avatar
                                                        );
                                                    }

                                                    // Runs when avatar was null. Each break further out
                                                    // handles the null case of its own level.
                                                    break missingId;
                                                }

                                                break missingId;
                                            }

                                            break missingId;
                                        }

                                        break missingId;
                                    }

                                    break missingId;
                                }

                                break missingId;
                            }

                            break missingId;
                        }

                        break missingId;
                    }

                    break missingId;
                }

                break missingId;
            }
        }

        // Example: if thirdRow is absent, seven lookups succeed and id remains
        // ResourceIds.thirdRow. The message then ends with that resource's full name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
