/*
 * Shows one tab for each kind of choice that the host activity's choosePermission allows, in the
 * fixed order people, position, department. It keeps a reference to each page it creates so that
 * refresh and load calls can be passed on to it. Until onLoadPages has run, all three references
 * are null, so notifyAdapter and onLoadData do nothing.
 */
package cn.oa.android.app.component.choose.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.base.SlidingTabFragmentBaseEx;

import java.util.ArrayList;
import java.util.List;

public class ListFragment extends SlidingTabFragmentBaseEx {
    HomeActivity activity;

    ChoosePeopleFragment peopleFragment = null;
    SupChooseListFragment departmentFragment = null;

    SupChooseListFragment positionFragment = null;

    /**
     * Refreshes every page that was created; a page whose permission was missing stays null and is
     * skipped.
     */
    public void notifyAdapter() {
        if (peopleFragment != null)
            peopleFragment.notifyAdapter();
        if (departmentFragment != null)
            departmentFragment.notifyAdapter();
        if (positionFragment != null)
            positionFragment.notifyAdapter();
    }

    /**
     * Refreshes only the people page and leaves the position and department lists alone.
     */
    public void notifyChoosePeople() {
        if (peopleFragment != null)
            peopleFragment.notifyAdapter();
    }

    public void onLoadData() {
        if (peopleFragment != null)
            peopleFragment.onLoadData();
        if (departmentFragment != null)
            departmentFragment.onLoadData();
        if (positionFragment != null)
            positionFragment.onLoadData();
    }

    @Override
    public void onPostLoad() {

    }

    @Override
    protected void onLoadPages() {

        // The cast means this fragment works only inside HomeActivity, whose choosePermission
        // decides which pages are built below.
        activity = (HomeActivity) getActivity();

        List<String> titleList = new ArrayList<String>();
        List<Fragment> listFragment = new ArrayList<Fragment>();

        // Titles and fragments are added in pairs, so titleList index i labels listFragment index
        // i for setFragmentPages.
        if (activity.choosePermission.contains("p_member")) {
            titleList.add("选人");
            Bundle bundle = getArguments();
            peopleFragment = FragmentBase.newInstance(getActivity(), ChoosePeopleFragment.class, bundle);
            listFragment.add(peopleFragment);
        }
        if (activity.choosePermission.contains("p_position")) {
            titleList.add("选职务");
            // The position page gets a copy of the arguments with chooseTyoe 2, so writing its
            // type leaves the shared argument bundle unchanged.
            Bundle positionBundle = new Bundle(getArguments());
            positionBundle.putInt("chooseTyoe", 2);
            positionFragment = FragmentBase.newInstance(getActivity(), SupChooseListFragment.class, positionBundle);
            listFragment.add(positionFragment);
            // Any position or department page switches the host's selected bar off.
            activity.setSelectedBarVisibility(false);
        }
        if (activity.choosePermission.contains("p_department")) {
            titleList.add("选部门");
            // Unlike the position page, this page writes max_select_count and chooseTyoe 1
            // straight into the fragment's own argument bundle, not into a copy.
            Bundle departmentBundle = getArguments();
            departmentBundle.putInt("max_select_count", activity.getMaxSelectNum());
            departmentBundle.putInt("chooseTyoe", 1);

            departmentFragment = FragmentBase.newInstance(getActivity(), SupChooseListFragment.class, departmentBundle);
            listFragment.add(departmentFragment);
            activity.setSelectedBarVisibility(false);
        }

        // With exactly one page the tab strip is hidden; for example, only p_member gives a single
        // people page with no tabs.
        if (titleList.size() == 1) {
            getSlidingTabView().getTabLayout().setVisibility(View.GONE);
        }
        // The title bar shows the first page's label; with no permissions the title is left as it
        // was and empty lists are passed on.
        if (titleList.size() > 0) {
            activity.getTitleBar().setTitleText(titleList.get(0));
        }

        setFragmentPages(titleList, listFragment);
    }
}
