/*
 * Pager adapter for the sign-up pages, built from an ordered list of SignUpBaseFragment classes
 * registered with addFragment. getItem creates a new instance of the class at a position through
 * its no-argument constructor, and getCount is the number of registered classes. getFragment
 * returns the page instance that the pager holds or creates for a container and index.
 */
package com.ralrevel.dating.feature.signup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ralrevel.dating.app.ILoveFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for sign up view pager
 */
public class SignUpViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Class<? extends SignUpBaseFragment>> fragmentClasses
            = new ArrayList<Class<? extends SignUpBaseFragment>>();

    public SignUpViewPagerAdapter(ILoveFragmentActivity context) {
        super(context.getSupportFragmentManager());
    }

    /**
     * Pages appear in the order they are added; a class added twice gives two pages.
     */
    public void addFragment(Class<? extends SignUpBaseFragment> fragmentClass) {
        fragmentClasses.add(fragmentClass);
    }

    public SignUpBaseFragment getFragment(ViewGroup container, int index) {
        return (SignUpBaseFragment) instantiateItem(container, index);
    }

    @Override
    public int getItemPosition(Object object) {
        // Positions are always reported as unchanged, so the pager keeps its existing pages even
        // after notifyDataSetChanged.
        return POSITION_UNCHANGED;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment currentFragment;
        try {
            Class<? extends Fragment> fragmentClass = fragmentClasses.get(position);
            currentFragment = fragmentClass.newInstance();
        } catch (Exception e) {
            // Any failure, such as an index out of range or a class without a public no-argument
            // constructor, is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return currentFragment;
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }
}
