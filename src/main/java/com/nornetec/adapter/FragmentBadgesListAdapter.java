/*
 * Presents a single static super-fan badge row in a RecyclerView. The row is inflated from
 * static_fan_badge_row and the holder looks up its text, container and image views, but binding
 * sets nothing, so the row shows the layout as inflated.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.models.UserData;

public class FragmentBadgesListAdapter extends RecyclerView.Adapter<FragmentBadgesListAdapter.ViewHolder> {
    private Context mContext;
    private UserData customer;
    public FragmentBadgesListAdapter(Context context, UserData customer) {
        this.mContext = context;
        this.customer= customer;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.static_fan_badge_row, parent, false);
        return new ViewHolder(view);
    }
    @Override
    public int getItemCount() {
        // The count is fixed at one whatever customer is passed in.
        return 1;
    }
    /**
     * Leaves the row exactly as inflated; neither the customer nor the holder's views are touched.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {

    }

    /**
     * Holds the badge text, its container and its image, looked up once when the row is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSuperFan;
        LinearLayout superFanLayout;
        ImageView ivSuperFan;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSuperFan = itemView.findViewById(R.id.tvSuperFan);
            superFanLayout = itemView.findViewById(R.id.superFanLayout);
            ivSuperFan = itemView.findViewById(R.id.ivSuperFan);
        }
    }
}
