package com.nornetec.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.models.Message;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds the caller's message list as given, so the caller must notify the adapter after changing
 * it.
 */
public class LiveStreamAdapter extends RecyclerView.Adapter<LiveStreamAdapter.ViewHolder> {

    List<Message> mMessages;
    Context context;

    public LiveStreamAdapter(Context context, List<Message> messages) {
        this.context = context;
        mMessages = messages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // LayoutInflater's job is to convert/inflate xml file into view object
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Defined layout for the messages
        View messageView = inflater.inflate(R.layout.user_stream_info, viewGroup, false);

        // Returns a new ViewHolder reference
        return new ViewHolder(messageView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(LiveStreamAdapter.ViewHolder viewHolder, int i) {
        // A blank message hides the row; a null message throws here, before the try.
        if (mMessages.get(i).getMessage().equals("")) {
            viewHolder.ll_layout.setVisibility(View.GONE);
        } else {
            try {
                // Message format: comment~user name[~profile image url]
                String commentDetails = mMessages.get(i).getMessage();
                // Without a "~", the whole message is the comment, with no name and the default
                // picture.
                if (commentDetails.contains("~")) {
                    // Example: "Nice~Sam~pic.jpg" gives comment "Nice", name "Sam" and image
                    // "pic.jpg". Trailing empty parts are dropped, so "Nice~" gives one element
                    // and no name.
                    String[] parts = commentDetails.split("~");

                    viewHolder.txtUserName.setText(parts.length > 1 ? parts[1] : "");
                    viewHolder.txtComment.setText(parts[0]);

                    if (parts.length > 2) {
                        // onlyScaleDown with centerInside shrinks larger images to fit within
                        // 1280x960 and never enlarges smaller ones.
                        Picasso.with(viewHolder.imgUser.getContext()).load(parts[2])
                                .placeholder(android.R.color.transparent)
                                .resize(1280, 960)
                                .onlyScaleDown().centerInside().into(viewHolder.imgUser);
                    } else {
                        Picasso.with(viewHolder.imgUser.getContext()).load(R.drawable.user_profile)
                                .placeholder(android.R.color.transparent)
                                .resize(1280, 960)
                                .onlyScaleDown().centerInside().into(viewHolder.imgUser);
                    }
                } else {
                    viewHolder.txtUserName.setText("");
                    viewHolder.txtComment.setText(commentDetails);
                    Picasso.with(viewHolder.imgUser.getContext()).load(R.drawable.user_profile).into(viewHolder.imgUser);
                }
                viewHolder.ll_layout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView txtUserName;
        TextView txtComment;
        ImageView imgUser;
        RelativeLayout ll_layout;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            super(itemView);

            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
            txtComment = (TextView) itemView.findViewById(R.id.txtComment);
            imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            ll_layout = (RelativeLayout) itemView.findViewById(R.id.ll_layout);
        }
    }

}
