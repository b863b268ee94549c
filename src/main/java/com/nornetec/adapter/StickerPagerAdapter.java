/*
 * Serves the given FragmentStickers list to a ViewPager in list order, with a page count equal to
 * the list size. The list is kept by reference, not copied.
 */
package com.nornetec.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nornetec.fragment.FragmentStickers;

import java.util.List;

/**
 * Pager adapter of the sticker panel: one FragmentStickers page per group of stickers.
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {

    private List<FragmentStickers> fragmentsList;

    public StickerPagerAdapter(FragmentManager fm, List<FragmentStickers> fragmentsList) {
        super(fm);
        this.fragmentsList = fragmentsList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }
}
