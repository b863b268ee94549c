/*
 * Shows a poll's options as a list and handles the user's single vote. While the poll is open and
 * no vote is known, each row is clickable and shows only its label. A tap records the vote in the
 * adapter at once, sends it to the server and rebinds every row; a failed send rolls those changes
 * back. Once a vote exists or the poll has ended, each row shows its share of totalVotes as text
 * and as the weight of a bar view, animated after a fresh tap. The last row also carries the vote
 * count with either the time left or an ended notice.
 */
package com.nornetec.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.models.ResponseBean;
import com.nornetec.models.sqlite.PollOtionsData;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;

import java.util.List;

import retrofit2.Response;

public class PollOptionListAdapter extends RecyclerView.Adapter<PollOptionListAdapter.ViewHolder> {
    private Context context;
    private List<PollOtionsData> pollOptions;
    private boolean isExpire = false;
    /**
     * Id of the option this user voted for, or empty when none is known. It is read from SQLite on
     * the first bind of row 0, set on a tap, and cleared when the server refuses the vote.
     */
    private String myVoteId = "";
    /**
     * Total votes across all options as given by setTotalVotes. A tap raises it by one and a
     * failure lowers it again; it is the divisor for every row's percentage.
     */
    private long totalVotes = 0;
    /**
     * Remaining-time text for the last row; it stays empty unless setExpireTime gets a non-empty
     * value.
     */
    private String expireTime = "";
    /**
     * Set by a tap so that the next rebind animates the bars; cleared when the last row's
     * animation reaches its end value.
     */
    private boolean clickAnimate = false;

