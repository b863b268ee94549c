/*
 * Holds live comments as string maps and shows each one as a row with a name, the comment text and
 * a profile picture. Comments arrive in one of two ways: as ready maps through add(Map), or as
 * history entries through add(PNHistoryItemResult). The history path parses each entry as JSON,
 * skips entries sent from this device and converts the rest into the same map form. Both paths
 * append to the end of the list and notify one insertion. Callers can store and read back a time
 * token, which the adapter itself does not read.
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
import com.nornetec.utils.Utils;
import com.pubnub.api.models.consumer.history.PNHistoryItemResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PubNubCommentAdapter extends RecyclerView.Adapter<PubNubCommentAdapter.ChatViewHolder> {

    /**
     * JSON field names of a comment, also used as the map keys.
     */
    private final String NAME = "userName";
    private final String COMMENT = "userComment";
    private final String PROFILEPIC = "userProfilePic";
    private final String UID = "userUid";
    private final String TIMESTAMP = "userTimeStamp";
    /**
     * This device's id as written in the UID field; history entries carrying it are skipped.
     */
    private final String myUid = "uid_" + Utils.getDeviceId();

    private Context context;
    private List<Map<String, String>> commentList = new ArrayList<>();
    private Long lastTimeToken = 0L;

    public PubNubCommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * The given list becomes the backing list, so comments added later go into the caller's list
     * as well.
     */
    public PubNubCommentAdapter(List<Map<String, String>> commentList, Context context) {
        this.commentList = commentList;
        this.context = context;
    }


    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_comment_recycle_list, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        final Map<String, String> texts = commentList.get(position);

        // Rows with no name or no comment are hidden, the others shown (rows are recycled). History
        // entries missing these fields arrive as empty strings from optString and end up here.
        if (texts.get(NAME) != null && texts.get(COMMENT) != null
                && texts.get(NAME).length() > 0 && texts.get(COMMENT).length() > 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.tvLiveUserName.setText(texts.get(NAME));
            holder.tvLiveUserComment.setText(texts.get(COMMENT));
            // Loads the picture at low resolution, falling back to the user_profile drawable.
            ImageUtils.loadLowResImage(holder.ivLiveUserProfilePic, texts.get(PROFILEPIC), R.drawable.user_profile, null);

        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    public class ChatViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivLiveUserProfilePic;
        private TextView tvLiveUserName, tvLiveUserComment;

        public ChatViewHolder(View itemView) {
            super(itemView);
            ivLiveUserProfilePic =  itemView.findViewById(R.id.iv_live_user_profile_pic);
            tvLiveUserName = itemView.findViewById(R.id.tv_live_user_name);
            tvLiveUserComment = itemView.findViewById(R.id.tv_live_user_comment);
            // Texts start empty so nothing shows before the first bind.
            tvLiveUserComment.setText("");
            tvLiveUserName.setText("");
        }
    }

    public Long getLastTimeToken() {
        return lastTimeToken;
    }

    public void setLastTimeToken(Long timeToken) {
        lastTimeToken = timeToken;
    }

    public void add(final Map<String, String> text) {
        commentList.add(text);
        try {
            // Notifies only the new last position; an exception from the notify is caught and
            // logged, and the comment stays in the list.
            notifyItemInserted(commentList.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void add(final PNHistoryItemResult historyItem) {
        try {
            JSONObject jsonObject = new JSONObject(historyItem.getEntry().toString());
            // optString gives an empty string for a missing uid, which never equals myUid, so such
            // entries are added.
            if (!jsonObject.optString(UID).equals(myUid)) {
                Map<String, String> comment = new HashMap<String, String>();
                comment.put(NAME, jsonObject.optString(NAME));
                comment.put(UID, jsonObject.optString(UID));
                comment.put(COMMENT, jsonObject.optString(COMMENT));
                comment.put(PROFILEPIC, jsonObject.optString(PROFILEPIC));
                // UID and TIMESTAMP are kept in the map, although the row shows only the name, the
                // comment and the picture.
                comment.put(TIMESTAMP, jsonObject.optString(TIMESTAMP));
                add(comment);
            }
        } catch (JSONException e) {
            // An entry that isn't valid JSON is logged and dropped.
            e.printStackTrace();
        }
    }
}
