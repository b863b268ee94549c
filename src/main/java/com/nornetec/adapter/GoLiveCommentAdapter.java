/*
 * Shows live-stream comments, where each raw string is parsed at bind time into a user name,
 * comment text and an optional profile picture. Strings without ':' give a name from the part
 * before '_', a comment from the part before '~', or the whole text as the comment. Strings with
 * ':' are read either as '~'-separated fields or as "name:message". uName is a field reused across
 * binds.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.customui.CircleImageView;
import com.nornetec.utils.ImageUtils;

import java.util.ArrayList;

public class GoLiveCommentAdapter extends RecyclerView.Adapter<GoLiveCommentAdapter.ChatViewHolder> {

    private ArrayList<String> commentList;
    private Context context;
    private String uName = "";


    public GoLiveCommentAdapter(ArrayList<String> commentList, Context context) {
        this.commentList = commentList;
        this.context = context;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_live_comment_recycle_list, parent, false);
        return new ChatViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        // A recycled holder starts blank too, for the branches that set only some views.
        holder.ivLiveUserProfilePic.setImageResource(android.R.color.transparent);
        holder.tvLiveUserName.setText("");
        holder.tvLiveUserComment.setText("");
        // '_' is tested before '~', so "sam_x~y" gives only the name "sam" and no comment.
        if (!commentList.get(position).contains(":")) {
            if (commentList.get(position).contains("_")) {
                holder.tvLiveUserName.setText(commentList.get(position).split("_")[0]);
            } else if (commentList.get(position).contains("~")) {
                holder.tvLiveUserComment.setText(commentList.get(position).split("~")[0]);
            } else {
                holder.tvLiveUserComment.setText(commentList.get(position));
            }
        } else {

            // Fields split on '~': index 2 is the name, optional index 3 is the picture URL, and
            // index 0 holds "x:comment" (the whole field without ':'). For example, "u:hi~x~sam~pic"
            // gives the name "sam" and the comment "hi"; fewer fields give no name.
            String[] arr = commentList.get(position).split("~");
            if (commentList.get(position).contains("~")) {
                holder.tvLiveUserName.setText(arr.length > 2 ? arr[2] : "");

                // The picture is loaded only when a fourth field exists, and an empty one gets the
                // default drawable. Otherwise the transparent image set above stays.
                if (arr.length > 3) {
                    if (arr[3].length() > 0) {
                        ImageUtils.loadLowResImage(holder.ivLiveUserProfilePic, arr[3], R.drawable.user_profile, null);
                    } else {
                        ImageUtils.loadDrawableImage(holder.ivLiveUserProfilePic, R.drawable.user);

                    }
                }
                // Takes the text after the first ':' of the first field, so "u:hi" gives "hi". If
                // that field has no ':', indexOf returns -1 and the whole field is shown.
                holder.tvLiveUserComment.setText(arr[0].substring(arr[0].indexOf(':') + 1));
            } else {
                // For example, "sam_1:hello" gives the name "Sam" and the comment "hello". With
                // "a:b:c", only "b" is shown. For "sam:", String.split drops the trailing empty
                // piece, so only the blank views remain.
                String[] messageSplit = commentList.get(position).split(":");
                if (messageSplit.length > 1) {
                    if (messageSplit[0].contains("_")) {
                        uName = messageSplit[0].split("_")[0];
                        messageSplit[0] = uName;
                    }
                    // capitalise the first letter of the user name, if there is one
                    if (messageSplit[0].length() > 0) {
                        // toUpperCase here uses the device's default locale.
                        uName = messageSplit[0].substring(0, 1).toUpperCase() + messageSplit[0].substring(1);
                    } else {
                        uName = messageSplit[0];
                    }
                    holder.tvLiveUserName.setText(uName); //get user name

                    holder.tvLiveUserComment.setText(messageSplit[1]); //get user message
                }
            }

        }


    }

    @Override
    public int getItemCount() {

        // The caller's list is read directly, so it must not be null.
        return commentList.size();
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView ivLiveUserProfilePic;
        private TextView tvLiveUserName, tvLiveUserComment;

        public ChatViewHolder(View v) {
            super(v);
            ivLiveUserProfilePic = (CircleImageView) v.findViewById(R.id.iv_live_user_profile_pic);
            // A new holder starts with blank texts and a transparent picture.
            ivLiveUserProfilePic.setImageResource(android.R.color.transparent);
            tvLiveUserName = (TextView) v.findViewById(R.id.tv_live_user_name);
            tvLiveUserComment = (TextView) v.findViewById(R.id.tv_live_user_comment);
            tvLiveUserComment.setText("");
            tvLiveUserName.setText("");
        }
    }
}
