/*
 * Shows the Go Plus settings and sessions pages in a ViewPager linked to a two-tab TabLayout.
 * FragmentListAdapter is an inner class of MainTabActivity, so it needs an activity instance, and
 * the cast fails if this fragment is hosted by any other activity.
 */
package com.lorretro.gocompanion.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorretro.gocompanion.MainTabActivity;
import com.lorretro.gocompanion.R;

/**
 * The Go Plus tab: the settings and the sessions of the Go Plus as two pages with their own tabs.
 */
public class GoPlusFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_go_plus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager pager = view.findViewById(R.id.go_plus_pager);
        TabLayout tabs = view.findViewById(R.id.go_plus_tabs);

        // The child fragment manager ties the two pages to this fragment's lifecycle rather than
        // the activity's.
        MainTabActivity.FragmentListAdapter adapter =
                ((MainTabActivity) requireActivity()).new FragmentListAdapter(getChildFragmentManager());
        adapter.addFragment(new GoPlusSettingsFragment());
        adapter.addFragment(new GoPlusSessionsFragment());
        pager.setAdapter(adapter);

        // Tabs are added by hand, not taken from the adapter, so their order must match the
        // addFragment order above: settings at 0, sessions at 1.
        tabs.addTab(tabs.newTab().setText(R.string.tabGoPlusSettings));
        tabs.addTab(tabs.newTab().setText(R.string.tabGoPlusSessions));
        // The two listeners keep both views in step: a tab tap moves the pager, and a swipe
        // selects the matching tab.
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager));
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
    }
}
