/*
 * Shows a leaderboard of top fans in a RecyclerView, one row per fan with a name and avatar. At
 * most ten rows are shown, capped by getItemCount, so a longer list only ever shows its first ten
 * entries. Row holders are marked non-recyclable, and both the view type and the item id equal the
 * position. Together these give each row a fresh, dedicated holder.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.customui.CircleImageView;
import com.nornetec.models.sqlite.TopFansLeaderboard;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.ViewUtils;

import java.util.List;

public class TopFanAdapterCopy extends RecyclerView.Adapter<TopFanAdapterCopy.ViewHolder> {

    private Context mContext;
    private List<TopFansLeaderboard> fansList;
    /**
     * Bounds of the row count: minSize is the lower bound and the count for a null list, and size
     * is the cap.
     */
    private int minSize = 0;
    private int size = 10;

    public TopFanAdapterCopy(Context context, List<TopFansLeaderboard> fansList) {
        this.mContext = context;
        this.fansList = fansList;
    }

    @Override
    public TopFanAdapterCopy.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fans, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Keeps this holder out of the recycling pool, so a row never shows an image or name left
        // over from another fan.
        holder.setIsRecyclable(false);
        // The count is only above 0 when the list is non-empty, and this check makes an empty list
        // bind nothing.
        if (fansList.size() > 0) {
            TopFansLeaderboard data = fansList.get(position);
            if (data != null) {
                if (data.first_name != null) {
                    if (data.first_name.contains(" ")) {
                        // Only the first space-separated word is shown, for example "A B" shows
                        // "A". A leading space yields an empty first word, and a name of only spaces a blank.
                        String fullName[] = data.first_name.split(" ");
                        ViewUtils.setText(holder.tvFanLevel, fullName.length > 0 ? fullName[0] : " ");
                    } else {
                        ViewUtils.setText(holder.tvFanLevel, data.first_name != null ? data.first_name : " ");
                    }
                } else {
                    ViewUtils.setText(holder.tvFanLevel, " ");
                }
                // The avatar is loaded only when a picture URL is present. Without one, the image
                // view keeps whatever the layout set.
                if (data.picture != null && data.picture.length() > 0) {
                    ImageUtils.loadImage(holder.ivFan, data.picture != null ? data.picture : "");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (fansList != null) {
            // minSize is 0, so the lower bound always holds. The count is the list size capped at
            // size: 4 fans give 4 rows, 25 fans give 10, and a null list gives 0.
            if (fansList.size() >= minSize && fansList.size() <= size) {
                return fansList.size();
            } else {
                return size;
            }
        } else {
            return minSize;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, matching the per-row holders that setIsRecyclable(false)
        // already produces.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivFan;
        private ImageView ivFanBadge;
        private TextView tvFanLevel;

        public ViewHolder(View view) {
            super(view);
            tvFanLevel = (TextView) view.findViewById(R.id.tvFanLevel);
            // The avatar view is found by the imgUser id and cast to CircleImageView, so the row
            // layout must use that view class there.
            ivFan = (CircleImageView) view.findViewById(R.id.imgUser);
            ivFanBadge = (ImageView) view.findViewById(R.id.ivFanBadge);
        }
    }
}
