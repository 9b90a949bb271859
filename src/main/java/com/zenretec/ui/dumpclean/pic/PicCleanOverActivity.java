/*
 * Hosts the finish screen shown after picture cleaning: a blue status bar, a titled bar with its
 * right action hidden and a back button, and a PicCleanOverFragment2 built with 0L in the content
 * area.
 */
package com.zenretec.ui.dumpclean.pic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class PicCleanOverActivity extends ImmersiveActivity {
    private static final String FRAGMENT_TAG = "PicCleanOverFragment";

    @Override
    protected int getStatusBarColorRes() {
        return R.color.main_blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_over);
        setupTitleBar();
        showOverFragment();
    }

    /**
     * Any fragment already holding the tag, such as one the system restored on re-creation, is
     * removed in the same transaction as the add, so only one copy stays. commitAllowingStateLoss
     * commits even after state has been saved, at the cost of that change not being saved.
     */
    private void showOverFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment oldFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        // Always passes 0L, so the hosted screen gets no cleaned size from this activity.
        Fragment newFragment = PicCleanOverFragment2.newInstance(0L);
        transaction.add(R.id.ll_content, newFragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void setupTitleBar() {
        TextView titleText = findViewSafely(R.id.tv_title);
        titleText.setText(R.string.pic_clean);
        View rightView = findViewSafely(R.id.prl_right);
        rightView.setVisibility(View.GONE);
        findViewAndSetClick(R.id.ib_top_back, PicCleanOverActivity.this::onBackClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
