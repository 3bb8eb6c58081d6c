/*
 * Gives typed, final access to the widgets of a RelativeLayout-rooted settings form: spinners,
 * check boxes, row layouts, texts and buttons. The static bind resolves 27 descendants by id,
 * fails at the first absent one, and passes them with the cast root to the private constructor.
 * The constructor resolves 23 more through requireView on the same root before it assigns any
 * field, so a binding exists only when all 50 views are found. Many ids are the same ResourceIds
 * constants that FormBinding2 reads, such as first_spinner, container_layout and row_layout_h, so
 * the two bindings look for overlapping sets of views.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

/**
 * ViewBinding para layout con múltiples spinners, checkboxes y un botón.
 */
public final class SettingsBinding implements ViewBinding {
    
    /**
     * Holds the view that bind received; getRoot returns it. containerLayout is a separate object
     * found beneath it.
     */
    @NonNull
    private final RelativeLayout rootView;
    
    @NonNull
    public final TextView titleText;
    
    @NonNull
    public final TextView messageText;
    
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
    
    /**
     * Filled from the spacer_view id, not from separator_view as in FormBinding2.
     */
    @NonNull
    public final View separatorView;
    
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
    
    @NonNull
    public final CheckBox checkFirst;
    
    @NonNull
    public final Spinner seventhSpinner;
    
    @NonNull
    public final LinearLayout rowLayoutG;
    
    @NonNull
    public final CheckBox checkSecond;
    
    @NonNull
    public final Spinner eighthSpinner;
    
    /**
     * Filled from row_layout_h, which FormBinding2 exposes as footerLayout.
     */
    @NonNull
    public final LinearLayout rowLayoutH;
    
    @NonNull
    public final CheckBox checkThird;
    
    @NonNull
    public final Button submitButton;
    
    @NonNull
    public final TextView infoText;
    
    @NonNull
    public final LinearLayout optionsLayout;
    
    /**
     * Found by the container_layout id among the root's descendants. Unlike ListBinding's
     * containerLayout, it is therefore never the root itself.
     */
    @NonNull
    public final RelativeLayout containerLayout;

    public final CheckBox autoUploadCheck;

    public final LinearLayout autoUploadOptions;

    public final Spinner btAutoSpinner;

    public final LinearLayout btPairRow;

    public final Spinner btProxySpinner;

