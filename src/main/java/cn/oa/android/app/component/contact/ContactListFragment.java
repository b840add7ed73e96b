/*
 * Builds the pages under the picker's single tab. When the activity's permission string contains
 * "p_member", it adds one ContactFragment and uses its title as the screen title. notifyAdapter
 * and notifyChoosePeople both just re-bind that fragment's rows, and they do nothing before
 * onLoadPages has created it.
 */
package cn.oa.android.app.component.contact;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.oa.android.support.app.base.SlidingTabFragmentBaseEx;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends SlidingTabFragmentBaseEx {

    ContactFragment contactFragment = null;
    ContactActivity contactActivity;


    public void notifyAdapter() {
        if (contactFragment != null) {
            contactFragment.notifyAdapter();
        }
    }

    public void notifyChoosePeople() {
        if (contactFragment != null) {
            contactFragment.notifyAdapter();
        }
    }

    @Override
    protected void onLoadPages() {

        contactActivity = (ContactActivity) getActivity();

        List<String> titles = new ArrayList<String>();
        List<Fragment> fragments = new ArrayList<Fragment>();

        // 选人
        if (contactActivity.choosePermission
                .contains("p_member")) {
            titles.add("选人");
            contactFragment = new ContactFragment();
            fragments.add(contactFragment);
        }

        // A single page needs no tab strip, so the strip is hidden; with zero pages it stays
        // visible.
        if (titles.size() == 1) {
            getSlidingTabView().getTabLayout().setVisibility(View.GONE);
        }

        // Without "p_member", titles is empty here and no title is set.
        if (!titles.isEmpty()) {
            contactActivity.getTitleBar().setTitleText(titles.get(0));
        }

        setFragmentPages(titles, fragments);

    }

    public void onLoadData() {

    }

    @Override
    public void onPostLoad() {

    }

}
