/*
 * After the seek bar draws, moves timeCodeView's left and right margins to positions the seek bar
 * derives from the current margins and its in/out display, keeping the top and bottom margins. It
 * reads the fragment's package-private views directly; onMetadataLoaded attaches it only after
 * bindViews has set them.
 */
package com.draratro.promobile.ccpmobile.fragment.player;

import android.widget.LinearLayout;

import com.draratro.promobile.ccpmobile.common.ui.parts.ElteVioPlayerSeekBar;

class PlayerSeekBarLayoutListener implements ElteVioPlayerSeekBar.SeekBarDrawListener {
    final ElteVioPlayerFragment mFragment;

    PlayerSeekBarLayoutListener(ElteVioPlayerFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onDrawn() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFragment.timeCodeView.getLayoutParams();

        int top = lp.topMargin;
        int bottom = lp.bottomMargin;
        int right = lp.rightMargin;
        int left = lp.leftMargin;
        ElteVioPlayerFragment.getLogger().debug(
                "left:"   + mFragment.seekBar.getLeftInOutX(left) +
                " right:" + mFragment.seekBar.getRightInOutX(right)
        );
        lp.setMargins(
                mFragment.seekBar.getLeftInOutX(left),  // left
                top,
                mFragment.seekBar.getRightInOutX(right),
                bottom
        );
        mFragment.timeCodeView.setLayoutParams(lp);
    }
}
