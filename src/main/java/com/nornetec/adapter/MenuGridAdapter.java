/*
 * Fills a grid of tiles, one per BucketDetails, each showing the bucket's upper-cased name over an
 * image view tinted with the app_bar colour. Tapping a tile reports the bucket through
 * ClickItemPosition.clickOnItem with 1 as the first argument, where NavigationMenuAdapter passes
 * 0. The bucket list is held by reference, so any change to it needs a matching notify call.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.models.BucketDetails;

import java.util.ArrayList;
import java.util.Locale;

public class MenuGridAdapter extends RecyclerView.Adapter<MenuGridAdapter.ViewHolder> {
    private ArrayList<String> web;
    private Context context;
    private ArrayList<Integer> imageId;
    private ArrayList<BucketDetails> bucketList;
    /**
     * Highest position setAnimation has animated so far; starting at -1 lets position 0 animate
     * first.
     */
    private int lastPosition = -1;
    private ClickItemPosition clickItemPosition;

    public MenuGridAdapter(Context context, ArrayList<BucketDetails> bucketList, ArrayList<Integer> imageId,
                           ClickItemPosition itemPosition) {
        this.context = context;
        this.bucketList = bucketList;
        this.imageId = imageId;
        this.clickItemPosition = itemPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating with a null parent drops the layout_ params on the row's root element, so the
        // layout manager supplies default ones.
        View v = layoutInflater.inflate(R.layout.row_menu_grid_item, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.iv_menu.setBackgroundColor(context.getResources().getColor(R.color.app_bar));

        // Only active buckets get a label; the "ask" and "favourite" buckets hide it. A recycled
        // holder first loses the previous bucket's label and hidden state.
        holder.tv_menu_name.setText("");
        holder.tv_menu_name.setVisibility(View.VISIBLE);
        // Inactive buckets keep a visible but empty label; a null status or code throws
        // NullPointerException.
        if (bucketList.get(position).status.equalsIgnoreCase("active")) {
            if (!bucketList.get(position).code.equals("ask")
                    && !bucketList.get(position).code.equals("favourite")) {
                // Locale.ENGLISH keeps upper-casing the same whatever the device locale, e.g.
                // "live" always gives "LIVE".
                holder.tv_menu_name.setText(bucketList.get(position).name.toUpperCase(Locale.ENGLISH));
            } else {
                holder.tv_menu_name.setVisibility(View.GONE);
            }
        }

        holder.iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bucket is taken from the position captured at bind time, while the reported
                // index is the holder's current adapter position.
                clickItemPosition.clickOnItem(1, holder.getAdapterPosition(), bucketList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return bucketList.size();
    }

    /**
     * Example: with lastPosition at 4, binding position 5 fades in and raises lastPosition to 5,
     * while a later bind of position 2 shows no animation.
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
        public TextView tv_menu_name;
        public ImageView iv_menu;

        public ViewHolder(View view) {
            super(view);
            tv_menu_name = (TextView) itemView.findViewById(R.id.tv_menu_name);
            iv_menu = (ImageView) itemView.findViewById(R.id.iv_menu);
        }
    }

}
