/*
 * Gives typed, final access to the widgets of an already inflated form whose root is a
 * RelativeLayout, so callers read fields instead of searching the view hierarchy. The static bind
 * method resolves 28 descendants by id and throws at the first one that is absent. It then passes
 * them, with the cast root, to the private constructor. The constructor resolves 22 more
 * descendants through requireView on that same root before it stores anything, so both bind and
 * the constructor must succeed for a binding to exist. After that nothing changes: every field is
 * final, and getRoot hands back the stored root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

/**
 * ViewBinding para layout con múltiples spinners, checkboxes y un ScrollView.
 */
public final class FormBinding2 implements ViewBinding {
    
    /**
     * Holds the view that bind received, cast to RelativeLayout. It is never one of the looked-up
     * views, because ViewBindings.findChildViewById searches only the root's children and their
     * descendants, not the root itself.
     */
    @NonNull
    private final RelativeLayout rootView;
    
    // Header section
    @NonNull
    public final TextView titleText;
    
    @NonNull
    public final TextView messageText;
    
    @NonNull
    public final View separatorView;
    
    @NonNull
    public final Spinner firstSpinner;
    
    @NonNull
    public final Spinner secondSpinner;
    
    @NonNull
    public final View dividerView;
    
    @NonNull
    public final LinearLayout rowLayoutA;
    
    @NonNull
    public final Spinner thirdSpinner;
    
    @NonNull
    public final LinearLayout rowLayoutB;
    
    @NonNull
    public final Spinner fourthSpinner;
    
    @NonNull
    public final LinearLayout rowLayoutC;
    
    @NonNull
    public final Spinner fifthSpinner;
    
    @NonNull
    public final LinearLayout rowLayoutD;
    
    @NonNull
    public final Spinner sixthSpinner;
    
    @NonNull
    public final LinearLayout rowLayoutE;
    
    @NonNull
    public final LinearLayout rowLayoutF;
    
    // Checkboxes and controls
    @NonNull
    public final CheckBox checkFirst;
    
    @NonNull
    public final CheckBox checkSecond;
    
    @NonNull
    public final TextView infoText;
    
    @NonNull
    public final CheckBox checkThird;
    
    @NonNull
    public final Button submitButton;
    
    /**
     * This is the only ScrollView the binding exposes. Views inside it can still be reached
     * through the other fields, because each lookup descends through every child of the root.
     */
    @NonNull
    public final ScrollView scrollView;
    
    /**
     * Filled from the row_layout_h id. Removing that id from the layout makes bind throw, whatever
     * this field is called.
     */
    @NonNull
    public final LinearLayout footerLayout;
    
    /**
     * Filled from the container_layout id. It is a descendant found by id, so it is a different
     * object from rootView.
     */
    @NonNull
    public final RelativeLayout contentLayout;
    
    @NonNull
    public final LinearLayout rowLayoutG;
    
    @NonNull
    public final Spinner seventhSpinner;
    
    @NonNull
    public final Spinner eighthSpinner;
    
    @NonNull
    public final LinearLayout optionsLayout;

    public final CheckBox autoUploadCheck;

    public final LinearLayout autoUploadOptions;

    public final Spinner btAutoSpinner;

    public final LinearLayout btPairRow;

    public final Spinner btProxySpinner;

    public final Button connectButton;

    public final CheckBox gpsCheck;

    public final TextView gpsText;

    public final TextView procedureLink;

    public final LinearLayout qrHiresRow;

    public final Spinner qrHiresSpinner;

    public final LinearLayout qrProxyRow;

    public final Spinner qrProxySpinner;

    public final LinearLayout qrRow;

    public final Spinner qrTetherProxySpinner;

    public final LinearLayout qrTetherRow;

    public final LinearLayout remoteRow;

    public final Spinner rtHiresSpinner;

    public final Spinner rtProxySpinner;

    public final Spinner serverNumSpinner;

    public final CheckBox usbCheck;

    public final LinearLayout usbContainer;
    