    /**
     * This is the one constructor-resolved view with no counterpart among FormBinding2's fields.
     */
    public final LinearLayout cameraOptionsRow;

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
    private SettingsBinding(
        @NonNull RelativeLayout rootView,
        @NonNull TextView titleText,
        @NonNull TextView messageText,
        @NonNull Spinner firstSpinner,
        @NonNull Spinner secondSpinner,
        @NonNull View dividerView,
        @NonNull LinearLayout rowLayoutA,
        @NonNull Spinner thirdSpinner,
        @NonNull View separatorView,
        @NonNull LinearLayout rowLayoutB,
        @NonNull Spinner fourthSpinner,
        @NonNull LinearLayout rowLayoutC,
        @NonNull Spinner fifthSpinner,
        @NonNull LinearLayout rowLayoutD,
        @NonNull Spinner sixthSpinner,
        @NonNull LinearLayout rowLayoutE,
        @NonNull LinearLayout rowLayoutF,
        @NonNull CheckBox checkFirst,
        @NonNull Spinner seventhSpinner,
        @NonNull LinearLayout rowLayoutG,
        @NonNull CheckBox checkSecond,
        @NonNull Spinner eighthSpinner,
        @NonNull LinearLayout rowLayoutH,
        @NonNull CheckBox checkThird,
        @NonNull Button submitButton,
        @NonNull TextView infoText,
        @NonNull LinearLayout optionsLayout,
        @NonNull RelativeLayout containerLayout
    ) {
        // These 23 lookups run before any field is stored, so a missing view stops construction
        // and the NullPointerException reaches bind's caller. The expected class comes from the
        // target field: a view found under settings_btAutoSpinner that is not a Spinner fails here
        // with ClassCastException.
        this.autoUploadCheck = requireView(rootView, ResourceIds.settings_autoUploadCheck);
        this.autoUploadOptions = requireView(rootView, ResourceIds.settings_autoUploadOptions);
        this.btAutoSpinner = requireView(rootView, ResourceIds.settings_btAutoSpinner);
        this.btPairRow = requireView(rootView, ResourceIds.settings_btPairRow);
        this.btProxySpinner = requireView(rootView, ResourceIds.settings_btProxySpinner);
        // settings_cameraOptionsRow is resolved in the middle of this list. When several views are
        // missing, the error names whichever comes first in this order.
        this.cameraOptionsRow = requireView(rootView, ResourceIds.settings_cameraOptionsRow);
        this.connectButton = requireView(rootView, ResourceIds.settings_connectButton);
        this.gpsCheck = requireView(rootView, ResourceIds.settings_gpsCheck);
        this.gpsText = requireView(rootView, ResourceIds.settings_gpsText);
        this.procedureLink = requireView(rootView, ResourceIds.settings_procedureLink);
        this.qrHiresRow = requireView(rootView, ResourceIds.settings_qrHiresRow);
        this.qrHiresSpinner = requireView(rootView, ResourceIds.settings_qrHiresSpinner);
        this.qrProxyRow = requireView(rootView, ResourceIds.settings_qrProxyRow);
        this.qrProxySpinner = requireView(rootView, ResourceIds.settings_qrProxySpinner);
        this.qrRow = requireView(rootView, ResourceIds.settings_qrRow);
        this.qrTetherProxySpinner = requireView(rootView, ResourceIds.settings_qrTetherProxySpinner);
        this.qrTetherRow = requireView(rootView, ResourceIds.settings_qrTetherRow);
        this.remoteRow = requireView(rootView, ResourceIds.settings_remoteRow);
        this.rtHiresSpinner = requireView(rootView, ResourceIds.settings_rtHiresSpinner);
        this.rtProxySpinner = requireView(rootView, ResourceIds.settings_rtProxySpinner);
        this.serverNumSpinner = requireView(rootView, ResourceIds.settings_serverNumSpinner);
        this.usbCheck = requireView(rootView, ResourceIds.settings_usbCheck);
        this.usbContainer = requireView(rootView, ResourceIds.settings_usbContainer);
        // bind's arguments are stored only after every lookup above has passed. How views pair
        // with fields depends on argument position in bind's constructor call.
        this.rootView = rootView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.firstSpinner = firstSpinner;
        this.secondSpinner = secondSpinner;
        this.dividerView = dividerView;
        this.rowLayoutA = rowLayoutA;
        this.thirdSpinner = thirdSpinner;
        this.separatorView = separatorView;
        this.rowLayoutB = rowLayoutB;
        this.fourthSpinner = fourthSpinner;
        this.rowLayoutC = rowLayoutC;
        this.fifthSpinner = fifthSpinner;
        this.rowLayoutD = rowLayoutD;
        this.sixthSpinner = sixthSpinner;
        this.rowLayoutE = rowLayoutE;
        this.rowLayoutF = rowLayoutF;
        this.checkFirst = checkFirst;
        this.seventhSpinner = seventhSpinner;
        this.rowLayoutG = rowLayoutG;
        this.checkSecond = checkSecond;
        this.eighthSpinner = eighthSpinner;
        this.rowLayoutH = rowLayoutH;
        this.checkThird = checkThird;
        this.submitButton = submitButton;
        this.infoText = infoText;
        this.optionsLayout = optionsLayout;
        this.containerLayout = containerLayout;
    }
    
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Always the same object, since rootView is final.
        return rootView;
    }
    
    /**
     * Vincula las vistas del layout y crea el binding
     */
    @NonNull
    public static SettingsBinding bind(@NonNull View view) {
        // Each lookup below searches under the root for one id. When nothing is found, it throws
        // NullPointerException whose message ends with getResourceName of that id. The first
        // absence stops bind, so a layout missing both third_spinner and check_first reports only
        // third_spinner. A view found under an id but of another class fails with
        // ClassCastException at its assignment instead.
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
        
        // This local containerLayout is a lookup under container_layout, so it is a descendant
        // distinct from the root cast in the return statement.
        final RelativeLayout containerLayout = ViewBindings.findChildViewById(view, ResourceIds.container_layout);
        if (containerLayout == null) {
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
        
        final View dividerView = ViewBindings.findChildViewById(view, ResourceIds.divider_view);
        if (dividerView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.divider_view));
        }
        
        final LinearLayout rowLayoutH = ViewBindings.findChildViewById(view, ResourceIds.row_layout_h);
        if (rowLayoutH == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.row_layout_h));
        }
        
        // The local separatorView is resolved from spacer_view, so a layout that defines only
        // separator_view fails here.
        final View separatorView = ViewBindings.findChildViewById(view, ResourceIds.spacer_view);
        if (separatorView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.spacer_view));
        }
        
        // The root is cast only after all 27 lookups pass, and the constructor's 23 lookups
        // follow. A root that is not a RelativeLayout is therefore reported after any missing
        // descendant in this method, but before those checked in the constructor. Eight Spinner
        // and nine LinearLayout arguments share their types, so swapping two of one type still
        // compiles but binds each field to the other view.
        return new SettingsBinding(
            (RelativeLayout) view,
            titleText,
            messageText,
            firstSpinner,
            secondSpinner,
            dividerView,
            rowLayoutA,
            thirdSpinner,
            separatorView,
            rowLayoutB,
            fourthSpinner,
            rowLayoutC,
            fifthSpinner,
            rowLayoutD,
            sixthSpinner,
            rowLayoutE,
            rowLayoutF,
            checkFirst,
            seventhSpinner,
            rowLayoutG,
            checkSecond,
            eighthSpinner,
            rowLayoutH,
            checkThird,
            submitButton,
            infoText,
            optionsLayout,
            containerLayout
        );
    }

    /**
     * Finds a view that this binding requires, or throws as bind does for a missing view.
     */
    private static <T extends View> T requireView(View rootView, int id) {
        // This is the constructor's shared lookup, and it matches bind's failure message. It takes
        // the root explicitly because the rootView field is still unset at that point. In
        // requireView(rootView, ResourceIds.settings_usbCheck), the cast to CheckBox comes from
        // the type of the field the result is assigned to.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
