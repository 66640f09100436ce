/*
 * Scrolling-view behavior for a view placed under an AppBarLayout that also sets the view's bottom
 * padding to the part of the app bar's scroll range still on screen. On each app bar move the
 * inherited offset logic runs first, then the padding is recomputed, and layout is requested only
 * when it changed.
 */
package com.lorretro.gocompanion.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * Set from the first dependency seen and reused for every later call.
     */
    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixScrollingFooterBehavior() { }

    private int calculateBottomPadding(AppBarLayout abl) {
        // Example: scroll range 200 with the bar at top -50 gives padding 150; fully collapsed at
        // top -200 gives 0.
        return abl.getTotalScrollRange() + abl.getTop();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        boolean consume = false;

        if(appBarLayout == null) {
            appBarLayout = (AppBarLayout)dependency;
        }

        consume = super.onDependentViewChanged(parent, child, dependency);

        int bottomPadding = calculateBottomPadding(appBarLayout);
        if(bottomPadding != child.getPaddingBottom()) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), bottomPadding);
            child.requestLayout();
            consume = true;
        }

        return consume;
    }

}