    // Constructor privado
    private FormBinding2(
            @NonNull RelativeLayout rootView,
            @NonNull Spinner firstSpinner,
            @NonNull Spinner secondSpinner,
            @NonNull Spinner thirdSpinner,
            @NonNull LinearLayout optionsLayout,
            @NonNull TextView titleText,
            @NonNull View separatorView,
            @NonNull CheckBox checkFirst,
            @NonNull CheckBox checkSecond,
            @NonNull TextView infoText,
            @NonNull CheckBox checkThird,
            @NonNull RelativeLayout contentLayout,
            @NonNull LinearLayout rowLayoutA,
            @NonNull LinearLayout rowLayoutB,
            @NonNull Button submitButton,
            @NonNull TextView messageText,
            @NonNull Spinner fourthSpinner,
            @NonNull LinearLayout rowLayoutC,
            @NonNull Spinner fifthSpinner,
            @NonNull LinearLayout rowLayoutD,
            @NonNull Spinner sixthSpinner,
            @NonNull LinearLayout rowLayoutE,
            @NonNull LinearLayout rowLayoutF,
            @NonNull Spinner seventhSpinner,
            @NonNull Spinner eighthSpinner,
            @NonNull LinearLayout rowLayoutG,
            @NonNull ScrollView scrollView,
            @NonNull View dividerView,
            @NonNull LinearLayout footerLayout
    ) {
        // These lookups run before any assignment. If one throws, construction stops and the
        // exception passes through bind, so a caller gets either a complete binding or none. T in
        // requireView is inferred from the field being assigned, so an id that resolves to a
        // widget of another class fails here with ClassCastException, not NullPointerException.
        this.autoUploadCheck = requireView(rootView, ResourceIds.form2_autoUploadCheck);
        this.autoUploadOptions = requireView(rootView, ResourceIds.form2_autoUploadOptions);
        this.btAutoSpinner = requireView(rootView, ResourceIds.form2_btAutoSpinner);
        this.btPairRow = requireView(rootView, ResourceIds.form2_btPairRow);
        this.btProxySpinner = requireView(rootView, ResourceIds.form2_btProxySpinner);
        this.connectButton = requireView(rootView, ResourceIds.form2_connectButton);
        this.gpsCheck = requireView(rootView, ResourceIds.form2_gpsCheck);
        this.gpsText = requireView(rootView, ResourceIds.form2_gpsText);
        this.procedureLink = requireView(rootView, ResourceIds.form2_procedureLink);
        this.qrHiresRow = requireView(rootView, ResourceIds.form2_qrHiresRow);
        this.qrHiresSpinner = requireView(rootView, ResourceIds.form2_qrHiresSpinner);
        this.qrProxyRow = requireView(rootView, ResourceIds.form2_qrProxyRow);
        this.qrProxySpinner = requireView(rootView, ResourceIds.form2_qrProxySpinner);
        this.qrRow = requireView(rootView, ResourceIds.form2_qrRow);
        this.qrTetherProxySpinner = requireView(rootView, ResourceIds.form2_qrTetherProxySpinner);
        this.qrTetherRow = requireView(rootView, ResourceIds.form2_qrTetherRow);
        this.remoteRow = requireView(rootView, ResourceIds.form2_remoteRow);
        this.rtHiresSpinner = requireView(rootView, ResourceIds.form2_rtHiresSpinner);
        this.rtProxySpinner = requireView(rootView, ResourceIds.form2_rtProxySpinner);
        this.serverNumSpinner = requireView(rootView, ResourceIds.form2_serverNumSpinner);
        this.usbCheck = requireView(rootView, ResourceIds.form2_usbCheck);
        // Failures are reported in a fixed order: bind's lookups first, then these in the order
        // written. For example, a layout missing both first_spinner and form2_usbContainer reports
        // only first_spinner.
        this.usbContainer = requireView(rootView, ResourceIds.form2_usbContainer);
        // Only after all 22 lookups succeed are bind's arguments stored. Which view lands in which
        // field depends on the argument's position in bind's constructor call, not on these
        // assignment lines.
        this.rootView = rootView;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.thirdSpinner = thirdSpinner;
        this.optionsLayout = optionsLayout;
        this.titleText = titleText;
        this.separatorView = separatorView;
        this.checkFirst = checkFirst;
        this.checkSecond = checkSecond;
        this.infoText = infoText;
        this.checkThird = checkThird;
        this.contentLayout = contentLayout;
        this.rowLayoutA = rowLayoutA;
        this.rowLayoutB = rowLayoutB;
        this.submitButton = submitButton;
        this.messageText = messageText;
        this.fourthSpinner = fourthSpinner;
        this.rowLayoutC = rowLayoutC;
        this.fifthSpinner = fifthSpinner;
        this.rowLayoutD = rowLayoutD;
        this.sixthSpinner = sixthSpinner;
        this.rowLayoutE = rowLayoutE;
        this.rowLayoutF = rowLayoutF;
        this.seventhSpinner = seventhSpinner;
        this.eighthSpinner = eighthSpinner;
        this.rowLayoutG = rowLayoutG;
        this.scrollView = scrollView;
        this.dividerView = dividerView;
        this.footerLayout = footerLayout;
    }
    
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the same object for the binding's whole life, since rootView is final and set
        // once in the constructor.
        return rootView;
    }
    
    /**
     * Vincula las vistas del layout y crea el binding
     */
    @NonNull
    public static FormBinding2 bind(@NonNull View view) {
        // Every lookup below follows one pattern: search under the root for one id, and if nothing
        // is found, throw NullPointerException whose message ends with getResourceName for that
        // id, in package:type/entry form. Checks stop at the first absent view, so a layout
        // missing both first_spinner and second_spinner reports only first_spinner. An id with no
        // resource entry makes getResourceName throw Resources.NotFoundException instead. A view
        // found but of the wrong class fails with ClassCastException at the assignment.
        final Spinner firstSpinner = ViewBindings.findChildViewById(view, ResourceIds.first_spinner);
        if (firstSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.first_spinner));
        }
        
        final Spinner secondSpinner = ViewBindings.findChildViewById(view, ResourceIds.second_spinner);
        if (secondSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.second_spinner));
        }
        
        final Spinner thirdSpinner = ViewBindings.findChildViewById(view, ResourceIds.third_spinner);
        if (thirdSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.third_spinner));
        }
        
        final LinearLayout optionsLayout = ViewBindings.findChildViewById(view, ResourceIds.options_layout);
        if (optionsLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.options_layout));
        }
        
        final TextView titleText = ViewBindings.findChildViewById(view, ResourceIds.title_text);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.title_text));
        }
        
        final View separatorView = ViewBindings.findChildViewById(view, ResourceIds.separator_view);
        if (separatorView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.separator_view));
        }
        
        // Checkboxes and controls
        final CheckBox checkFirst = ViewBindings.findChildViewById(view, ResourceIds.check_first);
        if (checkFirst == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.check_first));
        }
        
        final CheckBox checkSecond = ViewBindings.findChildViewById(view, ResourceIds.check_second);
        if (checkSecond == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.check_second));
        }
        
        final TextView infoText = ViewBindings.findChildViewById(view, ResourceIds.info_text);
        if (infoText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.info_text));
        }
        
        final CheckBox checkThird = ViewBindings.findChildViewById(view, ResourceIds.check_third);
        if (checkThird == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.check_third));
        }
        
        // The local contentLayout is taken from the container_layout id.
        final RelativeLayout contentLayout = ViewBindings.findChildViewById(view, ResourceIds.container_layout);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.container_layout));
        }
        
        final LinearLayout rowLayoutA = ViewBindings.findChildViewById(view, ResourceIds.row_layout_a);
        if (rowLayoutA == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.row_layout_a));
        }
        
        final LinearLayout rowLayoutB = ViewBindings.findChildViewById(view, ResourceIds.row_layout_b);
        if (rowLayoutB == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.row_layout_b));
        }
        
        final Button submitButton = ViewBindings.findChildViewById(view, ResourceIds.submit_button);
        if (submitButton == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.submit_button));
        }
        
        final TextView messageText = ViewBindings.findChildViewById(view, ResourceIds.message_text);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.message_text));
        }
        
        final Spinner fourthSpinner = ViewBindings.findChildViewById(view, ResourceIds.fourth_spinner);
        if (fourthSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.fourth_spinner));
        }
        
        final LinearLayout rowLayoutC = ViewBindings.findChildViewById(view, ResourceIds.row_layout_c);
        if (rowLayoutC == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.row_layout_c));
        }
        
        final Spinner fifthSpinner = ViewBindings.findChildViewById(view, ResourceIds.fifth_spinner);
        if (fifthSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.fifth_spinner));
        }
        
        final LinearLayout rowLayoutD = ViewBindings.findChildViewById(view, ResourceIds.row_layout_d);
        if (rowLayoutD == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.row_layout_d));
        }
        
        final Spinner sixthSpinner = ViewBindings.findChildViewById(view, ResourceIds.sixth_spinner);
        if (sixthSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.sixth_spinner));
        }
        
        final LinearLayout rowLayoutE = ViewBindings.findChildViewById(view, ResourceIds.row_layout_e);
        if (rowLayoutE == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.row_layout_e));
        }
        
        final LinearLayout rowLayoutF = ViewBindings.findChildViewById(view, ResourceIds.row_layout_f);
        if (rowLayoutF == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.row_layout_f));
        }
        
        final Spinner seventhSpinner = ViewBindings.findChildViewById(view, ResourceIds.seventh_spinner);
        if (seventhSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.seventh_spinner));
        }
        
        final Spinner eighthSpinner = ViewBindings.findChildViewById(view, ResourceIds.eighth_spinner);
        if (eighthSpinner == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.eighth_spinner));
        }
        
        final LinearLayout rowLayoutG = ViewBindings.findChildViewById(view, ResourceIds.row_layout_g);
        if (rowLayoutG == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.row_layout_g));
        }
        
        final ScrollView scrollView = ViewBindings.findChildViewById(view, ResourceIds.scroll_view);
        if (scrollView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.scroll_view));
        }
        
        final View dividerView = ViewBindings.findChildViewById(view, ResourceIds.divider_view);
        if (dividerView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.divider_view));
        }
        
        // footerLayout is resolved from row_layout_h, the same id that SettingsBinding stores as
        // rowLayoutH.
        final LinearLayout footerLayout = ViewBindings.findChildViewById(view, ResourceIds.row_layout_h);
        if (footerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.row_layout_h));
        }
        
        // The cast happens only after all 28 lookups pass, so a root that is not a RelativeLayout
        // is reported as ClassCastException only when every view was found. Arguments are
        // positional and many share a type: eight are Spinners and nine are LinearLayouts.
        // Reordering two of the same type still compiles, but it binds each field to the other
        // widget.
        return new FormBinding2(
            (RelativeLayout) view,
            firstSpinner,
            secondSpinner,
            thirdSpinner,
            optionsLayout,
            titleText,
            separatorView,
            checkFirst,
            checkSecond,
            infoText,
            checkThird,
            contentLayout,
            rowLayoutA,
            rowLayoutB,
            submitButton,
            messageText,
            fourthSpinner,
            rowLayoutC,
            fifthSpinner,
            rowLayoutD,
            sixthSpinner,
            rowLayoutE,
            rowLayoutF,
            seventhSpinner,
            eighthSpinner,
            rowLayoutG,
            scrollView,
            dividerView,
            footerLayout
        );
    }

    /**
     * Finds a view that this binding requires, or throws as bind does for a missing view.
     */
    private static <T extends View> T requireView(View rootView, int id) {
        // Performs the same search and fails the same way as bind's inline checks. For example,
        // requireView(rootView, ResourceIds.form2_gpsCheck) either yields the CheckBox or throws
        // NullPointerException naming that id. It takes the root as a parameter because the
        // rootView field is still unassigned when the constructor calls it.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
