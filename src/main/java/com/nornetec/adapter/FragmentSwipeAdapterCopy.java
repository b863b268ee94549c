/*
 * Builds each page on demand from item_swipe_album, choosing a locked or an open display from the
 * item's fields, and removes the page's view when the pager drops it. The page view itself serves
 * as the key object, which is why isViewFromObject compares by identity. The list is held by
 * reference, so changes to it show only after the pager is told that its data changed.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.Utils;

import java.util.ArrayList;

/**
 * The album's full-screen pager: one picture per page of the album's list. A tap on a page goes
 * to the host's clickOnItem with the list: 0 for a locked item (it asks to unlock), 1 for a video,
 * 3 for any other (it shows or hides the info bar).
 */
public class FragmentSwipeAdapterCopy extends PagerAdapter {
    private Context context;
    private ArrayList<BucketContentsData> list;
    private ClickItemPosition clickItemPosition;

    public FragmentSwipeAdapterCopy(Context context, ArrayList<BucketContentsData> list, ClickItemPosition clickItemPosition) {
        this.context = context;
        this.list = list;
        this.clickItemPosition = clickItemPosition;
    }

    public BucketContentsData getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_swipe_album, container, false);
        ImageView iv_swipe_photo = (ImageView) view.findViewById(R.id.iv_swipe_photo);
        ProgressBar main_progress = (ProgressBar) view.findViewById(R.id.main_progress);
        RelativeLayout relative_paid_lock = (RelativeLayout) view.findViewById(R.id.relative_paid_lock);
        TextView tv_content_cost = (TextView) view.findViewById(R.id.tv_content_cost);
        BucketContentsData data = list.get(position);
        final int type;
        // The lock is a string flag: only the exact text "true" counts as locked, so null or any
        // other value shows the open picture.
        if (data.locked != null && data.locked.equals("true")) {
            type = 0;
            relative_paid_lock.setVisibility(View.VISIBLE);
            // For example, 5 coins gives "Unlock with 5 hearts."; the cost label is set only on
            // locked pages.
            tv_content_cost.setText("Unlock with " + data.coins + " hearts.");
            ImageUtils.loadBlurImage2(iv_swipe_photo, Utils.getPhotoFromContent(data), main_progress);
        } else {
            // Only the exact type "video" maps to 1; every other unlocked type, null included,
            // maps to 3.
            type = "video".equals(data.type) ? 1 : 3;
            relative_paid_lock.setVisibility(View.GONE);
            ImageUtils.loadImage2(iv_swipe_photo, Utils.getPhotoFromContent(data), main_progress);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type and position are captured when the page is built, so the click reports them
                // as they were then, together with the whole list.
                clickItemPosition.clickOnItem(type, position, list);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
