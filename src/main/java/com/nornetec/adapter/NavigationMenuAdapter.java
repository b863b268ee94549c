/*
 * Builds the navigation drawer list from the buckets, minus the one with code "ask", showing each
 * name in upper case and a new-feature badge on the "music" entry. A tap on a row's llMenu reports
 * the bucket through ClickItemPosition.clickOnItem with 0 as the first argument. When the caller's
 * list is non-empty, the adapter afterwards reads only its own filtered copy, so later changes to
 * the caller's list are not reflected.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.models.BucketDetails;

import java.util.ArrayList;
import java.util.Locale;

public class NavigationMenuAdapter extends RecyclerView.Adapter<NavigationMenuAdapter.ViewHolder> {
    private ArrayList<String> web;
    private Context context;
    private ArrayList<Integer> imageId;
    private ArrayList<Menu> menuList;
    private ArrayList<BucketDetails> bucketList;
    private int lastPosition = -1;
    private ClickItemPosition clickItemPosition;

    /**
     * Removes only the first bucket with code "ask", from a copy of the caller's list.
     */
    public NavigationMenuAdapter(Context context, ArrayList<BucketDetails> bucketList,
                                 ClickItemPosition itemPosition) {
        // The "ask" bucket is not shown in the navigation menu
        if (bucketList != null && bucketList.size() > 0) {
            // Example: [home, ask, music] becomes [home, music] while the caller keeps all three;
            // a null or empty list is stored as it is, and a null one makes getItemCount throw
            // NullPointerException.
            bucketList = new ArrayList<>(bucketList);
            for (int i = 0; i < bucketList.size(); i++) {
                // Putting the constant first keeps a bucket with a null code from throwing; break
                // stops after one removal, so no element that shifts into index i is skipped.
                if ("ask".equals(bucketList.get(i).code)) {
                    bucketList.remove(i);
                    break;
                }
            }
        }
        this.context = context;
        this.bucketList = bucketList;
        this.clickItemPosition = itemPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot false keeps the row's XML layout params, and RecyclerView attaches the view
        // itself.
        View v = layoutInflater.inflate(R.layout.nav_menu_drawer, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A null name throws NullPointerException at toUpperCase.
        String menuName = bucketList.get(position).name;
        // Locale.ENGLISH keeps upper-casing the same on every device locale.
        holder.tvMenuName.setText(menuName.toUpperCase(Locale.ENGLISH));

        // Both branches set visibility because a recycled holder keeps the badge state of its
        // previous bucket.
        if (bucketList.get(position).code != null && bucketList.get(position).code.equals("music")) {
            holder.tvNewFeature.setVisibility(View.VISIBLE);
        } else {
            holder.tvNewFeature.setVisibility(View.GONE);
        }

        holder.llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the holder's current adapter position, but the bucket captured at bind
                // time.
                clickItemPosition.clickOnItem(0, holder.getAdapterPosition(), bucketList.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return bucketList.size();
    }

    /**
     * Example: lastPosition -1 lets position 0 fade in and sets lastPosition to 0; rebinding 0
     * after scrolling back does not animate again.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMenu;
        private ImageView ivMenuIcon;
        private TextView tvMenuName, tvNewFeature;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each id must exist in nav_menu_drawer; a missing one leaves a null field and binding
            // throws.
            llMenu = (LinearLayout) itemView.findViewById(R.id.ll_menu);
            ivMenuIcon = (ImageView) itemView.findViewById(R.id.iv_menu_icon);
            tvMenuName = (TextView) itemView.findViewById(R.id.tv_menu_name);
            tvNewFeature = (TextView) itemView.findViewById(R.id.tv_new_feature);
        }
    }
}
