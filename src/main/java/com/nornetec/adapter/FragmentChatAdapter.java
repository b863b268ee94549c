/*
 * Binds a paginated list of CommentsListInfo rows to a RecyclerView for a content item's comment
 * thread. Each row shows either text with a read-more toggle or a sticker image loaded by Glide,
 * plus the commenter's name or a letter avatar, a reply count and a relative time. Tapping the
 * reply label, the count or the row body opens ReplyCommentsActivity with that comment. The host
 * context must implement PaginationAdapterCallback. Callers grow the list with add, addAll and
 * addItemOnTop, and bracket page loads with addLoadingFooter and removeLoadingFooter, which append
 * and drop an empty CommentsListInfo at the end.
 */
package com.nornetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nornetec.R;
import com.nornetec.activity.ReplyCommentsActivity;
import com.nornetec.commonclasses.CircularTextView;
import com.nornetec.commonclasses.ReadMoreOption;
import com.nornetec.customui.CircleImageView;
import com.nornetec.customui.blinkprogress.BlinkingLoader;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.sqlite.CommentsListInfo;
import com.nornetec.utils.TextViewUtils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentChatAdapter extends RecyclerView.Adapter<FragmentChatAdapter.ViewHolder> {

    /**
     * Created empty in the constructor and changed only through the helper methods, each of which
     * sends the matching insert or remove notification.
     */
    private List<CommentsListInfo> commentsList;

    private String errorMsg;
    private ReadMoreOption readMoreOption;
    private Context context;
    private PaginationAdapterCallback mCallback;
    private final String TAG = "DataBaseCommentsAdapter";
    /**
     * Shared by every bind: onBindViewHolder overwrites it for each row, so it only holds the
     * comment bound last.
     */
    private CommentsListInfo comment = null;
    private String contentId;
    /**
     * True while the empty footer item added by addLoadingFooter is expected at the end of
     * commentsList.
     */
    private boolean isLoadingAdded = false;
    /**
     * Set by showRetry, which also refreshes the last row.
     */
    private boolean retryPageLoad = false;


    public FragmentChatAdapter(Context context,String contentId) {

        this.context = context;
        this.contentId = contentId;

        commentsList = new ArrayList<>();
        // Built once and reused for every row's read-more handling.
        readMoreOption = new ReadMoreOption.Builder(context).build();
        // The cast throws ClassCastException if the context does not implement
        // PaginationAdapterCallback.
        mCallback = ((PaginationAdapterCallback) context);

    }

    @NonNull
    @Override
    public FragmentChatAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_comment_list, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        if (commentsList!=null) {

            comment = commentsList.get(holder.getAdapterPosition());
            // A holder hidden for an unknown type may be bound again to a shown comment.
            holder.itemView.setVisibility(View.VISIBLE);
            // A null comment text only clears chat_text; the other views keep the visibility they
            // were last bound with.
            if (comment.comment != null) {
                // A null type is shown as plain text by the else branch, but an empty type string
                // matches neither branch and changes no visibility.
                if(comment.type != null){
                    if (comment.type.length() > 0) {
                        switch (comment.type) {
                            case "text":
                                holder.dotLoading.setVisibility(View.GONE);
                                holder.chat_text.setVisibility(View.VISIBLE);
                                holder.ivChatImage.setVisibility(View.GONE);
                                holder.ll_comment.setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));
                                TextViewUtils.setText(holder.chat_text, comment.comment);
                                readMoreOption.addReadMoreTo(holder.chat_text, comment.comment);
                                break;
                            // For stickers the comment field is the image source Glide loads, and
                            // the blinking loader shows until the image is ready.
                            case "stickers":
                                holder.chat_text.setVisibility(View.GONE);
                                holder.ivChatImage.setVisibility(View.VISIBLE);
                                holder.ll_comment.setBackground(null);
                                holder.dotLoading.setVisibility(View.VISIBLE);
                                Glide.with(context)
                                        .load(comment.comment)
                                        .listener(new RequestListener<String, GlideDrawable>() {
                                            @Override
                                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                // Returning false lets Glide handle the failure
                                                // itself; the loader stays visible because only
                                                // onResourceReady hides it.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                holder.dotLoading.setVisibility(View.GONE);
                                                // Returning false lets Glide put the image into
                                                // ivChatImage as usual.
                                                return false;
                                            }
                                        })
                                        .into(holder.ivChatImage);

                                break;
                            default:
                                holder.itemView.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
                else{
                    holder.dotLoading.setVisibility(View.GONE);
                    holder.chat_text.setVisibility(View.VISIBLE);
                    holder.ivChatImage.setVisibility(View.GONE);
                    holder.ll_comment.setBackground(context.getResources().getDrawable(R.drawable.linear_border_comment));
                    TextViewUtils.setText(holder.chat_text, comment.comment);
                    readMoreOption.addReadMoreTo(holder.chat_text, comment.comment);
                }
            } else {
                TextViewUtils.setText(holder.chat_text, "");
            }
            // The name set here is replaced further down with first and last name when
            // commented_by contains "artist".
            if (comment.first_name != null && comment.first_name.length()>0) {
                ViewUtils.setText(holder.txtUserName, comment.first_name);
            } else {
                ViewUtils.setText(holder.txtUserName, "Anonymous");
            }

            if(comment.picture != null && comment.picture.length() > 0){

                holder.circularTextView.setVisibility(View.GONE);
                holder.imgUser.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(comment.picture,holder.imgUser);

            }else {
                holder.circularTextView.setVisibility(View.VISIBLE);
                holder.imgUser.setVisibility(View.GONE);

                // With no picture, the avatar is the first letter of first_name on a #e30613
                // circle, or of "Anonymous" when there is none.
                String firstNameChar = (comment.first_name != null && comment.first_name.length() > 0) ? comment.first_name.subSequence(0,1)+"" : "A";

                // Stroke and fill share one colour, so the outline merges with the circle.
                holder.circularTextView.setStrokeWidth(1);
                holder.circularTextView.setStrokeColor("#e30613");
                holder.circularTextView.setText(firstNameChar);
                holder.circularTextView.setSolidColor("#e30613");
            }

            // Counts read "1 Reply" or, for example, "3 Replies"; zero or less shows just "Reply".
            if(comment.replies > 0){
                if(comment.replies == 1){
                    ViewUtils.setText(holder.tvMoreComments,comment.replies + " Reply");
                }else{
                    ViewUtils.setText(holder.tvMoreComments, comment.replies+" Replies");
                }
            }else {
                ViewUtils.setText(holder.tvMoreComments,"Reply");
            }

            // A single space stands in when no relative time is present.
            ViewUtils.setText(holder.tvDateTime,comment.date_diff_for_human != null ? comment.date_diff_for_human : " ");
            try {

                if(comment.commented_by != null){
                    // Artist comments show first_name plus a space and last_name when both are
                    // present, "NA" with no first name, and the verified badge.
                    if(comment.commented_by.contains("artist")){
                        ViewUtils.setText(holder.txtUserName,
                                (comment.first_name != null && comment.first_name.length()>0) ?
                                        comment.first_name
                                                .concat((comment.last_name != null && comment.last_name.length()>0) ? " "+comment.last_name : "") : "NA");
                        holder.ivArtistVerifyPost.setVisibility(View.VISIBLE);

                    }else{
                        holder.ivArtistVerifyPost.setVisibility(View.GONE);
                    }
                }else {
                    holder.ivArtistVerifyPost.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.imgUser.setBorderColor(holder.imgUser.getResources().getColor(R.color.black));


        holder.tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment is looked up again at tap time by adapter position and passed as the
                // CHAT_OBJECT extra, so CommentsListInfo must be a type putExtra accepts, such as
                // Parcelable or Serializable.
                context.startActivity(new Intent(context, ReplyCommentsActivity.class)
                        .putExtra("CHAT_OBJECT", commentsList.get(holder.getAdapterPosition())));
            }
        });

        holder.tvMoreComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the reply label so the count and the row body open the same screen
                // as tapping it.
                holder.tvReply.callOnClick();
            }
        });

        holder.ll_chatHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.tvReply.callOnClick();
            }
        });

    }

    @Override
    public int getItemCount() {
        Log.v(TAG,"CommentListSize : "+ commentsList.size());
        return commentsList == null ? 0 : commentsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position; a holder is still bound again when rows shift or the list
        // is refilled.
        return position;
    }

    /*
   Helpers
   _________________________________________________________________________________________________
    */

    public void add(CommentsListInfo item) {
        // Appends and notifies only the new last index, so existing rows are not rebound.
        commentsList.add(item);
        notifyItemInserted(commentsList.size() - 1);
    }

    public void addItemOnTop(CommentsListInfo item) {
        // Every existing row shifts down by one; with five comments the old first moves to
        // position 1.
        commentsList.add(0, item);
        notifyItemInserted(0);
    }

    public void addAll(List<CommentsListInfo> items) {
        for (CommentsListInfo item : items) {
            add(item);
        }
    }

    public void remove(CommentsListInfo item) {
        // indexOf matches by equals; an item not in the list gives -1 and nothing changes.
        int position = commentsList.indexOf(item);
        if (position > -1) {
            commentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {

        isLoadingAdded = false;
        // Removes from the front one at a time, each with its own notification; with three items
        // this loops three times, notifying position 0 each time.
        while (getItemCount() > 0) {
            remove(getItem(0));
        }

    }

    public CommentsListInfo getItem(int position) {
        return commentsList.get(position);
    }

    /**
     * Adds the Footer to list view
     */
    public void addLoadingFooter() {
        // The footer is a blank CommentsListInfo, appended through add so it gets an insert
        // notification.
        isLoadingAdded = true;
        add(new CommentsListInfo());
    }

    /**
     * Removes the footer from list view
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Precondition: the footer is the last item; on an empty list position is -1 and getItem
        // throws.
        int position = commentsList.size() - 1;

        CommentsListInfo item = getItem(position);

        // Whatever sits last is removed if it is non-null, not only the footer.
        if (item != null) {
            commentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void showRetry(boolean show, @Nullable String errorMsg) {
        retryPageLoad = show;
        // Refreshes the last row so it can redraw; a null errorMsg keeps the previous message.
        notifyItemChanged(commentsList.size() - 1);

        if (errorMsg != null) this.errorMsg = errorMsg;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvMoreComments,tvDateTime,tvReply,chat_text,txtUserName;
        private LinearLayout ll_chatHeight,ll_comment;
        private CircleImageView imgUser;
        private CircularTextView circularTextView;
        private ImageView ivChatImage;
        private ImageView ivArtistVerifyPost;
        private BlinkingLoader dotLoading;

        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private LinearLayout errorLayout;


        public ViewHolder(View view){
            super(view);

            tvMoreComments = view.findViewById(R.id.tvMoreComments);
            tvDateTime = view.findViewById(R.id.tvDateTime);
            tvReply = view.findViewById(R.id.tvReply);
            chat_text = view.findViewById(R.id.chat_text);
            ll_chatHeight = view.findViewById(R.id.ll_chatHeight);
            txtUserName = view.findViewById(R.id.txtUserName);
            imgUser = view.findViewById(R.id.imgUser);
            // The load-more progress, retry and error views are looked up from the same comment
            // row layout.
            errorLayout = (LinearLayout) view.findViewById(R.id.loadmore_errorlayout);
            mProgressBar = view.findViewById(R.id.loadmore_progress);
            mRetryBtn = view.findViewById(R.id.loadmore_retry);
            mErrorTxt = view.findViewById(R.id.loadmore_errortxt);
            ivChatImage = view.findViewById(R.id.iv_chat_image);
            ivArtistVerifyPost = view.findViewById(R.id.ivArtistVerifyPost);
            circularTextView = view.findViewById(R.id.circularTextView);
            ll_comment = view.findViewById(R.id.ll_comment);
            dotLoading = view.findViewById(R.id.dotLoading);


        }
    }
}
