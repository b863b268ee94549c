/*
 * Lays out the home-screen bucket menu as RecyclerView cells, one per BucketDetails. Active
 * buckets whose code is not "ask", "top-fans" or "music" show their name in English upper case
 * with a divider and a minimum height of a quarter of the screen height left after 56dp; those
 * three codes hide both. Taps on a cell's layout hand the bucket and its adapter position to
 * ClickItemPosition.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nornetec.R;
import com.nornetec.activity.HomeScreen;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.models.BucketDetails;
import com.nornetec.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

public class FragMenuAdapter extends RecyclerView.Adapter<FragMenuAdapter.ViewHolder> {
    private Context context;
    private DisplayImageOptions options;
    private ArrayList<String> web;
    private ArrayList<Integer> menuImage;
    private ClickItemPosition clickItemPosition;
    private ArrayList<BucketDetails> bucketList;

    public FragMenuAdapter(Context context, ArrayList<BucketDetails> bucketList,ArrayList<Integer> menuImage,ClickItemPosition clickItemPosition) {
        this.context = context;
        this.bucketList = bucketList;
        this.menuImage = menuImage;
        this.clickItemPosition = clickItemPosition;
        // Ids are the positions themselves (see getItemId), so an item's id follows its index, not
        // the bucket.
        setHasStableIds(true);
        initImageDisplayLoader();
    }

    /**
     * Universal Image Loader options: cache in memory and on disk, RGB_565 bitmaps at two bytes
     * per pixel, a 100 ms fade-in, and EXIF orientation applied.
     */
    private void initImageDisplayLoader() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100))
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_home_view_two, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Inactive buckets skip this block, leaving the cell's views as inflated or last bound; a
        // null status throws NullPointerException here.
        if(bucketList.get(position).status.equalsIgnoreCase("active")){
            // These three codes hide both the name and the divider and set no minimum height.
            if(bucketList.get(position).code.equals("ask") ||
                    bucketList.get(position).code.equals("top-fans") ||
                    bucketList.get(position).code.equals("music")){
                holder.tv_menuname.setVisibility(View.GONE);
                holder.view_div_line.setVisibility(View.GONE);
            }else {
                String menuName = bucketList.get(position).name;
                holder.tv_menuname.setText(menuName.toUpperCase(Locale.ENGLISH));
                holder.view_div_line.setVisibility(View.VISIBLE);
                // The result is floored by the int cast; if dp2px(56) returns 168 px and
                // rootHeight is 1920, the height is (1920 - 168) / 4 = 438 px.
                int calculatedHeight = (int) (((HomeScreen.rootHeight - Utils.dp2px(56,context))/4f));
                holder.tv_menuname.setMinimumHeight(calculatedHeight);

            }
        }


        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index passed is read at tap time from getAdapterPosition, while the bucket
                // is the one captured at bind time.
                clickItemPosition.clickOnItem(0,holder.getAdapterPosition(),bucketList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return bucketList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only hands a recycled holder back
        // to the same position.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_menuname;
        private LinearLayout ll_layout;
        private ProgressBar main_progress;
        private View view_div_line;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tv_menuname = itemLayoutView.findViewById(R.id.tv_menuName);
            ll_layout = itemLayoutView.findViewById(R.id.ll_layout);
            view_div_line = itemLayoutView.findViewById(R.id.view_div_line);

        }
    }
}
