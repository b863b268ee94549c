/*
 * Supplies a fixed list of fragments to a view pager and titles each page from the shared bucket
 * list held by SingletonUserInfo, upper-cased in the device locale. The page count comes from the
 * fragment list, so the caller must keep that list in the same order and length as the singleton's
 * bucket list.
 */
package com.nornetec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.nornetec.commonclasses.SingletonUserInfo;

import java.util.ArrayList;
import java.util.Locale;

public class BucketMenuAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragmentsList;

    public BucketMenuAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
        super(fm);
        this.fragmentsList = fragmentsList;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is read by index from the singleton's bucket list, not from fragmentsList, so
        // a position past the end of the bucket list fails here.
        return SingletonUserInfo.getInstance().getBucketDataList().get(position).name.toUpperCase(Locale.getDefault());
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            // A NullPointerException from the base class is caught and printed to standard output
            // instead of propagating to the pager.
            super.finishUpdate(container);
        } catch (NullPointerException nullPointerException){
            System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }

    }
}