    public PollOptionListAdapter(Context context, List<PollOtionsData> pollOptions) {
        this.context = context;
        this.pollOptions = pollOptions;
        this.hasStableIds();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_poll, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Runs only on the first bind of row 0 while no vote is known: the vote stored locally for
        // this poll, which the server's counts already hold.
        if (position == 0 && myVoteId.length() == 0) {
            // The poll id is taken from the first option, so all options are expected to belong to
            // one poll. An empty list never reaches here because getItemCount is then 0.
            myVoteId = SqliteDBHandler.getInstance().getVotedPollOptionId(pollOptions.get(0).getPoll_content_id());
        }

        // Only the last row shows the summary line; with 12 votes on an ended poll it reads "12
        // votes • Poll Ended", and an open poll with no expire text hides it.
        if (position == getItemCount() - 1) {
            if (isExpire) {
                holder.tvPollStat.setVisibility(View.VISIBLE);
                holder.tvPollStat.setText(totalVotes + " votes \u2022 " + "Poll Ended");
            } else {
                if (expireTime != null && expireTime.length() > 0) {
                    holder.tvPollStat.setVisibility(View.VISIBLE);
                    holder.tvPollStat.setText(totalVotes + " votes \u2022 " + expireTime + " left");
                } else
                    holder.tvPollStat.setVisibility(View.GONE);
            }
        } else
            holder.tvPollStat.setVisibility(View.GONE);


        holder.tvOptionCaption.setText(pollOptions.get(position).getLabel());

        int perc;

        // results are shown once the user has voted or the poll has ended
        if (myVoteId.length() > 0 || isExpire) {
            // The voted option shows the mark; both branches compute the percentage the same way.
            if (myVoteId.length() > 0 && myVoteId.equals(pollOptions.get(position).getId())) {
                holder.ivMyVote.setVisibility(View.VISIBLE);
                // The percentage is votes times 100 divided by totalVotes in integer arithmetic,
                // so 3 of 12 gives 300 / 12 = 25 and 1 of 3 gives 33. A total of zero gives 0
                // rather than a division error.
                int votes = (int) (pollOptions.get(position).getVotes() * 100);
                try {
                    perc = totalVotes > 0 ? (int) (votes / totalVotes) : 0;
                } catch (NumberFormatException e) {
                    perc = 1;
                    e.printStackTrace();
                }
            } else {
                holder.ivMyVote.setVisibility(View.GONE);
                int votes = (int) (pollOptions.get(position).getVotes() * 100);
                try {
                    perc = totalVotes > 0 ? (int) (votes / totalVotes) : 0;
                } catch (NumberFormatException e) {
                    perc = 1;
                    e.printStackTrace();
                }
            }

            holder.tvOptionPercent.setVisibility(View.VISIBLE);
            holder.tvOptionPercent.setText(perc + "%");

            // The bar's weight runs from 100 down to 100 minus the percentage over one second,
            // after a 100 ms delay; 25% ends at 75.
            if (clickAnimate) {
                final float finalXPercent = perc;
                ValueAnimator anim = ValueAnimator.ofFloat(100, 100 - perc);
                anim.setDuration(1000);
                anim.setStartDelay(100);
                anim.setInterpolator(new LinearInterpolator());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewOptionPercent.getLayoutParams();
                        layoutParams.weight = (float) animation.getAnimatedValue();
                        holder.viewOptionPercent.requestLayout();
                        // The animated value is compared with its end value, which the animator
                        // reaches on its last frame, so the flag drops only once the last row has
                        // finished.
                        if (getItemCount() == position + 1 && (float) animation.getAnimatedValue() == 100 - finalXPercent)
                            clickAnimate = false;
                    }
                });
                anim.start();
            } else {
                // Without a fresh tap the weight is set straight to its final value, for example
                // 75 for 25%.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewOptionPercent.getLayoutParams();
                layoutParams.weight = 100 - perc;
                holder.viewOptionPercent.requestLayout();
            }
        } else {
            // No results yet, so the bar weight is reset to 100 and the percentage text is hidden,
            // which keeps a recycled row from showing an old result.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewOptionPercent.getLayoutParams();
            layoutParams.weight = 100f;
            holder.tvOptionPercent.setVisibility(View.GONE);
        }
        setClickListeners(holder, position);
    }

    /**
     * A listener is attached only while no vote is known and the poll is open; otherwise it is
     * removed so a recycled row can't vote again.
     */
    private void setClickListeners(ViewHolder holder, final int position) {
        if (myVoteId.length() == 0 && !isExpire) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user who is not logged in gets a dialog and no vote is recorded.
                    if(!SingletonUserInfo.getInstance().isUserLoggedIn()){
                        Utils.AlertDialogTwoButton(context); 
                        return;
                    }
                    // Listeners stay attached until the rebind runs, so this recheck keeps a
                    // second quick tap from counting twice.
                    if (myVoteId.length() == 0) {
                        // The vote is applied locally before the server answers so that the rebind
                        // shows results at once; for example, totalVotes goes from 11 to 12 and
                        // the option's votes go from 2 to 3.
                        myVoteId = pollOptions.get(position).getId();
                        totalVotes += 1;
                        pollOptions.get(position).votes += 1;
                        clickAnimate = true;
                        sendMyVote(position);
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
    }

    private void sendMyVote(int position) {
        String token = SingletonUserInfo.getInstance().getUserToken();
        // The vote is stored in SQLite once the server has counted it. A failed or refused vote
        // is taken back, so the options can be voted on again.
        PostApiClient.get().submitPollVote(token, pollOptions.get(position).getPoll_content_id(), pollOptions.get(position).getId(), "1.3.2").enqueue(new RestCallBack<ResponseBean>() {

            @Override
            public void onResponseSuccess(Response<ResponseBean> response) {
                // A missing body, or a status_code other than 200, goes through the failure path
                // with the HTTP code and message.
                if (response.body() != null && response.body().status_code == 200)
                    SqliteDBHandler.getInstance().updatePollMyVote(pollOptions.get(position).getId());
                else
                    onResponseFailure(response.code(), response.message());
            }

            @Override
            public void onResponseFailure(int responseCode, String responseMessage) {
                // Undoes every change made by the tap, so the counts return to their earlier
                // values and, after the rebind, the rows become clickable again.
                myVoteId = "";
                totalVotes -= 1;
                pollOptions.get(position).votes -= 1;
                notifyDataSetChanged();
                Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, which also keeps onBindViewHolder from reading
        // option 0 of an empty list.
        return pollOptions != null && pollOptions.size() > 0 ? pollOptions.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Holds the row views; the percentage text, vote mark and summary line start hidden and are
     * shown by bind when needed.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View viewOptionPercent;
        TextView tvOptionPercent, tvOptionCaption, tvPollStat;
        ImageView ivMyVote;

        public ViewHolder(View itemView) {
            super(itemView);
            viewOptionPercent = itemView.findViewById(R.id.view_option_percent);
            tvOptionPercent = (TextView) itemView.findViewById(R.id.tv_option_percent);
            tvOptionPercent.setVisibility(View.GONE);
            tvOptionCaption = (TextView) itemView.findViewById(R.id.tv_option_caption);
            ivMyVote = (ImageView) itemView.findViewById(R.id.iv_my_vote);
            ivMyVote.setVisibility(View.GONE);

            tvPollStat = (TextView) itemView.findViewById(R.id.tv_poll_stat_social);
            tvPollStat.setVisibility(View.GONE);

        }
    }

    /**
     * An ended poll shows results to everyone and its rows take no clicks.
     */
    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    public void setTotalVotes(String total) {
        // Only an all-digit string above zero replaces the count; null, empty, "0" or text like
        // "12k" keep the current value.
        if (total != null && total.length() > 0 && total.matches("\\d+")) {
            long count = Long.parseLong(total);
            if (count > 0)
                totalVotes = count;
        }
    }

    public long getTotalVotes() {
        return totalVotes;
    }

    public String getMyVoteId() {
        return myVoteId;
    }

    public void setExpireTime(String time) {
        // A null or empty time leaves the earlier text in place.
        if (time != null && time.length() > 0)
            expireTime = time;

    }
}
