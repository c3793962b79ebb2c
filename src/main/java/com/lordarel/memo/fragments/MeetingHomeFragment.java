/*
 * Builds a two-page ViewPager, upcoming meetings then inbox, linked to a TabLayout. It picks the
 * starting page from the fragment arguments, and builds the pager either at once or after a 300 ms
 * delay. The floating button opens NewMeetingActivity with MEETING_TYPE set to MEETING_NEW.
 */
package com.lordarel.memo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordarel.memo.R;
import com.lordarel.memo.activities.NewMeetingActivity;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen: the upcoming meetings and the inbox in two tabs, and the button that creates a
 * meeting.
 */
public class MeetingHomeFragment extends Fragment implements View.OnClickListener {

    String TAG = MeetingHomeFragment.class.getName();

    /**
     * Index of the inbox page, matching the order in which setTabLayout adds the pages.
     */
    static final int TAB_INBOX = 1;

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        view.findViewById(R.id.fab).setOnClickListener(this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

        // No arguments or a missing count give page 0, and only a count of exactly 2 opens the
        // inbox; for example 2 gives page 1 but 3 gives page 0.
        Bundle args = getArguments();
        // 2 means several notifications came in, so the inbox opens first
        final int position = args != null && args.getInt(PUTEXTRACONSTANTS.NOTIFICATION_NOOF_MSGS, 1) == 2 ? TAB_INBOX : 0;
        // With MEETINGLIST_DELAY set, the pager is built 300 ms later on the main looper; without
        // it, the pager is built straight away.
        if (args != null && args.getBoolean(PUTEXTRACONSTANTS.MEETINGLIST_DELAY, false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setTabLayout(position);
                }
            }, 300);
        } else {
            setTabLayout(position);
        }
    }

    public void setTabLayout(int viewpagerPosition) {
        // a delayed call can arrive after detach
        if (isAdded()) {
            // Each call makes a new adapter and new page fragments, held by the child fragment
            // manager so they live and die with this fragment.
            Adapter viewpagerAdapter = new Adapter(getChildFragmentManager());
            viewpagerAdapter.add(new UpcomingMeetingListFragment(), getString(R.string.tab_upcoming_meetings));
            viewpagerAdapter.add(new InboxListFragment(), getString(R.string.tab_inbox));
            viewPager.setAdapter(viewpagerAdapter);
            // The page is chosen before the tabs are linked, so the tab strip starts on the same
            // page.
            viewPager.setCurrentItem(viewpagerPosition);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap starts a new activity; the listener is set only on the button, so the view is
        // not checked.
        Intent intent = new Intent(getActivity(), NewMeetingActivity.class);
        intent.putExtra(Constants.MEETING_TYPE, Constants.MEETING_NEW);
        startActivity(intent);
    }

    /**
     * Pager adapter with one page per added fragment, titled for the tabs.
     */
    public static class Adapter extends FragmentPagerAdapter {
        /**
         * Kept parallel to mTitles: add() appends to both, so index i holds a page and its title.
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void add(Fragment fragment, String title) {
            mFragments.add(fragment);
            mTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }
}
