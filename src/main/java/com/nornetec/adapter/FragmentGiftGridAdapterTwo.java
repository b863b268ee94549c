/*
 * Feeds a grid of gift cells from an array of GridItemsCopy, each wrapping a GoLiveGiftsItem with
 * an id. getView reuses cells through a ViewHolder kept in the view's tag, loads the gift
 * thumbnail, shows its coin cost and outlines the cell whose item is the same object as
 * GoLivePubNub.giftsPackItem. Callers replace the array with setItems and then call
 * notifyDataSetChanged to redraw.
 */
package com.nornetec.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.activity.GoLivePubNub;
import com.nornetec.models.GridItemsCopy;
import com.nornetec.models.sqlite.GoLiveGiftsItem;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.ViewUtils;

public class FragmentGiftGridAdapterTwo extends BaseAdapter {

    private final LayoutInflater mInflater;
    private GridItemsCopy[] items;
    private Context context;

    public FragmentGiftGridAdapterTwo(Context context, GridItemsCopy[] items) {
        // The inflater is fetched once from the context's system service and reused for every new
        // cell.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;

    }

    public GridItemsCopy[] getItems() {
        return items;
    }

    public void setItems(GridItemsCopy[] items) {
        this.items = items;
    }

    public int getCount() {
        // A null array counts as empty.
        return items != null ? items.length : 0;
    }

    public GoLiveGiftsItem getItem(int i) {
        // A null array or an index outside 0 to count-1 returns null instead of throwing;
        // getItemId returns 0 in the same cases.
        if (items != null && i >= 0 && i < getCount()) {
            return items[i].item;
        }
        return null;
    }

    public long getItemId(int i) {
        if (items != null && i >= 0 && i < getCount()) {
            return items[i].id;
        }
        return 0;
    }

    /**
     * Context.getDrawable, used for the outline, needs API 21 or above.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A cell is inflated only when the grid has none to reuse; otherwise its holder is read
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_grid_gift, parent, false);

            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.item_grid_image);
            holder.textTitle = convertView.findViewById(R.id.item_grid_title);
            holder.textCost = convertView.findViewById(R.id.item_grid_cost);

            holder.linear_outline = convertView.findViewById(R.id.linear_outline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image loads only for a non-null thumb; otherwise a recycled cell is cleared.
        if(items[position].item.thumb != null)
        ImageUtils.loadImage(holder.imageView,items[position].item.thumb != null ? items[position].item.thumb : "");
        else holder.imageView.setImageDrawable(null);
        ViewUtils.setText(holder.textCost,""+items[position].item.coins != null? ""+items[position].item.coins : "");

        // Identity comparison: only the very object held in GoLivePubNub.giftsPackItem gets the
        // border, and every other cell clears it so a reused cell drops an old outline.
        if(items[position].item == GoLivePubNub.giftsPackItem){
            holder.linear_outline.setBackground(context.getDrawable(R.drawable.grid_border));
        }else{
            holder.linear_outline.setBackground(null);
        }


        return convertView;
    }





    /**
     * Defers to the base class, which tells the attached grid to ask again for the count and the
     * views.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public class ViewHolder {

        public ImageView imageView;
        public TextView textTitle;
        public TextView textCost;
        public LinearLayout linear_outline;
    }
}
