/*
 * Shows a list of greeting-history rows in a RecyclerView. The row count comes from the string
 * list given at construction, and tapping a row's card opens GreetingHistoryDetailsActivity. Each
 * holder inflates the row layout and looks up its views once. Binding reads nothing from the list;
 * it only attaches the click listener.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.activity.GreetingHistoryDetailsActivity;

import java.util.ArrayList;

public class GreetingHistoryAdapter extends RecyclerView.Adapter<GreetingHistoryAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> contentsList;

    public GreetingHistoryAdapter(Context context, ArrayList<String> contentsList) {
        this.context = context;
        this.contentsList = contentsList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_frag_greeting_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return contentsList == null ? 0 : contentsList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener is set again on every bind, replacing the previous one. The Intent carries
        // no extras, so every row opens the same details screen.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, GreetingHistoryDetailsActivity.class));
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout frameVideo;
        private ImageView ivVideosThumbnail, imgPlay;
        private TextView txtDetail, txtProgress;
        private ImageView imgComplete,imgDownload;
        private CardView card_view;


        public ViewHolder(View itemView) {
            super(itemView);
            frameVideo = (FrameLayout) itemView.findViewById(R.id.frame_video);
            ivVideosThumbnail = (ImageView) itemView.findViewById(R.id.iv_videos_thumbnail);
            imgPlay = (ImageView) itemView.findViewById(R.id.imgPlay);
            txtDetail = (TextView) itemView.findViewById(R.id.txtDetail);
            txtProgress = (TextView) itemView.findViewById(R.id.txtProgress);
            imgComplete = (ImageView) itemView.findViewById(R.id.imgComplete);
            imgDownload = (ImageView) itemView.findViewById(R.id.imgDownload);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView never reuses a
        // holder built for one position at another.
        return position;
    }
}
