/*
 * Serves three fixed fragments to a pager. Pages 0, 1 and 2 return the first, second and third
 * fragment given at construction, in that order.
 */
package com.mideto.remittance.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragViewPagerAdapter extends FragmentPagerAdapter {

    Fragment firstFragment;
    Fragment secondFragment;
    Fragment thirdFragment;
    /**
     * Fixed page count; getCount reports it and getItem accepts only positions below it.
     */
    int pageCount = 3;

    public FragViewPagerAdapter(FragmentManager manager, Fragment firstFragment, Fragment secondFragment, Fragment thirdFragment) {
        super(manager);
        this.firstFragment = firstFragment;
        this.secondFragment = secondFragment;
        this.thirdFragment = thirdFragment;
    }

    @Override
    public int getCount() {

        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {


        // Positions outside 0 to 2 fall through and return null instead of throwing.
        if (position >= 0 && pageCount > position) {
            switch (position) {
                case 0:
                    return firstFragment;
                case 1:
                    return secondFragment;
                case 2:
                    return thirdFragment;
            }
        }
        return null;
    }
}
