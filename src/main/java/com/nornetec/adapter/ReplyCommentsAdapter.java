/*
 * Shows the replies to a comment in a RecyclerView, each as text or as a sticker image, with the
 * replier's name, relative time, avatar or initial, and a badge for artist replies.
 * onBindViewHolder reads the reply at the given position into the shared comment field and sets
 * every row view from it. A reply without a user is drawn with the signed-in user's details from
 * SingletonUserInfo and the time "1 second ago". Callers change the list through add, addAll,
 * remove and clear, and each of these updates the list and notifies the affected positions. Both
 * constructors need a Context that implements PaginationAdapterCallback.
 */
package com.nornetec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nornetec.R;
import com.nornetec.commonclasses.CircularTextView;
import com.nornetec.commonclasses.ReadMoreOption;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.CircleImageView;
import com.nornetec.customui.blinkprogress.BlinkingLoader;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.CommentList;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.TextViewUtils;
import com.nornetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentsAdapter extends RecyclerView.Adapter<ReplyCommentsAdapter.ViewHolder> {
    private final String TAG = "ReplyCommentsAdapter";
    /**
     * The reply being bound; it is overwritten on every onBindViewHolder call, so it only ever
     * holds the last bound reply.
     */
    private CommentList comment = null;
    /**
     * One ReadMoreOption, built from the context and shared by all rows, for shortening long reply
     * text.
     */
    private ReadMoreOption readMoreOption;
    private List<CommentList> commentsList;
    private Context context;
    private String errorMsg;
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;

    private PaginationAdapterCallback mCallback;


    /**
     * Starts with an empty list of its own; the cast throws ClassCastException unless the context
     * implements PaginationAdapterCallback.
     */
    public ReplyCommentsAdapter(Context context) {
        commentsList = new ArrayList<>();
        this.context = context;
        readMoreOption = new ReadMoreOption.Builder(context).build();
        mCallback = ((PaginationAdapterCallback) context);
    }

    /**
     * Keeps the caller's list itself, so add and remove change it too; a null list gives zero
     * items in getItemCount, but add on it would throw.
     */
    public ReplyCommentsAdapter(Context context, List<CommentList> commentsList) {
        this.commentsList = commentsList;
        this.context = context;
        readMoreOption = new ReadMoreOption.Builder(context).build();
        mCallback = ((PaginationAdapterCallback) context);

    }

    @Override
    public ReplyCommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reply_chat_list_item_two, parent, false);
        return new ReplyCommentsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReplyCommentsAdapter.ViewHolder holder, int position) {
        if (commentsList != null) {
            comment = commentsList.get(position);
            // A holder hidden for an unknown type may be bound again to a shown reply.
            holder.itemView.setVisibility(View.VISIBLE);
            // A null body only clears chat_text, and the type is not looked at.
            if (comment.comment != null) {
                if (comment.type != null) {
                    // An empty type string matches no case and sets none of the comment views.
                    if (comment.type.length() > 0) {
                        switch (comment.type) {
                            case "text":
                                holder.dotLoading.setVisibility(View.GONE);
                                holder.chat_text.setVisibility(View.VISIBLE);
                                holder.ivChatImage.setVisibility(View.GONE);
                                // Text replies get the bordered background, and read-more
                                // shortening is applied to the same text that was just set.
                                holder.ll_comment.setBackground(context.getResources()
                                        .getDrawable(R.drawable.linear_border_comment));
                                TextViewUtils.setText(holder.chat_text, comment.comment);
                                readMoreOption.addReadMoreTo(holder.chat_text, comment.comment);
                                break;
                            // For a sticker, the comment holds an image address; the bubble
                            // background is removed and the dot loader runs while Glide loads the
                            // image.
                            case "stickers":
                                holder.chat_text.setVisibility(View.GONE);
                                holder.ivChatImage.setVisibility(View.VISIBLE);
                                holder.ll_comment.setBackground(null);
                                holder.dotLoading.setVisibility(View.VISIBLE);
                                Glide.with(context).load(comment.comment)
                                        .listener(new RequestListener<String, GlideDrawable>() {
                                            @Override
                                            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                                       boolean isFirstResource) {
                                                // Returning false leaves the failure handling to
                                                // Glide.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                                           boolean isFromMemoryCache, boolean isFirstResource) {
                                                // Hides the loader once the image is ready;
                                                // returning false lets Glide still place the image
                                                // into ivChatImage.
                                                holder.dotLoading.setVisibility(View.GONE);
                                                return false;
                                            }

                                        })
                                        .into(holder.ivChatImage);
                                break;

                            // Any other type hides the whole row, which still counts in
                            // getItemCount.
                            default:
                                holder.itemView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Without a type, the reply is shown as text.
                    holder.dotLoading.setVisibility(View.GONE);
                    holder.chat_text.setVisibility(View.VISIBLE);
                    holder.ivChatImage.setVisibility(View.GONE);
                    holder.ll_comment.setBackground(context.getResources()
                            .getDrawable(R.drawable.linear_border_comment));
                    TextViewUtils.setText(holder.chat_text, comment.comment);
                    readMoreOption.addReadMoreTo(holder.chat_text, comment.comment);
                }
            } else {
                TextViewUtils.setText(holder.chat_text, "");
            }

            // For a reply with a user, a missing time shows as a single space, and a null or empty
            // first_name shows "Anonymous".
            if (comment.user != null) {
                ViewUtils.setText(holder.tvDateTime, comment.date_diff_for_human != null ? comment.date_diff_for_human : " ");
                if (comment.user.first_name != null && comment.user.first_name.length() > 0)
                    ViewUtils.setText(holder.txtUserName, comment.user.first_name);
                else ViewUtils.setText(holder.txtUserName, "Anonymous");
                // A non-empty picture shows the image avatar; otherwise the circular initial is
                // shown in its place.
                if (comment.user.picture != null && comment.user.picture.length() > 0) {
                    holder.circularTextView.setVisibility(View.GONE);
                    holder.imgUser.setVisibility(View.VISIBLE);
                    ImageUtils.loadImage(holder.imgUser, comment.user.picture);
                } else {
                    holder.circularTextView.setVisibility(View.VISIBLE);
                    holder.imgUser.setVisibility(View.GONE);
                    // The initial is the first character of first_name, or of "Anonymous" when
                    // there is none.
                    String displayLetter = comment.user.first_name != null && comment.user.first_name.length() > 0
                            ? (String) comment.user.first_name.subSequence(0, 1) : "A";
                    // The initial badge has stroke width 1, and its stroke and fill use the same
                    // colour string.
                    holder.circularTextView.setStrokeWidth(1);
                    holder.circularTextView.setStrokeColor("#e30613");
                    holder.circularTextView.setText(displayLetter);
                    holder.circularTextView.setSolidColor("#e30613");

                }
            } else {
                // With no user on the reply, the signed-in user's details stand in; if those are
                // null too, the name, time and avatar keep what the holder last showed.
                if (SingletonUserInfo.getInstance().getUserDetails() != null) {
                    ViewUtils.setText(holder.txtUserName, SingletonUserInfo.getInstance().getUserDetails().first_name != null ? SingletonUserInfo.getInstance().getUserDetails().first_name : " ");
                    ViewUtils.setText(holder.tvDateTime, "1 second ago");
                    if (SingletonUserInfo.getInstance().getUserDetails().picture != null && SingletonUserInfo.getInstance().getUserDetails().picture.length() > 0) {
                        holder.circularTextView.setVisibility(View.GONE);
                        holder.imgUser.setVisibility(View.VISIBLE);
                        ImageUtils.loadImage(holder.imgUser, SingletonUserInfo.getInstance().getUserDetails().picture);
                    } else {
                        holder.circularTextView.setVisibility(View.VISIBLE);
                        holder.imgUser.setVisibility(View.GONE);
                        // The initial comes from the signed-in user's first_name, or is "A" (of
                        // "Anonymous") when there is none.
                        String firstName = SingletonUserInfo.getInstance().getUserDetails().first_name;
                        String displayLetter = firstName != null && firstName.length() > 0 ? (String) firstName.subSequence(0, 1) : "A";
                        holder.circularTextView.setStrokeWidth(1);
                        holder.circularTextView.setStrokeColor("#e30613");
                        holder.circularTextView.setText(displayLetter);
                        holder.circularTextView.setSolidColor("#e30613");
                    }
                }
            }
            // The badge shows whenever replied_by contains "artist" anywhere in the string; an
            // exception here is printed, and the rest of the row stays bound.
            try {
                if (comment.replied_by != null) {
                    if (comment.replied_by.contains("artist"))
                        holder.ivArtistVerifyPost.setVisibility(View.VISIBLE);
                    else holder.ivArtistVerifyPost.setVisibility(View.GONE);
                } else holder.ivArtistVerifyPost.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every bind, outside the list check, so every avatar gets the app border colour.
        holder.imgUser.setBorderColor(holder.imgUser.getResources().getColor(R.color.app_color_fk));
    }

    /**
     * Builds a dialog with no title on a transparent window, showing the user's first name ("NA"
     * if null) and picture; a non-null comment must also have a non-null user.
     */
    private void showUserDialog(CommentList comment) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_user);
        ImageView ivUserPic = (ImageView) dialog.findViewById(R.id.ivUserPic);
        TextView tvUsrName = (TextView) dialog.findViewById(R.id.tvUsrName);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (comment != null) {
            ViewUtils.setText(tvUsrName, comment.user.first_name != null ? comment.user.first_name : "NA");
            if (comment.user.picture != null)
                ImageUtils.loadImage(ivUserPic, comment.user.picture);
        }
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call; a null list counts as zero.
        Log.v(TAG, "CommentListSize : " + (commentsList == null ? 0 : commentsList.size()));
        return commentsList == null ? 0 : commentsList.size();
    }

    /**
     * Looks up every row view once, when the holder is created; onBindViewHolder then reads the
     * views from these fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvVerifyPost;
        private ImageView ivArtistVerifyPost;
        private ImageView ivChatImage;
        private TextView chat_text;
        private LinearLayout ll_chatHeight;
        private TextView txtUserName;
        private TextView tvDateTime;
        private CircleImageView imgUser;
        private LinearLayout errorLayout;
        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private CircularTextView circularTextView;
        private LinearLayout ll_comment;
        private BlinkingLoader dotLoading;

        public ViewHolder(View itemView) {
            super(itemView);
            chat_text = (TextView) itemView.findViewById(R.id.chat_text);
            ll_chatHeight = (LinearLayout) itemView.findViewById(R.id.ll_chatHeight);
            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
            tvDateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            imgUser = (CircleImageView) itemView.findViewById(R.id.imgUser);
            errorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            ivChatImage = (ImageView) itemView.findViewById(R.id.iv_chat_image);
            mErrorTxt = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            ivArtistVerifyPost = (ImageView) itemView.findViewById(R.id.ivArtistVerifyPost);
            circularTextView = (CircularTextView) itemView.findViewById(R.id.circularTextView);
            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            dotLoading = (BlinkingLoader) itemView.findViewById(R.id.dotLoading);
        }
    }


    /**
     * Appends at the end and notifies only the new last position.
     */
    public void add(CommentList response) {
        commentsList.add(response);
        notifyItemInserted(commentsList.size() - 1);
    }

    /**
     * Adds the elements one at a time, so each gets its own insert notification.
     */
    public void addAll(ArrayList<CommentList> commentList) {
        for (CommentList result : commentList) {
            add(result);
        }
    }

    /**
     * Uses indexOf, so only the first equal element is removed, and an absent one is ignored.
     */
    public void remove(CommentList r) {
        int position = commentsList.indexOf(r);
        if (position > -1) {
            commentsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from the front until the list is empty, with one notification per element, and
     * resets isLoadingAdded.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public CommentList getItem(int position) {
        return commentsList.get(position);
    }

}
