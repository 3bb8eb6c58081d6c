/*
 * Wraps an already inflated form layout whose root is a RelativeLayout and exposes 69 of its views
 * as public final fields. The static bind method resolves 68 of those views by their ResourceIds
 * constants, in one fixed order, through ViewBindings.findChildViewById, with one null check per
 * lookup nested inside the previous one. Only when every lookup succeeds does it call the private
 * constructor, which just stores the references. The one shared local id always holds the id of
 * the latest lookup, so when a lookup returns null, control drops out of the nest and the thrown
 * exception names that view. The root itself fills both rootView, which getRoot returns, and the
 * panelA field.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.ResourceIds;

public final class FormBinding3 implements ViewBinding {
    /**
     * Root of the bound hierarchy, kept private and exposed only through getRoot. bind fills it by
     * casting the View it was given, so it is the same object as panelA.
     */
    private final RelativeLayout rootView;

    /**
     * First lookup in bind, from ResourceIds.form_container_a. If the layout lacks it, the
     * exception names this id even when later views are also absent, because nothing after it is
     * searched.
     */
    public final LinearLayout containerA;

    /**
     * Second lookup, from form_radio_a. The generic result of findChildViewById is cast on
     * assignment, so a view of another type under this id throws ClassCastException rather than
     * the missing-view exception.
     */
    public final RadioButton radioA;

    /**
     * Third lookup, from form_check_a. It is reached only after containerA and radioA were both
     * found.
     */
    public final CheckBox checkA;

    /**
     * Fourth lookup, from form_check_b. Like every CheckBox field here, it is non-null once bind
     * returns, so callers need no null check.
     */
    public final CheckBox checkB;

    /**
     * Fifth lookup, from form_spinner_a. The view under that id must be a Spinner or a subclass,
     * or the assignment in bind throws ClassCastException.
     */
    public final Spinner spinnerA;

    /**
     * Sixth lookup, from form_check_c. It is the last CheckBox before the second LinearLayout in
     * the lookup order.
     */
    public final CheckBox checkC;

    /**
     * Seventh lookup, from form_container_b. It is typed LinearLayout, so the id must name a
     * LinearLayout or a subclass in the layout.
     */
    public final LinearLayout containerB;

    /**
     * Eighth lookup, from form_spinner_b. In the lookup order it comes directly before labelA.
     */
    public final Spinner spinnerB;

    /**
     * Ninth lookup, from form_label_a. Declared as TextView, so any TextView subclass under that
     * id satisfies the assignment.
     */
    public final TextView labelA;

    /**
     * Tenth lookup, from form_spinner_c. It is looked up between labelA and labelB.
     */
    public final Spinner spinnerC;

    /**
     * Eleventh lookup, from form_label_b. A missing view here is reported only after all ten
     * earlier views were found.
     */
    public final TextView labelB;

    /**
     * Twelfth lookup, from form_spinner_d. It is the last Spinner before the run of RadioButtons
     * and the RadioGroup.
     */
    public final Spinner spinnerD;

    /**
     * Thirteenth lookup, from form_label_c. It is followed in bind by radioB and radioC.
     */
    public final TextView labelC;

    /**
     * Fourteenth lookup, from form_radio_b. It is bound independently of radioGroup, and bind does
     * not check which parent it sits under.
     */
    public final RadioButton radioB;

    /**
     * Fifteenth lookup, from form_radio_c. The field is public and final, so callers may change
     * the view's state but cannot swap the reference.
     */
    public final RadioButton radioC;

    /**
     * Sixteenth lookup, from form_check_d. In bind it sits between the third and fourth
     * RadioButton lookups.
     */
    public final CheckBox checkD;

    /**
     * Seventeenth lookup, from form_radio_d. It is the last RadioButton bound.
     */
    public final RadioButton radioD;

    /**
     * Eighteenth lookup, from form_container_c. It is resolved just before radioGroup.
     */
    public final LinearLayout containerC;

    /**
     * Nineteenth lookup, from form_radio_group. It is the only RadioGroup in the binding, and its
     * children are not inspected by bind.
     */
    public final RadioGroup radioGroup;

    /**
     * Twentieth lookup, from form_separator. It is typed as plain View, so any widget under that
     * id passes, and only a null result stops the binding.
     */
    public final View separator;

    /**
     * Twenty-first lookup, from form_input_a. It must be a Material TextInputEditText, because the
     * inferred generic type makes the assignment cast to it.
     */
    public final TextInputEditText inputA;

    /**
     * Twenty-second lookup, from form_input_b. It is one of four TextInputEditText fields bound
     * consecutively.
     */
    public final TextInputEditText inputB;

    /**
     * Twenty-third lookup, from form_input_c. It is resolved only after inputA and inputB
     * succeeded.
     */
    public final TextInputEditText inputC;

    /**
     * Twenty-fourth lookup, from form_input_d. It is the last TextInputEditText. bind does not
     * relate it to any TextInputLayout field.
     */
    public final TextInputEditText inputD;

    /**
     * Twenty-fifth lookup, from form_label_d. It is the first lookup after the four edit-text
     * lookups.
     */
    public final TextView labelD;

    /**
     * Twenty-sixth lookup, from form_check_e. In the order it sits between labelD and labelE.
     */
    public final CheckBox checkE;

    /**
     * Twenty-seventh lookup, from form_label_e. It comes just before containerD.
     */
    public final TextView labelE;

    /**
     * Twenty-eighth lookup, from form_container_d. It is followed by four consecutive CheckBox
     * lookups.
     */
    public final LinearLayout containerD;

    /**
     * Twenty-ninth lookup, from form_check_f. It is the first of the run checkF through checkI.
     */
    public final CheckBox checkF;

    /**
     * Thirtieth lookup, from form_check_g. If it is missing, the exception names form_check_g and
     * checkH, checkI and everything after them are never searched.
     */
    public final CheckBox checkG;

    /**
     * Thirty-first lookup, from form_check_h.
     */
    public final CheckBox checkH;

    /**
     * Thirty-second lookup, from form_check_i. It closes the four-CheckBox run.
     */
    public final CheckBox checkI;

    /**
     * Thirty-third lookup, from form_spinner_e. It is paired in order with labelF, which follows
     * it.
     */
    public final Spinner spinnerE;

    /**
     * Thirty-fourth lookup, from form_label_f.
     */
    public final TextView labelF;

    /**
     * Thirty-fifth lookup, from form_spinner_f. It is followed by labelG.
     */
    public final Spinner spinnerF;

    /**
     * Thirty-sixth lookup, from form_label_g. It is the last view resolved before the four
     * TextInputLayout lookups.
     */
    public final TextView labelG;

    /**
     * Thirty-seventh lookup, from form_input_layout_a. It must be a Material TextInputLayout or a
     * subclass.
     */
    public final TextInputLayout inputLayoutA;

    /**
     * Thirty-eighth lookup, from form_input_layout_b.
     */
    public final TextInputLayout inputLayoutB;

    /**
     * Thirty-ninth lookup, from form_input_layout_c.
     */
    public final TextInputLayout inputLayoutC;

    /**
     * Fortieth lookup, from form_input_layout_d. It is the last of the four TextInputLayout
     * fields.
     */
    public final TextInputLayout inputLayoutD;

    /**
     * Forty-first lookup, from form_container_e. It is resolved immediately before containerF.
     */
    public final LinearLayout containerE;

    /**
     * Forty-second lookup, from form_container_f.
     */
    public final LinearLayout containerF;

    /**
     * Forty-third lookup, from form_spinner_g. Unlike most Spinners here, it is directly followed
     * by another Spinner, spinnerH, rather than a label.
     */
    public final Spinner spinnerG;

    /**
     * Forty-fourth lookup, from form_spinner_h. In the order, labelH follows it.
     */
    public final Spinner spinnerH;

    /**
     * Forty-fifth lookup, from form_label_h.
     */
    public final TextView labelH;

    /**
     * Forty-sixth lookup, from form_spinner_i. It is followed by labelI.
     */
    public final Spinner spinnerI;

    /**
     * Forty-seventh lookup, from form_label_i.
     */
    public final TextView labelI;

    /**
     * Forty-eighth lookup, from form_container_g.
     */
    public final LinearLayout containerG;

    /**
     * Forty-ninth lookup, from form_check_j. It is the only CheckBox between containerG and
     * containerH.
     */
    public final CheckBox checkJ;

    /**
     * Fiftieth lookup, from form_container_h.
     */
    public final LinearLayout containerH;

    /**
     * Fifty-first lookup, from form_spinner_j.
     */
    public final Spinner spinnerJ;

    /**
     * Fifty-second lookup, from form_label_j. It is the last view resolved before the root is cast
     * into panelA.
     */
    public final TextView labelJ;

    /**
     * Not found by id. bind stores the root itself here, so panelA and getRoot() are the same
     * RelativeLayout, and a change made through one is visible through the other.
     */
    public final RelativeLayout panelA;

    /**
     * Fifty-third lookup, from form_scroll_view. It is the first search after the panelA cast, so
     * a root that is not a RelativeLayout fails with ClassCastException before this id is tried.
     */
    public final ScrollView scrollView;

    /**
     * Fifty-fourth lookup, from form_check_k.
     */
    public final CheckBox checkK;

    /**
     * Fifty-fifth lookup, from form_check_l.
     */
    public final CheckBox checkL;

    /**
     * Fifty-sixth lookup, from form_spinner_k. labelK follows it in the order.
     */
    public final Spinner spinnerK;

    /**
     * Fifty-seventh lookup, from form_label_k.
     */
    public final TextView labelK;

    /**
     * Fifty-eighth lookup, from form_spinner_l. labelL follows it.
     */
    public final Spinner spinnerL;

    /**
     * Fifty-ninth lookup, from form_label_l. It is directly followed by another label, labelM.
     */
    public final TextView labelL;

    /**
     * Sixtieth lookup, from form_label_m.
     */
    public final TextView labelM;

    /**
     * Sixty-first lookup, from form_check_m.
     */
    public final CheckBox checkM;

    /**
     * Sixty-second lookup, from form_container_i. It is resolved immediately before containerJ.
     */
    public final LinearLayout containerI;

    /**
     * Sixty-third lookup, from form_container_j. It is the last LinearLayout bound.
     */
    public final LinearLayout containerJ;

    /**
     * Sixty-fourth lookup, from form_spinner_m. It is the last Spinner bound and is followed by
     * labelN.
     */
    public final Spinner spinnerM;

    /**
     * Sixty-fifth lookup, from form_label_n. It is the last TextView bound.
     */
    public final TextView labelN;

    /**
     * Sixty-sixth lookup, from form_check_n.
     */
    public final CheckBox checkN;

    /**
     * Sixty-seventh lookup, from form_check_o.
     */
    public final CheckBox checkO;

    /**
     * Sixty-eighth and final lookup, from form_check_p. Only when this one is non-null does bind
     * construct the binding.
     */
    public final CheckBox checkP;

    /**
     * Private, so bind is the only way to create an instance. The constructor stores every
     * argument without checks, so the non-null guarantee comes entirely from bind. Many parameters
     * share a type (16 CheckBoxes, 14 TextViews, 13 Spinners), so swapping two arguments of one
     * type compiles yet wires the wrong view to a field. Keep this parameter list, the field list
     * and the argument list in bind in the same order.
     */
    private FormBinding3(RelativeLayout rootView, LinearLayout containerA, RadioButton radioA,
            CheckBox checkA, CheckBox checkB, Spinner spinnerA, CheckBox checkC,
            LinearLayout containerB, Spinner spinnerB, TextView labelA, Spinner spinnerC,
            TextView labelB, Spinner spinnerD, TextView labelC, RadioButton radioB, RadioButton radioC,
            CheckBox checkD, RadioButton radioD, LinearLayout containerC, RadioGroup radioGroup,
            View separator, TextInputEditText inputA, TextInputEditText inputB,
            TextInputEditText inputC, TextInputEditText inputD, TextView labelD, CheckBox checkE,
            TextView labelE, LinearLayout containerD, CheckBox checkF, CheckBox checkG,
            CheckBox checkH, CheckBox checkI, Spinner spinnerE, TextView labelF, Spinner spinnerF,
            TextView labelG, TextInputLayout inputLayoutA, TextInputLayout inputLayoutB,
            TextInputLayout inputLayoutC, TextInputLayout inputLayoutD, LinearLayout containerE,
            LinearLayout containerF, Spinner spinnerG, Spinner spinnerH, TextView labelH, Spinner spinnerI,
            TextView labelI, LinearLayout containerG, CheckBox checkJ, LinearLayout containerH,
            Spinner spinnerJ, TextView labelJ, RelativeLayout panelA, ScrollView scrollView,
            CheckBox checkK, CheckBox checkL, Spinner spinnerK, TextView labelK, Spinner spinnerL,
            TextView labelL, TextView labelM, CheckBox checkM, LinearLayout containerI,
            LinearLayout containerJ, Spinner spinnerM, TextView labelN, CheckBox checkN, CheckBox checkO,
            CheckBox checkP) {
        // bind passes the cast root here and passes the same reference again as panelA.
        this.rootView = rootView;
        // Each assignment copies one argument into the matching field by position. The names on
        // both sides agree, which makes a misaligned argument in bind the place to look when a
        // field shows the wrong view.
        this.containerA = containerA;
        this.radioA = radioA;
        this.checkA = checkA;
        this.checkB = checkB;
        this.spinnerA = spinnerA;
        this.checkC = checkC;
        this.containerB = containerB;
        this.spinnerB = spinnerB;
        this.labelA = labelA;
        this.spinnerC = spinnerC;
        this.labelB = labelB;
        this.spinnerD = spinnerD;
        this.labelC = labelC;
        this.radioB = radioB;
        this.radioC = radioC;
        this.checkD = checkD;
        this.radioD = radioD;
        this.containerC = containerC;
        this.radioGroup = radioGroup;
        this.separator = separator;
        this.inputA = inputA;
        this.inputB = inputB;
        this.inputC = inputC;
        this.inputD = inputD;
        this.labelD = labelD;
        this.checkE = checkE;
        this.labelE = labelE;
        this.containerD = containerD;
        this.checkF = checkF;
        this.checkG = checkG;
        this.checkH = checkH;
        this.checkI = checkI;
        this.spinnerE = spinnerE;
        this.labelF = labelF;
        this.spinnerF = spinnerF;
        this.labelG = labelG;
        // The TextInputLayout assignments follow the four TextInputEditText and label assignments,
        // mirroring the lookup order in bind.
        this.inputLayoutA = inputLayoutA;
        this.inputLayoutB = inputLayoutB;
        this.inputLayoutC = inputLayoutC;
        this.inputLayoutD = inputLayoutD;
        this.containerE = containerE;
        this.containerF = containerF;
        this.spinnerG = spinnerG;
        this.spinnerH = spinnerH;
        this.labelH = labelH;
        this.spinnerI = spinnerI;
        this.labelI = labelI;
        this.containerG = containerG;
        this.checkJ = checkJ;
        this.containerH = containerH;
        this.spinnerJ = spinnerJ;
        this.labelJ = labelJ;
        // panelA receives the root object, the same one assigned to rootView first.
        this.panelA = panelA;
        // scrollView is assigned right after panelA, matching the position where bind resumes its
        // lookups after casting the root.
        this.scrollView = scrollView;
        this.checkK = checkK;
        this.checkL = checkL;
        this.spinnerK = spinnerK;
        this.labelK = labelK;
        this.spinnerL = spinnerL;
        this.labelL = labelL;
        this.labelM = labelM;
        this.checkM = checkM;
        this.containerI = containerI;
        this.containerJ = containerJ;
        this.spinnerM = spinnerM;
        this.labelN = labelN;
        this.checkN = checkN;
        this.checkO = checkO;
        // Last assignment. After construction the object holds 70 references and no further state,
        // and nothing in the class changes them.
        this.checkP = checkP;
    }

    // Every child view is required; the first one missing is reported by its resource name.
    public static FormBinding3 bind(View rootView) {
        // Declared outside the nest and overwritten before each lookup. When a check fails, it
        // still holds the id that returned null, and the code after the nest turns that id into
        // the name in the message.
        int id;
        // The lookups run in this fixed order and stop at the first null. Reordering them changes
        // which id is reported when several views are missing at once.
        id = ResourceIds.form_container_a;
        // findChildViewById searches the views below the root, not the root itself. That is why
        // panelA is taken by casting the root rather than by a lookup. The inferred generic type
        // casts the result to LinearLayout here.
        LinearLayout containerA = ViewBindings.findChildViewById(rootView, id);
        // Each guard wraps every remaining lookup. A null at any depth skips the rest of the nest
        // and goes straight to the exception.
        if (containerA != null) {
            id = ResourceIds.form_radio_a;
            RadioButton radioA = ViewBindings.findChildViewById(rootView, id);
            if (radioA != null) {
                // Worked example: if containerA and radioA are found but form_check_a is absent,
                // this condition fails, id still equals ResourceIds.form_check_a, and the message
                // ends with that id's resource name.
                id = ResourceIds.form_check_a;
                CheckBox checkA = ViewBindings.findChildViewById(rootView, id);
                if (checkA != null) {
                    id = ResourceIds.form_check_b;
                    CheckBox checkB = ViewBindings.findChildViewById(rootView, id);
                    if (checkB != null) {
                        id = ResourceIds.form_spinner_a;
                        // The Spinner type is enforced by the cast inserted at this assignment,
                        // not by the lookup. A non-Spinner under form_spinner_a raises
                        // ClassCastException here, before the null check.
                        Spinner spinnerA = ViewBindings.findChildViewById(rootView, id);
                        if (spinnerA != null) {
                            id = ResourceIds.form_check_c;
                            CheckBox checkC = ViewBindings.findChildViewById(rootView, id);
                            if (checkC != null) {
                                id = ResourceIds.form_container_b;
                                LinearLayout containerB = ViewBindings.findChildViewById(rootView, id);
                                if (containerB != null) {
                                    id = ResourceIds.form_spinner_b;
                                    Spinner spinnerB = ViewBindings.findChildViewById(rootView, id);
                                    if (spinnerB != null) {
                                        id = ResourceIds.form_label_a;
                                        // The labels are typed TextView, so a subclass such as a
                                        // Button under this id would still be accepted.
                                        TextView labelA = ViewBindings.findChildViewById(rootView, id);
                                        if (labelA != null) {
                                            id = ResourceIds.form_spinner_c;
                                            Spinner spinnerC = ViewBindings.findChildViewById(rootView, id);
                                            if (spinnerC != null) {
                                                id = ResourceIds.form_label_b;
                                                TextView labelB = ViewBindings.findChildViewById(rootView, id);
                                                if (labelB != null) {
                                                    id = ResourceIds.form_spinner_d;
                                                    Spinner spinnerD = ViewBindings.findChildViewById(rootView, id);
                                                    if (spinnerD != null) {
                                                        id = ResourceIds.form_label_c;
                                                        TextView labelC = ViewBindings.findChildViewById(rootView, id);
                                                        if (labelC != null) {
                                                            id = ResourceIds.form_radio_b;
                                                            // The RadioButtons are looked up through the root
                                                            // like every other view, regardless of where they
                                                            // sit in the hierarchy, so each must be unique
                                                            // enough that the first match found is the intended
                                                            // one.
                                                            RadioButton radioB = ViewBindings.findChildViewById(rootView, id);
                                                            if (radioB != null) {
                                                                id = ResourceIds.form_radio_c;
                                                                RadioButton radioC = ViewBindings.findChildViewById(rootView, id);
                                                                if (radioC != null) {
                                                                    id = ResourceIds.form_check_d;
                                                                    CheckBox checkD = ViewBindings.findChildViewById(rootView, id);
                                                                    if (checkD != null) {
                                                                        id = ResourceIds.form_radio_d;
                                                                        RadioButton radioD = ViewBindings.findChildViewById(rootView, id);
                                                                        if (radioD != null) {
                                                                            id = ResourceIds.form_container_c;
                                                                            LinearLayout containerC = ViewBindings.findChildViewById(rootView, id);
                                                                            if (containerC != null) {
                                                                                id = ResourceIds.form_radio_group;
                                                                                // The RadioGroup is found by its own id. Its
                                                                                // contents are not checked here, so bind succeeds as
                                                                                // long as a RadioGroup with this id exists anywhere
                                                                                // below the root.
                                                                                RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
                                                                                if (radioGroup != null) {
                                                                                    id = ResourceIds.form_separator;
                                                                                    // Typed as View, so this lookup can only fail by
                                                                                    // returning null, never by a type mismatch.
                                                                                    View separator = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (separator != null) {
                                                                                        id = ResourceIds.form_input_a;
                                                                                        // The four TextInputEditText lookups run back to
                                                                                        // back. If the second is missing, id is form_input_b
                                                                                        // at the throw and inputC and inputD are never
                                                                                        // searched.
                                                                                        TextInputEditText inputA = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (inputA != null) {
                                                                                            id = ResourceIds.form_input_b;
                                                                                            TextInputEditText inputB = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (inputB != null) {
                                                                                                id = ResourceIds.form_input_c;
                                                                                                TextInputEditText inputC = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (inputC != null) {
                                                                                                    id = ResourceIds.form_input_d;
                                                                                                    TextInputEditText inputD = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (inputD != null) {
                                                                                                        id = ResourceIds.form_label_d;
                                                                                                        // The first lookup after the edit texts. Reaching it
                                                                                                        // proves all 24 earlier views exist.
                                                                                                        TextView labelD = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (labelD != null) {
                                                                                                            id = ResourceIds.form_check_e;
                                                                                                            CheckBox checkE = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (checkE != null) {
                                                                                                                id = ResourceIds.form_label_e;
                                                                                                                TextView labelE = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (labelE != null) {
                                                                                                                    id = ResourceIds.form_container_d;
                                                                                                                    LinearLayout containerD = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (containerD != null) {
                                                                                                                        id = ResourceIds.form_check_f;
                                                                                                                        // The four consecutive CheckBox lookups here behave
                                                                                                                        // identically. Only the id held at the moment of
                                                                                                                        // failure distinguishes which one was absent.
                                                                                                                        CheckBox checkF = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (checkF != null) {
                                                                                                                            id = ResourceIds.form_check_g;
                                                                                                                            CheckBox checkG = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (checkG != null) {
                                                                                                                                id = ResourceIds.form_check_h;
                                                                                                                                CheckBox checkH = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (checkH != null) {
                                                                                                                                    id = ResourceIds.form_check_i;
                                                                                                                                    CheckBox checkI = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (checkI != null) {
                                                                                                                                        id = ResourceIds.form_spinner_e;
                                                                                                                                        Spinner spinnerE = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (spinnerE != null) {
                                                                                                                                            id = ResourceIds.form_label_f;
                                                                                                                                            TextView labelF = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (labelF != null) {
                                                                                                                                                id = ResourceIds.form_spinner_f;
                                                                                                                                                Spinner spinnerF = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (spinnerF != null) {
                                                                                                                                                    id = ResourceIds.form_label_g;
                                                                                                                                                    TextView labelG = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (labelG != null) {
                                                                                                                                                        id = ResourceIds.form_input_layout_a;
                                                                                                                                                        // The TextInputLayout lookups are independent of the
                                                                                                                                                        // earlier TextInputEditText lookups, and bind does
                                                                                                                                                        // not check that the edit texts sit inside these
                                                                                                                                                        // layouts.
                                                                                                                                                        TextInputLayout inputLayoutA = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (inputLayoutA != null) {
                                                                                                                                                            id = ResourceIds.form_input_layout_b;
                                                                                                                                                            TextInputLayout inputLayoutB = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (inputLayoutB != null) {
                                                                                                                                                                id = ResourceIds.form_input_layout_c;
                                                                                                                                                                TextInputLayout inputLayoutC = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (inputLayoutC != null) {
                                                                                                                                                                    id = ResourceIds.form_input_layout_d;
                                                                                                                                                                    TextInputLayout inputLayoutD = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (inputLayoutD != null) {
                                                                                                                                                                        id = ResourceIds.form_container_e;
                                                                                                                                                                        LinearLayout containerE = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (containerE != null) {
                                                                                                                                                                            id = ResourceIds.form_container_f;
                                                                                                                                                                            LinearLayout containerF = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (containerF != null) {
                                                                                                                                                                                id = ResourceIds.form_spinner_g;
                                                                                                                                                                                // Two Spinner lookups follow each other here without
                                                                                                                                                                                // a label between them. Keep that in mind when
                                                                                                                                                                                // aligning the constructor arguments, since their
                                                                                                                                                                                // types are the same.
                                                                                                                                                                                Spinner spinnerG = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (spinnerG != null) {
                                                                                                                                                                                    id = ResourceIds.form_spinner_h;
                                                                                                                                                                                    Spinner spinnerH = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (spinnerH != null) {
                                                                                                                                                                                        id = ResourceIds.form_label_h;
                                                                                                                                                                                        TextView labelH = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (labelH != null) {
                                                                                                                                                                                            id = ResourceIds.form_spinner_i;
                                                                                                                                                                                            Spinner spinnerI = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (spinnerI != null) {
                                                                                                                                                                                                id = ResourceIds.form_label_i;
                                                                                                                                                                                                TextView labelI = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (labelI != null) {
                                                                                                                                                                                                    id = ResourceIds.form_container_g;
                                                                                                                                                                                                    LinearLayout containerG = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (containerG != null) {
                                                                                                                                                                                                        id = ResourceIds.form_check_j;
                                                                                                                                                                                                        CheckBox checkJ = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (checkJ != null) {
                                                                                                                                                                                                            id = ResourceIds.form_container_h;
                                                                                                                                                                                                            LinearLayout containerH = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (containerH != null) {
                                                                                                                                                                                                                id = ResourceIds.form_spinner_j;
                                                                                                                                                                                                                Spinner spinnerJ = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (spinnerJ != null) {
                                                                                                                                                                                                                    // Fifty-second lookup, the last one before the root
                                                                                                                                                                                                                    // cast. If it fails, the exception still names
                                                                                                                                                                                                                    // form_label_j, because the cast below has not run.
                                                                                                                                                                                                                    id = ResourceIds.form_label_j;
                                                                                                                                                                                                                    TextView labelJ = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    if (labelJ != null) {
                                                                                                                                                                                                                        // The root itself becomes panelA instead of a
                                                                                                                                                                                                                        // looked-up child. The cast sits between the
                                                                                                                                                                                                                        // fifty-second and fifty-third lookups, so a root of
                                                                                                                                                                                                                        // another type throws ClassCastException only after
                                                                                                                                                                                                                        // form_label_j was found, and never carries a
                                                                                                                                                                                                                        // resource name.
                                                                                                                                                                                                                        RelativeLayout panelA = (RelativeLayout) rootView;
                                                                                                                                                                                                                        // The lookups resume here. id is overwritten again,
                                                                                                                                                                                                                        // so a later failure never reports an id from before
                                                                                                                                                                                                                        // the cast.
                                                                                                                                                                                                                        id = ResourceIds.form_scroll_view;
                                                                                                                                                                                                                        // The scroll view is searched like any other
                                                                                                                                                                                                                        // descendant. Views inside it are still reachable,
                                                                                                                                                                                                                        // because findViewById descends through all nested
                                                                                                                                                                                                                        // groups.
                                                                                                                                                                                                                        ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                        if (scrollView != null) {
                                                                                                                                                                                                                            id = ResourceIds.form_check_k;
                                                                                                                                                                                                                            CheckBox checkK = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                            if (checkK != null) {
                                                                                                                                                                                                                                id = ResourceIds.form_check_l;
                                                                                                                                                                                                                                CheckBox checkL = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                if (checkL != null) {
                                                                                                                                                                                                                                    id = ResourceIds.form_spinner_k;
                                                                                                                                                                                                                                    Spinner spinnerK = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                    if (spinnerK != null) {
                                                                                                                                                                                                                                        id = ResourceIds.form_label_k;
                                                                                                                                                                                                                                        TextView labelK = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                        if (labelK != null) {
                                                                                                                                                                                                                                            id = ResourceIds.form_spinner_l;
                                                                                                                                                                                                                                            Spinner spinnerL = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                            if (spinnerL != null) {
                                                                                                                                                                                                                                                id = ResourceIds.form_label_l;
                                                                                                                                                                                                                                                TextView labelL = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                if (labelL != null) {
                                                                                                                                                                                                                                                    id = ResourceIds.form_label_m;
                                                                                                                                                                                                                                                    // Two TextView lookups follow each other here
                                                                                                                                                                                                                                                    // (labelL then labelM). Both are required like every
                                                                                                                                                                                                                                                    // other view in this nest.
                                                                                                                                                                                                                                                    TextView labelM = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                    if (labelM != null) {
                                                                                                                                                                                                                                                        id = ResourceIds.form_check_m;
                                                                                                                                                                                                                                                        CheckBox checkM = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                        if (checkM != null) {
                                                                                                                                                                                                                                                            id = ResourceIds.form_container_i;
                                                                                                                                                                                                                                                            LinearLayout containerI = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                            if (containerI != null) {
                                                                                                                                                                                                                                                                id = ResourceIds.form_container_j;
                                                                                                                                                                                                                                                                // The last LinearLayout lookup. Its null check is
                                                                                                                                                                                                                                                                // the fifty-ninth condition after the cast, counting
                                                                                                                                                                                                                                                                // from scrollView.
                                                                                                                                                                                                                                                                LinearLayout containerJ = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                if (containerJ != null) {
                                                                                                                                                                                                                                                                    id = ResourceIds.form_spinner_m;
                                                                                                                                                                                                                                                                    Spinner spinnerM = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                    if (spinnerM != null) {
                                                                                                                                                                                                                                                                        id = ResourceIds.form_label_n;
                                                                                                                                                                                                                                                                        TextView labelN = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                        if (labelN != null) {
                                                                                                                                                                                                                                                                            id = ResourceIds.form_check_n;
                                                                                                                                                                                                                                                                            CheckBox checkN = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                            if (checkN != null) {
                                                                                                                                                                                                                                                                                id = ResourceIds.form_check_o;
                                                                                                                                                                                                                                                                                CheckBox checkO = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                                if (checkO != null) {
                                                                                                                                                                                                                                                                                    // Final lookup. After this, id is not changed again,
                                                                                                                                                                                                                                                                                    // so it can only reach the throw holding
                                                                                                                                                                                                                                                                                    // form_check_p if this view is missing.
                                                                                                                                                                                                                                                                                    id = ResourceIds.form_check_p;
                                                                                                                                                                                                                                                                                    CheckBox checkP = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                                    if (checkP != null) {
                                                                                                                                                                                                                                                                                        // Reached only when all 68 lookups are non-null. The
                                                                                                                                                                                                                                                                                        // root is cast again for the rootView parameter,
                                                                                                                                                                                                                                                                                        // which is the same object as panelA, and the
                                                                                                                                                                                                                                                                                        // arguments follow the constructor's parameter order
                                                                                                                                                                                                                                                                                        // exactly.
                                                                                                                                                                                                                                                                                        return new FormBinding3((RelativeLayout) rootView,
                                                                                                                                                                                                                                                                                                containerA,
                                                                                                                                                                                                                                                                                                radioA,
                                                                                                                                                                                                                                                                                                checkA,
                                                                                                                                                                                                                                                                                                checkB,
                                                                                                                                                                                                                                                                                                spinnerA,
                                                                                                                                                                                                                                                                                                checkC,
                                                                                                                                                                                                                                                                                                containerB,
                                                                                                                                                                                                                                                                                                spinnerB,
                                                                                                                                                                                                                                                                                                labelA,
                                                                                                                                                                                                                                                                                                spinnerC,
                                                                                                                                                                                                                                                                                                labelB,
                                                                                                                                                                                                                                                                                                spinnerD,
                                                                                                                                                                                                                                                                                                labelC,
                                                                                                                                                                                                                                                                                                radioB,
                                                                                                                                                                                                                                                                                                radioC,
                                                                                                                                                                                                                                                                                                checkD,
                                                                                                                                                                                                                                                                                                radioD,
                                                                                                                                                                                                                                                                                                containerC,
                                                                                                                                                                                                                                                                                                radioGroup,
                                                                                                                                                                                                                                                                                                separator,
                                                                                                                                                                                                                                                                                                inputA,
                                                                                                                                                                                                                                                                                                inputB,
                                                                                                                                                                                                                                                                                                inputC,
                                                                                                                                                                                                                                                                                                inputD,
                                                                                                                                                                                                                                                                                                labelD,
                                                                                                                                                                                                                                                                                                checkE,
                                                                                                                                                                                                                                                                                                labelE,
                                                                                                                                                                                                                                                                                                containerD,
                                                                                                                                                                                                                                                                                                checkF,
                                                                                                                                                                                                                                                                                                checkG,
                                                                                                                                                                                                                                                                                                checkH,
                                                                                                                                                                                                                                                                                                checkI,
                                                                                                                                                                                                                                                                                                spinnerE,
                                                                                                                                                                                                                                                                                                labelF,
                                                                                                                                                                                                                                                                                                spinnerF,
                                                                                                                                                                                                                                                                                                labelG,
                                                                                                                                                                                                                                                                                                inputLayoutA,
                                                                                                                                                                                                                                                                                                inputLayoutB,
                                                                                                                                                                                                                                                                                                inputLayoutC,
                                                                                                                                                                                                                                                                                                inputLayoutD,
                                                                                                                                                                                                                                                                                                containerE,
                                                                                                                                                                                                                                                                                                containerF,
                                                                                                                                                                                                                                                                                                spinnerG,
                                                                                                                                                                                                                                                                                                spinnerH,
                                                                                                                                                                                                                                                                                                labelH,
                                                                                                                                                                                                                                                                                                spinnerI,
                                                                                                                                                                                                                                                                                                labelI,
                                                                                                                                                                                                                                                                                                containerG,
                                                                                                                                                                                                                                                                                                checkJ,
                                                                                                                                                                                                                                                                                                containerH,
                                                                                                                                                                                                                                                                                                spinnerJ,
                                                                                                                                                                                                                                                                                                labelJ,
                                                                                                                                                                                                                                                                                                panelA,
                                                                                                                                                                                                                                                                                                scrollView,
                                                                                                                                                                                                                                                                                                checkK,
                                                                                                                                                                                                                                                                                                checkL,
                                                                                                                                                                                                                                                                                                spinnerK,
                                                                                                                                                                                                                                                                                                labelK,
                                                                                                                                                                                                                                                                                                spinnerL,
                                                                                                                                                                                                                                                                                                labelL,
                                                                                                                                                                                                                                                                                                labelM,
                                                                                                                                                                                                                                                                                                checkM,
                                                                                                                                                                                                                                                                                                containerI,
                                                                                                                                                                                                                                                                                                containerJ,
                                                                                                                                                                                                                                                                                                spinnerM,
                                                                                                                                                                                                                                                                                                labelN,
                                                                                                                                                                                                                                                                                                checkN,
                                                                                                                                                                                                                                                                                                checkO,
                                                                                                                                                                                                                                                                                                checkP);
                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any condition in the nest is false. id then holds the id of the first
        // lookup that returned null. getResourceName converts it into the resource's full name and
        // throws Resources.NotFoundException if the id is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        // Failure is signalled by throwing rather than by returning null, so a caller never gets a
        // partly filled binding. The exception type is NullPointerException and it is not caught
        // here, so it reaches the caller of bind.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower RelativeLayout return type, so callers get
     * the root without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        // The same View object that was passed to bind, after the cast.
        return rootView;
    }
}
