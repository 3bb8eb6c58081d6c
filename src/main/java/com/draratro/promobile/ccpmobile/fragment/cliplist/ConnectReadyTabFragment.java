/*
 * Hosts a connection screen built from a ViewPager2, with swiping disabled and driven by a
 * TabLayout. In adapter order its five pages are a default device list, a QR connection page, a
 * Bluetooth list, an extended MTP page and an FTP connection page. onViewCreated picks the
 * starting page from the "current tab" argument, builds the pages, then wires the tab listener,
 * which activates and refreshes the chosen page and deactivates the page left. Back presses are
 * first offered to the current page; if unconsumed, the screen is replaced by the home fragment
 * under FlutterViewActivity or by the clip list otherwise.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.base.BaseActivity;
import app.binding.TabPagerBinding;
import app.camera.ConnectionMethod;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.roleview.RoleViewFactory;
import bluetooth.adapter.DevicePagerAdapter;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.BackListener;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyExtendedMtpFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyListFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyListFragment2;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConnectReadyTabFragment extends BaseFragment implements BackListener {

    private static final Logger logger = LoggerFactory.getLogger(ConnectReadyTabFragment.class);

    private TabLayout tabLayout = null;
    private ViewPager2 viewPager = null;
    private static final String TAG = "ConnectReadyTabFragment";
    /**
     * Index in adapter order, from 0 for the default list to 4 for FTP. It is set from the
     * argument before setupTabs reads it, and updated on each tab selection.
     */
    private int selectedTab = 0;
    /**
     * Holds the same pages at the same indices as the adapter, so a tab position indexes both.
     * Each page is cast to TabLifecycle when added, so every page class must implement it or
     * setupTabs throws ClassCastException.
     */
    private List<TabLifecycle> tabFragments = new ArrayList<>();
    private TabPagerBinding binding;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding = TabPagerBinding.bind(view);

        tabLayout = binding.tabLayout;
        viewPager = binding.viewPager;

        // With swiping off, pages change only through tab taps or setCurrentItem, which keeps the
        // TabLifecycle activate and deactivate calls in step with the visible page.
        viewPager.setUserInputEnabled(false);

        //入力方式によりデフォルトＴＡＢを設定
        selectedTab = 0;
        // Maps the name to an index: "QR" gives 1, "Bluetooth" 2 and "FTP" 4, all matched ignoring
        // case, while "EXTENDED MTP" must match exactly to give 3. A null or unmatched name keeps
        // 0, so "extended mtp" opens the default list.
        String tabName = (String) getSerializableArg(KEY_CURRENT_TAB);
        if (tabName != null) {
            if (tabName.equalsIgnoreCase("QR")) {
                selectedTab = 1;
            } else if (tabName.equalsIgnoreCase("Bluetooth")) {
                selectedTab = 2;
            } else if (tabName.equals("EXTENDED MTP")) {
                selectedTab = 3;
            }else if (tabName.equalsIgnoreCase("FTP")){
                selectedTab = 4;
            }
        }
        logger.info(
                "ConnectReadyTabFragment onViewCreated (tab pos: " + selectedTab + ")"
        );

        // setupTabs runs before setupTabListener, so the initial selection made while attaching
        // never reaches the listener; setupTabs activates the starting page itself.
        setupTabs();

        // TabSelectedListenerを設定
        setupTabListener();

        dispatchEvent(getString(ResourceIds2.connect_ready_title));
        getScreenController().setButtonVisible("back", false);

        // In landscape the portrait title just dispatched is replaced by the landscape_with_space
        // string and the tab strip is removed from layout, leaving only the page chosen from the
        // argument.
        if (isLandscape()) {
            dispatchEvent(getString(ResourceIds2.landscape_with_space));
            getScreenController().updateHeight();
            binding.tabLayout.setVisibility(View.GONE);
        } else {
            getScreenController().updateHeight();
        }

        // Backボタンを登録する
        registerBackCallback();
    }

    /**
     * Argument key for the tab name, which is stored as a serializable String and read through
     * getSerializableArg.
     */
    private static final String KEY_CURRENT_TAB = "current tab";

    /**
     * Builds the five pages and appends each to both the adapter and tabFragments in the same
     * step, so their indices stay equal. Reading "fragment params" from getArguments() requires
     * this fragment to have arguments, or a NullPointerException follows.
     */
    private void setupTabs() {
        tabFragments = new ArrayList<>();
        DevicePagerAdapter adapter = new DevicePagerAdapter(this);

        Fragment firstTab = new ConnectReadyListFragment(this);

        {
            // The default list, Bluetooth and extended MTP pages all receive the "fragment params"
            // value read from getArguments() unchanged.
            Bundle args = new Bundle();
            args.putSerializable(
                    "fragment params",
                    getArguments().getSerializable("fragment params")
            );
            firstTab.setArguments(args);
        }

        adapter.addFragment(firstTab);
        tabFragments.add((TabLifecycle) firstTab);

        //QR
        Fragment fourthTab = new ConnectionFragment(this);

        //Use params
        {
            Bundle args = new Bundle();
            HashMap<Object, Object> params = new HashMap<>();
            // The QR and FTP pages are the same ConnectionFragment class, told apart only by this
            // fresh one-entry map, here KEY_CONNECT_TYPE mapped to ConnectionMethod.Qr, instead of
            // the inherited params.
            FragmentParam cParam = new FragmentParam("KEY_CONNECT_TYPE", ConnectionMethod.Qr);
            params.put(cParam.getKey(), cParam.getValue());
            args.putSerializable("fragment params", params);
            fourthTab.setArguments(args);
        }
        adapter.addFragment(fourthTab);
        tabFragments.add((TabLifecycle) fourthTab);
        //bluetooth
        Fragment secondTab = new ConnectReadyListFragment2(this);
        {
            Bundle args = new Bundle();
            args.putSerializable(
                    "fragment params",
                    getArguments().getSerializable("fragment params")
            );
            secondTab.setArguments(args);
        }
        // Added third, so the Bluetooth page sits at index 2, matching both the "Bluetooth"
        // argument and getIndexText(2).
        adapter.addFragment(secondTab);
        tabFragments.add((TabLifecycle) secondTab);
        //extended mtp
        Fragment fifthTab = new ConnectReadyExtendedMtpFragment(this);
        {
            Bundle args = new Bundle();
            args.putSerializable(
                    "fragment params",
                    getArguments().getSerializable("fragment params")
            );

            fifthTab.setArguments(args);
        }
        adapter.addFragment(fifthTab);
        tabFragments.add((TabLifecycle) fifthTab);

        //FTP
        Fragment thirdTab = new ConnectionFragment(this);
        {
            Bundle args = new Bundle();
            HashMap<Object, Object> params = new HashMap<>();
            // Same one-entry map as the QR page but with ManualFTP; added last, so this page is
            // index 4.
            FragmentParam cParam = new FragmentParam("KEY_CONNECT_TYPE", ConnectionMethod.ManualFTP);
            params.put(cParam.getKey(), cParam.getValue());
            args.putSerializable("fragment params", params);
            thirdTab.setArguments(args);
        }

        adapter.addFragment(thirdTab);
        tabFragments.add((TabLifecycle) thirdTab);

        viewPager.setAdapter(adapter);

        // TabLayoutとViewPager2を連携
        new TabLayoutMediator(tabLayout, viewPager, this::configureTab).attach();
        // setScrollPosition only moves the indicator; setCurrentItem without smooth scrolling
        // jumps straight to the page, and the attached mediator then selects the matching tab.
        tabLayout.setScrollPosition(selectedTab, 0.0F, true);
        viewPager.setCurrentItem(selectedTab, false);
        // Called directly because the selection listener is not registered yet; without it the
        // starting page would not be activated until the user changed tabs.
        tabFragments.get(selectedTab).activate();
    }

    /**
     * Called by the mediator once per adapter position when it attaches, to label each tab.
     */
    private void configureTab(TabLayout.Tab tab, int position) {
        // TabLayoutの各タブにテキストを設定
        String tabText = getIndexText(position);

        tab.setText(tabText);
    }

    /**
     * The order here must match the adapter order built in setupTabs; a position outside 0 to 4
     * gets an empty label.
     */
    private String getIndexText(int pos) {
        String tabText = "";
        if (pos == 0) {
            tabText = getString(ResourceIds2.tab_title_default);
        } else if (pos == 1) {
            tabText = getString(ResourceIds2.tab_title_qr);
        } else if (pos == 2) {
            tabText = getString(ResourceIds2.tab_title_bluetooth);
        }else if (pos == 3){
            tabText = getString(ResourceIds2.extended);
        } else if (pos == 4) {
            tabText = getString(ResourceIds2.tab_title_ftp);
        }
        return tabText;
    }

    /**
     * Replaces this screen with a new ClipListFragment2 and hands on the same "fragment params".
     * The host must be a ClipListActivity or the cast throws.
     */
    private void openClipListActivity() {
        ClipListActivity activity = ((ClipListActivity) requireActivity());
        activity.setFragment(
                new ClipListFragment2(),
                ObjectUtils.castUnchecked(
                        requireArguments().getSerializable("fragment params")
                ),
                "ClipListFragment"
        );
    }

    /**
     * Same as openClipListActivity but for the home fragment from RoleViewFactory, so any
     * BaseActivity host is enough.
     */
    private void openHomeActivity() {
        BaseActivity activity = ((BaseActivity) requireActivity());
        activity.setFragment(
                RoleViewFactory.createHomeFragment(),
                ObjectUtils.castUnchecked(
                        requireArguments().getSerializable("fragment params")
                ),
                "HomeViewFragment"
        );
    }

    private void registerBackCallback() {
        // The callback is enabled from creation and bound to the view lifecycle owner, so it takes
        // every back press while the view exists and is removed when the view is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed.");

                int position = tabLayout.getSelectedTabPosition();
                Fragment fragment = ((DevicePagerAdapter) viewPager.getAdapter())
                        .getFragment(position);

                // A page returning true has consumed the press. The extended MTP page counts as
                // consuming it whenever isUsbEnabled() is true, and any other page type leaves
                // handled false.
                boolean handled = false;
                if (fragment instanceof ConnectReadyListFragment) {
                    handled = ((ConnectReadyListFragment) fragment)
                            .handleBackPressed();
                } else if (fragment instanceof ConnectionFragment) {
                    handled = ((ConnectionFragment) fragment).onBackPressed2();
                } else if (fragment instanceof ConnectReadyListFragment2) {
                    handled = ((ConnectReadyListFragment2) fragment).handleBackPressed();
                } else if (fragment instanceof ConnectReadyExtendedMtpFragment) {
                    handled = ((ConnectReadyExtendedMtpFragment) fragment).isUsbEnabled();
                }

                // An unconsumed press leaves the screen: home when the host is a
                // FlutterViewActivity, the clip list otherwise.
                if (!handled) {
                    if (requireActivity() instanceof FlutterViewActivity) {
                        openHomeActivity();
                    } else {
                        openClipListActivity();
                    }
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Only the title follows orientation changes; tab strip visibility and the back button are set
     * once, in onViewCreated.
     */
    private void updateTitle() {
        if (isLandscape()) {
            dispatchEvent(getString(ResourceIds2.landscape_with_space));
        } else {
            dispatchEvent(getString(ResourceIds2.connect_ready_title));
        }
    }

    private void setupTabListener() {
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                logger.info("onTabReselected " + tab.getPosition());
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                logger.info("onTabSelected " + tab.getPosition());

                // The index from tab.getPosition() selects both the tabFragments entry and the strip child,
                // so both must follow adapter order.
                selectedTab = tab.getPosition();
                TabLifecycle lifecycle = tabFragments.get(tab.getPosition());
                // Every selection activates and then refreshes the page, including a reselection
                // of the page that setupTabs already activated.
                lifecycle.activate();
                lifecycle.refresh();
                // Reaches into the TabLayout's own views: child 0 is taken as the tab strip, each
                // tab view as a LinearLayout and its child 1 as the label. A different tab view
                // layout would throw ClassCastException or NullPointerException here.
                LinearLayout linearLayout = (LinearLayout) ((ViewGroup) binding.tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                TextView textView = (TextView) linearLayout.getChildAt(1);
                // Bold is derived from the label's current typeface, while onTabUnselected passes
                // a null family, so an unselected label falls back to the default typeface.
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                logger.info("onTabUnselected " + tab.getPosition());

                TabLifecycle lifecycle = tabFragments.get(tab.getPosition());
                lifecycle.deactivate();
                LinearLayout linearLayout =
                        (LinearLayout) ((ViewGroup) binding.tabLayout.getChildAt(0)).getChildAt(tab.getPosition());
                TextView textView = (TextView) linearLayout.getChildAt(1);
                textView.setTypeface(null, Typeface.NORMAL);
            }
        });
    }


    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[] {
                ContentOption.CONTENTS_WITHOUT_CONNECT,
                ContentOption.OPTION_HEADER
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_connect_ready_tab;
    }


    /**
     * Mirrors the registered back callback for back events that arrive through BackListener. Here
     * callSuper stays true when no page consumed the press.
     */
    @Override
    public void onBack() {
        logger.info(
                "[{}] back key pressed.",
                TAG
        );

        int position =
                tabLayout.getSelectedTabPosition();
        Fragment fragment =
                ((DevicePagerAdapter) viewPager.getAdapter())
                        .getFragment(position);
        boolean callSuper = true;

        if (fragment instanceof ConnectReadyListFragment) {
            callSuper =
                    !((ConnectReadyListFragment) fragment)
                            .handleBackPressed();
        } else if (fragment instanceof ConnectionFragment) {
            callSuper =
                    !((ConnectionFragment) fragment)
                            .onBackPressed2();
        } else if (fragment instanceof ConnectReadyListFragment2) {
            callSuper =
                    !((ConnectReadyListFragment2) fragment)
                            .handleBackPressed();
        } else if (fragment instanceof ConnectReadyExtendedMtpFragment) {
            callSuper = !((ConnectReadyExtendedMtpFragment) fragment).isUsbEnabled();
        }

        if (callSuper) {
            if (requireActivity() instanceof FlutterViewActivity) {
                openHomeActivity();
            } else {
                openClipListActivity();
            }
        }
    }

    @Override
    public void onAction(String action){
        // A "back" action skips the page delegation and always leaves the screen; any other action
        // goes to BaseFragment.
        if ("back".equals(action)){
            if (getActivity() instanceof FlutterViewActivity) {
                openHomeActivity();
            } else {
                openClipListActivity();
            }
        } else {
            super.onAction(action);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateTitle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // TabLifecycle interface for fragment communication
    public interface TabLifecycle {
        void activate();

        void refresh();

        void deactivate();
    }
}
