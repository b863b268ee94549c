/*
 * Shows a ranked leaderboard of top fans. Each row has a name, picture, icon, a sign-in provider
 * badge and a "#n" rank taken from the row's position. A row whose first name equals the signed-in
 * user's first name from SingletonUserInfo is highlighted. removeItem and getItem let callers
 * change and read the backing list. A private helper builds a dialog with one fan's name, picture
 * and badge.
 */
package com.nornetec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.CircleImageView;
import com.nornetec.models.FansList;
import com.nornetec.models.sqlite.TopFansLeaderboard;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LeaderBoardAdapterCopy extends RecyclerView.Adapter<LeaderBoardAdapterCopy.ViewHolder> {
    private Context mContext;
    private ArrayList<TopFansLeaderboard> fansList;
    private int rank = 0;

    public LeaderBoardAdapterCopy(Context c, List<TopFansLeaderboard> fans) {
        this.mContext = c;
        // The cast requires the caller to pass an actual ArrayList; any other List implementation
        // throws ClassCastException here.
        this.fansList = (ArrayList<TopFansLeaderboard>) fans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leader_board_items, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final TopFansLeaderboard fans = fansList.get(position);

        // rank turns the 0-based position into a rank: position 0 shows "#1", position 4 shows
        // "#5". It is reset after use, so it keeps nothing between binds.
        rank = position;
        rank += 1;
        if (fans != null) {
            // Any exception while reading the name falls back to an empty label, so the row still
            // shows its other fields.
            try {
                ViewUtils.setText(holder.txtFanName, (fans.first_name != null) ? fans.first_name : "");
            } catch (Exception e) {
                ViewUtils.setText(holder.txtFanName, "");
                e.printStackTrace();
            }

            // Each image loads only when its value is set; otherwise the view keeps whatever it
            // showed before.
            if (fans.picture != null) {
                ImageUtils.loadImage(holder.ivFan, fans.picture);
            }
            if (fans.icon != null) {
                ImageUtils.loadImage(holder.ivFanIcon, fans.icon);
            }

            if (fans.identity != null) {
                // The checks run in this order, so an identity containing both "google" and
                // "email" gets the Google icon. An identity matching none of them leaves the badge
                // image unchanged.
                if (fans.identity.contains("google")) {
                    holder.ivLoginVia.setImageResource(R.drawable.gplus);
                } else if (fans.identity.contains("email")) {
                    holder.ivLoginVia.setImageResource(R.drawable.email_icon);
                } else if (fans.identity.contains("facebook")) {
                    holder.ivLoginVia.setImageResource(R.drawable.img_fb);
                }
            }
            ViewUtils.setText(holder.tvHashTagId, "#" + rank);
            rank = 0;
            try {
                // Rows are matched to the current user by first name only. If the user details or
                // the name are missing, the exception is printed and the background is left as it
                // was.
                if (SingletonUserInfo.getInstance().getUserDetails().first_name.equals(fans.first_name)) {
                    holder.rowLayout.setBackgroundResource(R.color.top_fan_leader_board);
                }
                else{
                    holder.rowLayout.setBackgroundResource(R.color.transparent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener does nothing, but attaching it makes the row clickable.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (fansList != null && fansList.size() > 0) ? fansList.size() : 0;
    }

    public void removeItem(int position) {
        // The guard only covers an empty list; position must still be a valid index.
        // notifyDataSetChanged rebinds every row, which recomputes the ranks. For example,
        // removing position 0 from three fans turns the former "#2" and "#3" into "#1" and "#2".
        if (getItemCount() > 0) {
            fansList.remove(position);
            notifyDataSetChanged();
        }
    }

    public TopFansLeaderboard getItem(int position) {
        // Returns null when the list is empty; for a non-empty list, position must be in range.
        return (getItemCount() > 0) ? fansList.get(position) : null;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtFanName, tvFanLabel, tvHashTagId;
        private CircleImageView ivFan, ivLoginVia;
        private ImageView ivFanIcon;
        private RelativeLayout rowLayout;

        public ViewHolder(View v) {
            super(v);
            tvHashTagId = (TextView) v.findViewById(R.id.tvHashTagId);
            txtFanName = (TextView) v.findViewById(R.id.txtFanName);
            tvFanLabel = (TextView) v.findViewById(R.id.tvFanLabel);
            ivFan = (CircleImageView) v.findViewById(R.id.ivFan);
            ivLoginVia = (CircleImageView) v.findViewById(R.id.ivLoginVia);
            rowLayout = (RelativeLayout) v.findViewById(R.id.rowLayout);
            ivFanIcon = (ImageView) v.findViewById(R.id.ivFanIcon);
        }
    }

    /**
     * Show Fan user profile info in dialog
     */
    private void showUserDialog(FansList fan) {

        Dialog dialog = new Dialog(mContext);
        // The window feature has to be requested before setContentView, and the views can only be
        // found once the layout is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user);
        ImageView ivUserPic = (ImageView) dialog.findViewById(R.id.ivUserPic);
        ImageView ivBadgeIcon = (ImageView) dialog.findViewById(R.id.ivBadgeIcon);
        TextView tvUsrName = (TextView) dialog.findViewById(R.id.tvUsrName);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (fan != null) {
            // Without a first name the dialog shows "NA". A name is upper-cased with the English
            // locale, so the result does not depend on the device language, e.g. "fan" becomes
            // "FAN".
            String usrName = "NA";
            if (fan.first_name != null) {
                usrName = fan.first_name.toUpperCase(Locale.ENGLISH);
            }
            ViewUtils.setText(tvUsrName, usrName);
            if (fan.picture != null) {
                ImageUtils.loadImage(ivUserPic, fan.picture);
            }
            // The badge icon loads only when both the badge and its icon are present. A null fan
            // shows the layout with nothing filled in.
            if (fan.badge != null && fan.badge.icon != null) {
                ImageUtils.loadImage(ivBadgeIcon, fan.badge.icon);
            }
        }
        dialog.show();
    }
}
