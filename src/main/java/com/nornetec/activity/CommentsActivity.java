/*
 * Shows and posts comments for one content item, keeps a local SQLite copy of each loaded comment,
 * and offers a paged grid of stickers that are posted as comments. onCreate reads the content and
 * bucket ids from the intent. initViews then loads page 1 (or the cached rows when offline),
 * fetches stickers and wires the listeners; setData runs after it because it reads the TOKEN that
 * initViews stores. Further pages come from the scroll listener through loadNextPage, which shares
 * currentPage, isLoading and isLastPage with it. Posting goes from callAPI, guarded by isPosting,
 * to callPostComments, and saveCommentIntoDB puts a successful post on top of the list and into
 * the cache without a refetch. Sticker data and price live in static fields, so later instances
 * reuse them without a request.
 */
package com.nornetec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nornetec.R;
import com.nornetec.adapter.FragmentChatAdapter;
import com.nornetec.adapter.StickerPagerAdapter;
import com.nornetec.commonclasses.CircularTextView;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.customui.pagerindicator.CirclePageIndicator;
import com.nornetec.fragment.FragmentStickers;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.interfaces.OnGiftSelectedTwo;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.Comment;
import com.nornetec.models.CommentList;
import com.nornetec.models.GridItemsCopy;
import com.nornetec.models.ResponseBean;
import com.nornetec.models.gifts.GiftsAllPackages;
import com.nornetec.models.gifts.GiftsPackItem;
import com.nornetec.models.sqlite.CommentsListInfo;
import com.nornetec.models.sqlite.GoLiveGiftsItem;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the pagination callback, click handling, sticker selection and purchase result
 * interfaces itself; the chat adapter and the sticker pages are handed this activity.
 */
public class CommentsActivity extends RazrActivity
        implements PaginationAdapterCallback,View.OnClickListener,OnGiftSelectedTwo,ContentPurchaseResponse {

    private final String TAG = "CommentsActivity";
    /**
     * Set to this activity in onCreate; the sticker pages cast it to OnGiftSelectedTwo, which
     * holds because this class implements that interface.
     */
    private Context mContext;
    private String contentId;
    /**
     * BUCKET_ID comes from the intent and, with contentId, keys the cached comment rows; TOKEN is
     * read from shared preferences, is empty when no auth token is stored, and is read again
     * before each post.
     */
    private String BUCKET_ID, TOKEN;
    /**
     * Holds what the next post sends: the typed text from the send button, or a sticker's thumb
     * URL from sendGift.
     */
    private String commentText = "";

    private Button btnRetry;
    private TextView txtError , send_comment ;
    private TextView tvNoComments, tv_delay;
    private RecyclerView rcv_comment_list;
    private ProgressBar progressBar,progressBarSend,pb_delay;
    private EditText ed_chat;
    private LinearLayout errorLayout, imgDialogClose;
    public FragmentChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView imgUser ,ivCommentSmiley;
    private LinearLayout giftsLikeComment, linearGrid,linearCoin;
    /**
     * Static, so these two are shared by all instances and outlive the activity; onCreate
     * overwrites them from each launching intent.
     */
    private static ArrayList<BucketInnerContent> CONTENT_OBJECT;
    private static int SELECTED_POSITION;
    private LinearLayout coverNameInitial;
    private CircularTextView circularTextView;
    private TextView tvCoinsBalance;
    private RelativeLayout relativeStickersDelay;
    private CirclePageIndicator pagerIndicator;
    private ViewPager vpGiftGrid;

    /**
     * Replaced by each response's list rather than appended to; dbCommentsList holds only the rows
     * from the latest page that had comment text.
     */
    private ArrayList<CommentList> commentsList = new ArrayList<>();
    private List<CommentsListInfo> dbCommentsList = new ArrayList<>();
    /**
     * The latest comment-page request; only this call is cancelled when leaving by back.
     */
    private Call<Comment> commentCall;
    /**
     * Reused for every post; each post overwrites the same three keys, and saveCommentIntoDB reads
     * the comment back from it.
     */
    private HashMap<String ,String> commentHash = new HashMap<>();
    /**
     * True from the moment a post starts until either of its callbacks runs; callAPI drops sends
     * made while it is set.
     */
    private boolean isPosting;

    /**
     * Pages are numbered from 1; loadFirstPage resets currentPage to this value.
     */
    private final int PAGE_START = 1;
    /**
     * isLoading and isLastPage are what the scroll listener checks before it asks for another
     * page.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Sent with every comment request as the argument after the page number; loadFirstPage also
     * compares the page with it.
     */
    private int TOTAL_PAGES = 5;
    private int currentPage = PAGE_START;
    /**
     * Static sticker cache filled by the first successful sticker fetch; while it is non-empty,
     * callStickersApi builds the grid from it without a request.
     */
    private static List<GoLiveGiftsItem> goLiveGiftsItemList;
    /**
     * Static, starts as "0" and is replaced by the price from the sticker response; shown in the
     * coin bar and passed to the subscribe dialog.
     */
    private static String stickerPrice = "0";
    /**
     * Read once when the instance is created; afterwards only contentPurchaseResponse changes it.
     */
    private boolean isSubscribed = Utils.isSubscribeStickers();
    /**
     * Screen label sent with every analytics event and screen report.
     */
    private String screenName = "Comment Screen";

    /**
     * Only stores the two values; onCreate sets mContext again, and also contentId when an intent
     * is present, so values stored here before onCreate are overwritten.
     */
    public void getInstance(Context mContext, String contentId){
        this.contentId = contentId ;
        this.mContext =  mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.like_comment_listview);
        mContext = this;
        if (getIntent() != null) {
            contentId = getIntent().getStringExtra("CONTENT_ID");
            BUCKET_ID = getIntent().getStringExtra("BUCKET_ID");
            SELECTED_POSITION = getIntent().getIntExtra("SELECTED_POSITION", 0);
            // The content list arrives as a Serializable extra and is cast unchecked to the list
            // type.
            CONTENT_OBJECT = (ArrayList<BucketInnerContent>) getIntent().getExtras().getSerializable("CONTENT_OBJECT");
            Log.v(TAG, " ContentId: " + contentId);
        }
        // initViews must run before setData, which calls length() on the TOKEN that initViews
        // loads.
        initViews();
        setData();
    }

    private void setData(){
        // An empty token gets the default user drawable. With a token, the profile picture is used
        // when set, or else the first letter of the first name ("A" when there is none).
        if(TOKEN.length() > 0) {
            if(SingletonUserInfo.getInstance().getUserDetails().picture != null) {
                circularTextView.setVisibility(View.GONE);
                imgUser.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(SingletonUserInfo.getInstance().getUserDetails().picture, imgUser);
            }else {
                imgUser.setVisibility(View.GONE);
                circularTextView.setVisibility(View.VISIBLE);
                String first_name = SingletonUserInfo.getInstance().getUserDetails().first_name;
                // Takes the first character only; for example a first name of "Sam" yields "S".
                String name_initial = first_name != null && first_name.length() > 0 ? (String) first_name.subSequence(0, 1) : "A";
                circularTextView.setStrokeWidth(1);
                // Stroke and fill use the same color, so the initial sits on a solid disc.
                circularTextView.setStrokeColor("#e30613");
                circularTextView.setText(name_initial);
                circularTextView.setSolidColor("#e30613");
            }
        }else {
            ImageUtils.loadDrawableImage(imgUser, R.drawable.user);
        }
    }

    private void initViews() {
        // Empty string when no token is stored; setData and the coin bar click treat that as
        // logged out.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        progressBar = findViewById(R.id.main_progress);
        // Hidden until a page load starts.
        progressBar.setVisibility(View.GONE);
        progressBarSend = findViewById(R.id.progressBarSend);
        errorLayout = findViewById(R.id.error_layout);
        coverNameInitial = findViewById(R.id.cover_name_initial);
        btnRetry = findViewById(R.id.error_btn_retry);
        txtError = findViewById(R.id.error_txt_cause);
        imgUser = findViewById(R.id.imgUser);
        rcv_comment_list = findViewById(R.id.recycle_newsComment);
        imgDialogClose = findViewById(R.id.imgDialogClose);
        send_comment = findViewById(R.id.send_comment);
        tvNoComments = findViewById(R.id.tvNoComments);
        ed_chat = findViewById(R.id.ed_chat);
        circularTextView = findViewById(R.id.circularTextView);
        ivCommentSmiley = findViewById(R.id.iv_comment_smiley);
        giftsLikeComment = findViewById(R.id.gifts_like_comment);
        relativeStickersDelay = findViewById(R.id.relative_stickers_delay);
        giftsLikeComment.setOnClickListener(this);
        ed_chat.setText("");

        tv_delay = findViewById(R.id.tv_delay);
        // The delay text is the sticker retry control; tapping it runs callStickersApi again.
        tv_delay.setOnClickListener(this);

        pb_delay = findViewById(R.id.pb_delay);

        linearCoin = findViewById(R.id.linear_coin);
        // The coin bar is hidden only for a subscribed, logged-in user, and it gets its click
        // listener only when shown.
        if (isSubscribed && SingletonUserInfo.getInstance().isUserLoggedIn()) {
            linearCoin.setVisibility(View.GONE);
        }else {
            linearCoin.setVisibility(View.VISIBLE);
            linearCoin.setOnClickListener(this);
        }
        tvCoinsBalance = findViewById(R.id.tvCoinsBalance);

        pagerIndicator = findViewById(R.id.pagerIndicator);
        vpGiftGrid = findViewById(R.id.vp_gift_grid);

        // Tells the RecyclerView that adapter changes do not change its own size, so it need not
        // re-measure itself on each insert.
        rcv_comment_list.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(mContext);
        rcv_comment_list.setLayoutManager(layoutManager);

        // The adapter exists before any load so both the network path and the cache path can add
        // rows to it; it receives this activity, which implements the pagination callback.
        chatAdapter = new FragmentChatAdapter(this,contentId);
        rcv_comment_list.setAdapter(chatAdapter);

        // With a network, rows come from page 1 of the API; the offline branch below shows cached
        // rows for this bucket and content instead.
        if (Utils.isNetworkAvailable(mContext)) {
            loadFirstPage();
        } else {
            // offline: fall back to cached comments
            if (SqliteDBHandler.getInstance().readAllData(8) != null && SqliteDBHandler.getInstance().getRowCount(8) > 0L) {
                // The non-empty check is on the whole cache table, so this can add an empty list
                // when other content has cached rows and this one has none.
                chatAdapter.addAll(SqliteDBHandler.getInstance().getCommentsListByBucketCode(BUCKET_ID,contentId));
            } else {
                // showRetry reveals the sticker overlay's retry text, not a comment-list error
                // view.
                showRetry();
            }
            // Shown offline whether or not cached rows were found.
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Stickers are requested on both paths; setListeners needs layoutManager, which is set
        // above.
        callStickersApi();
        setListeners();
        addShowCaseTo();
    }

    private void addShowCaseTo(){
        // The flag defaults to true, so the sticker tip shows on the first visit only; it is set
        // to false as soon as the sequence starts, whether or not the user finishes it.
        if (PPSharedPreference.getInstance().getSharedPreferences().getBoolean("showcase_comment", true)){
            List<TapTarget> targetsGift = new ArrayList<>();
            targetsGift.add(Utils.getTargetView(ivCommentSmiley, getResources().getString(R.string.showcaseStickersTitle), getResources().getString(R.string.showcaseStickersDescription)));
            new TapTargetSequence(this)
                    .targets(targetsGift)
                    .start();
            PPSharedPreference.getInstance().getSharedPreferences().edit().putBoolean("showcase_comment", false).apply();
        }
    }

    private void initializeDBGiftGridViewPager(Context context, List<GoLiveGiftsItem> giftList) {
        // Hiding the retry text here means any grid build clears a retry shown earlier.
        tv_delay.setVisibility(View.GONE);
        List<FragmentStickers> stickersList = new ArrayList<>();
        // One iterator is shared by all pages, so each page continues where the previous one
        // stopped and the loop ends when it is used up.
        Iterator<GoLiveGiftsItem> iterator = giftList.iterator();
        while (iterator.hasNext()) {
            // up to 12 stickers per page
            List<GridItemsCopy> gridList = new ArrayList<>();
            for (int i=0; i<12; i++) {
                if (iterator.hasNext()) {
                    gridList.add(new GridItemsCopy(i, iterator.next()));
                }
            }
            // Example: 30 stickers give pages of 12, 12 and 6; each item's index is its slot
            // within its own page, 0 to 11.
            GridItemsCopy[] slidingItems = gridList.toArray(new GridItemsCopy[0]);
            // The context is cast to the selection listener; this works because mContext is this
            // activity, which implements OnGiftSelectedTwo.
            stickersList.add(new FragmentStickers(slidingItems, this, (OnGiftSelectedTwo) context));
        }
        vpGiftGrid.setAdapter(new StickerPagerAdapter(getSupportFragmentManager(), stickersList));
        // The page indicator is attached only when there are two or more pages; with a single page
        // it is hidden.
        if (vpGiftGrid.getAdapter().getCount()>1){
            pagerIndicator.setViewPager(vpGiftGrid);
        }else {
            pagerIndicator.setVisibility(View.GONE);
        }
    }

    private void callStickersApi() {
        // A non-empty static cache from an earlier fetch is reused without a request, together
        // with the price that fetch stored.
        if (goLiveGiftsItemList!=null&&goLiveGiftsItemList.size()>0){
            initializeDBGiftGridViewPager(mContext, goLiveGiftsItemList);
            tvCoinsBalance.setText("Premium stickers - "+stickerPrice);
        }else {
            ApiClient.get().postGiftData("YOUR_APP_ID", "android",
                    "free", "stickers", "1.3.2").enqueue(new RestCallBack<GiftsAllPackages>() {
                        @Override
                        public void onResponseSuccess(Response<GiftsAllPackages> response) {
                            // A reply without a body or data does nothing, leaving the grid and
                            // overlay as they were.
                            if (response.body() != null && response.body().data != null) {
                                stickerPrice = response.body().data.stickers_price;
                                tvCoinsBalance.setText("Premium stickers - "+stickerPrice);
                                // Stored stickers are deleted only when a new non-empty list
                                // arrived, so an empty list keeps the old rows for the failure
                                // path.
                                if (response.body().data.list != null && response.body().data.list.size() > 0) {
                                    SqliteDBHandler.getInstance().deleteGiftByType("stickers");
                                    // A new list replaces the static cache, and each item is also
                                    // written to the database for offline use.
                                    goLiveGiftsItemList = new ArrayList<>();
                                    for (GiftsPackItem giftsPackItem : response.body().data.list) {
                                        GoLiveGiftsItem giftsItem = new GoLiveGiftsItem();
                                        giftsItem._id = giftsPackItem._id;
                                        giftsItem.thumb = giftsPackItem.photo.thumb;
                                        giftsItem.coins = giftsPackItem.coins;
                                        giftsItem.type = giftsPackItem.type;
                                        goLiveGiftsItemList.add(giftsItem);
                                        SqliteDBHandler.getInstance().insertData(4, giftsItem);
                                    }
                                    if (goLiveGiftsItemList.size() > 0) {
                                        initializeDBGiftGridViewPager(mContext, goLiveGiftsItemList);
                                    }
                                }
                                // The overlay fade runs after any reply with data, even when its
                                // list was empty.
                                causeDelay();
                            }
                        }

                        @Override
                        public void onResponseFailure(int errorCode, String message) {
                            // On failure the stored stickers are used; the static cache is not
                            // filled from them, so the next instance asks the API again.
                            if (SqliteDBHandler.getInstance().getGiftByType("stickers") != null && SqliteDBHandler.getInstance().getGiftByType("stickers").size() > 0) {
                                initializeDBGiftGridViewPager(mContext, SqliteDBHandler.getInstance().getGiftByType("stickers"));
                            } else {
                                // With nothing stored, the overlay shows its retry text.
                                showRetry();
                            }
                            Log.d("Call Gift", "onResponseFailure: "+message);
                        }
                    });
        }

    }


    /**
     * Needs a logged-in user; posts the gift id and quantity, then updates the wallet balance from
     * the reply.
     */
    private void callSendLiveGiftApi(final GoLiveGiftsItem giftsItem, final String quantity) {
        if (SingletonUserInfo.getInstance().isUserLoggedIn()) {
            HashMap<String, String> giftHash = new HashMap<>();
            giftHash.put("gift_id", giftsItem._id);
            giftHash.put("total_quantity", quantity);

            PostApiClient.get().postSendGift(TOKEN, giftHash,"1.3.2").enqueue(new RestCallBack<GiftsAllPackages>() {
                @Override
                public void onResponseSuccess(Response<GiftsAllPackages> response) {

                    if (response.body() != null) {
                        if (response.body().data != null) {
                            if (response.body().status_code==200) {
                                // Java evaluates the conditional before the concatenation: the
                                // server's balance is used when present, else the local balance
                                // minus the gift's coins, e.g. "500" and 20 give "480".
                                // Long.parseLong throws NumberFormatException when the stored
                                // balance is not a whole number.
                                SingletonUserInfo.getInstance().setUpWalletBalance(response.body().data.coins_after_purchase != null ? response.body().data.coins_after_purchase : "" + (Long.parseLong(SingletonUserInfo.getInstance().getWalletBalance()) - giftsItem.coins.intValue()));
                            }else {
                                // A non-200 status or missing data shows the server's message
                                // instead.
                                Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With no body, the toast shows the HTTP reason text from the Retrofit
                        // response.
                        Toast.makeText(mContext, response.message() , Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponseFailure(int errorCode, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(mContext, "Please Login first", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        // Always restarts at page 1, whatever page was reached before.
        currentPage = PAGE_START;

        commentCall = ApiClient.get().getCommentsForNode("YOUR_APP_ID", "android", contentId, currentPage, TOTAL_PAGES,"1.3.2");
        commentCall.enqueue(new RestCallBack<Comment>() {
            @Override
            public void onResponseSuccess(Response<Comment> response) {
                progressBar.setVisibility(View.GONE);
                if (response.body() != null && response.body().data != null) {
                    if (response.body().data.list.size() > 0) {
                        tvNoComments.setVisibility(View.GONE) ;
                        // Rows already present, such as cached ones shown earlier, are cleared so
                        // page 1 replaces rather than duplicates them, and paging is turned back
                        // on.
                        if (chatAdapter.getItemCount()>0){
                            commentsList.clear();
                            chatAdapter.clear();
                            chatAdapter.notifyDataSetChanged();
                            isLastPage = false;
                        }

                        commentsList = response.body().data.list;
                        // The cached rows for this bucket and content are dropped first, so the
                        // cache then holds page 1 plus any later pages loaded and posts saved in
                        // this session.
                        SqliteDBHandler.getInstance().deleteCommentsDataById(BUCKET_ID,contentId);
                        dbCommentsList = new ArrayList<>();
                        for (int i=0; i<commentsList.size(); i++) {
                            CommentsListInfo listInfo = new CommentsListInfo();
                            listInfo.bucketId = BUCKET_ID;
                            listInfo.contentId = contentId;
                            listInfo._id = commentsList.get(i)._id;
                            listInfo.comment = commentsList.get(i).comment;
                            listInfo.type = commentsList.get(i).type;
                            listInfo.date_diff_for_human = commentsList.get(i).date_diff_for_human;
                            listInfo.status = commentsList.get(i).status;
                            listInfo.replied_by = commentsList.get(i).replied_by;
                            listInfo.commented_by = commentsList.get(i).commented_by;
                            // Missing user fields become empty strings; with no user object at
                            // all, they keep the CommentsListInfo defaults.
                            if(commentsList.get(i).user != null) {
                                listInfo.email = commentsList.get(i).user.email != null ? commentsList.get(i).user.email : "";
                                listInfo.first_name = commentsList.get(i).user.first_name != null ? commentsList.get(i).user.first_name : "";
                                listInfo.last_name = commentsList.get(i).user.last_name != null ? commentsList.get(i).user.last_name : "";
                                listInfo.picture = commentsList.get(i).user.picture != null ? commentsList.get(i).user.picture : "";
                                listInfo.gender = commentsList.get(i).user.gender != null ? commentsList.get(i).user.gender : "";
                            }
                            // Without stats, the reply count is 0.
                            if (commentsList.get(i).stats != null) {
                                listInfo.replies = commentsList.get(i).stats.replies ;
                            } else {
                                listInfo.replies = 0;
                            }
                            // Only comments with text reach the list and the cache; comment must
                            // be non-null here because length() is called on it.
                            if (listInfo.comment.length() > 0){
                                dbCommentsList.add(listInfo);
                                SqliteDBHandler.getInstance().insertData(8,listInfo);
                            }

                        }
                        // The kept rows are added to the adapter in one batch after the loop.
                        if (dbCommentsList.size() > 0){
                            chatAdapter.addAll(dbCommentsList);
                        }


                        // Here currentPage is 1 and TOTAL_PAGES is 5, so the check is false;
                        // loadNextPage finds the last page from the server's total.
                        if (currentPage > TOTAL_PAGES)
                            isLastPage = true;

                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + TOTAL_PAGES);

                    } else {
                        // An empty page 1 falls back to the cached rows for this bucket and
                        // content, added without clearing the adapter.
                        if (SqliteDBHandler.getInstance().readAllData(8) != null && SqliteDBHandler.getInstance().getRowCount(8) > 0L) {
                            if ( SqliteDBHandler.getInstance().getCommentsListByBucketCode(BUCKET_ID, contentId).size()>0 ) {
                                chatAdapter.addAll(SqliteDBHandler.getInstance().getCommentsListByBucketCode(BUCKET_ID, contentId));
                            }else {
                              tvNoComments.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tvNoComments.setVisibility(View.VISIBLE) ;
                        }
                    }
                } else {
                    // A reply with no body or no data shows the empty-state text without checking
                    // the cache.
                    tvNoComments.setVisibility(View.VISIBLE) ;
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {

                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                // A failure uses the same cache fallback; with an empty table the empty-state text
                // appears only when the adapter holds nothing.
                if (SqliteDBHandler.getInstance().readAllData(8) != null && SqliteDBHandler.getInstance().getRowCount(8) > 0L) {
                    if ( SqliteDBHandler.getInstance().getCommentsListByBucketCode(BUCKET_ID, contentId).size()>0 ) {
                        chatAdapter.addAll(SqliteDBHandler.getInstance().getCommentsListByBucketCode(BUCKET_ID, contentId));
                    }else {
                        tvNoComments.setVisibility(View.VISIBLE);
                    }
                } else if (chatAdapter.getItemCount()==0){
                    tvNoComments.setVisibility(View.VISIBLE) ;
                }
            }
        });
    }

    /**
     * Acts only when the error layout is showing, swapping it for the main spinner.
     */
    private void hideErrorView() {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            errorLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        coverNameInitial.setOnClickListener(this);
        send_comment.setOnClickListener(this);
        ivCommentSmiley.setOnClickListener(this);
        imgDialogClose.setOnClickListener(this);

        rcv_comment_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the page number is bumped so the listener does not fire
                // again for the same scroll. loadNextPage clears it when the page loads, and on a
                // failure or offline also moves the page number back, so a later scroll asks again.
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        TextWatcher watcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // While the send spinner is up, the send button stays hidden whatever the text;
            // otherwise any text shows the send button and an empty field shows the smiley.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (progressBarSend.getVisibility() != View.VISIBLE) {
                    if (s != null && s.length() > 0) {
                        ivCommentSmiley.setVisibility(View.GONE);
                        send_comment.setVisibility(View.VISIBLE);
                    } else {
                        ivCommentSmiley.setVisibility(View.VISIBLE);
                        send_comment.setVisibility(View.GONE);
                    }
                } else {
                    ivCommentSmiley.setVisibility(View.VISIBLE);
                    send_comment.setVisibility(View.GONE);
                }
            }
        };
        ed_chat.addTextChangedListener(watcher);
        // The click listener covers taps on a field that already has focus, where the focus
        // listener does not fire again.
        ed_chat.setOnClickListener(this);
        ed_chat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Closes the sticker panel when the field gains focus.
                if (hasFocus) {
                    if (giftsLikeComment.getVisibility() == View.VISIBLE) {
                        giftsLikeComment.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void sendStickers(){
        // Same checks as a text send: blank text is rejected, a logged-out user gets the login
        // dialog, and a null contentId sends nothing.
        if (commentText.trim().isEmpty()) {
            Toast.makeText(mContext, "Please enter proper message.", Toast.LENGTH_SHORT).show();
        } else {
            if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                Utils.AlertDialogTwoButton(mContext);
            } else {
                if (contentId != null) {
                    // Posted with type "stickers", which saveCommentIntoDB also stores on the
                    // local row.
                    callAPI("stickers");
                }
            }
        }
    }

    private void showGifts(){
        // Toggles the panel; the keyboard is hidden only when the panel opens.
        if (giftsLikeComment.getVisibility() == View.VISIBLE) {
            giftsLikeComment.setVisibility(View.GONE);
        }else {
            hideKeyboard();
            giftsLikeComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The page number has already been incremented by the scroll listener or by retryPageLoad.
     * Rows are appended to the adapter and the cache, never replacing them.
     */
    private void loadNextPage() {
        // Offline, the increment made by the caller is undone below so the same page is asked for
        // next time.
        if (Utils.isNetworkAvailable(mContext)){
            progressBar.setVisibility(View.VISIBLE);
            commentCall = ApiClient.get().getCommentsForNode("YOUR_APP_ID", "android", contentId, currentPage, TOTAL_PAGES,"1.3.2");
            commentCall.enqueue(new RestCallBack<Comment>() {
                @Override
                public void onResponseSuccess(Response<Comment> response) {
                    progressBar.setVisibility(View.GONE);
                    // Cleared on any success, so the listener may ask again unless isLastPage is
                    // set below.
                    isLoading = false;
                    if (response.body() != null && response.body().data != null && response.body().data.list.size() > 0) {
                        tvNoComments.setVisibility(View.GONE) ;
                        // Rows are appended after the existing ones; unlike page 1, this content's
                        // cached rows are not cleared first.
                        commentsList = response.body().data.list;
                        dbCommentsList = new ArrayList<>();
                        for (int i=0; i<commentsList.size(); i++) {
                            CommentsListInfo listInfo = new CommentsListInfo();
                            listInfo.bucketId = BUCKET_ID;
                            listInfo.contentId = contentId;
                            listInfo._id = commentsList.get(i)._id;
                            listInfo.comment = commentsList.get(i).comment;
                            listInfo.type = commentsList.get(i).type;
                            listInfo.date_diff_for_human = commentsList.get(i).date_diff_for_human;
                            listInfo.status = commentsList.get(i).status;
                            listInfo.replied_by = commentsList.get(i).replied_by;
                            listInfo.commented_by = commentsList.get(i).commented_by;
                            if(commentsList.get(i).user != null) {
                                listInfo.email = commentsList.get(i).user.email != null ? commentsList.get(i).user.email : "";
                                listInfo.first_name = commentsList.get(i).user.first_name != null ? commentsList.get(i).user.first_name : "";
                                listInfo.last_name = commentsList.get(i).user.last_name != null ? commentsList.get(i).user.last_name : "";
                                listInfo.picture = commentsList.get(i).user.picture != null ? commentsList.get(i).user.picture : "";
                                listInfo.gender = commentsList.get(i).user.gender != null ? commentsList.get(i).user.gender : "";
                            }
                            if (commentsList.get(i).stats != null) {
                                listInfo.replies = commentsList.get(i).stats.replies ;
                            } else {
                                listInfo.replies = 0;
                            }
                            if (listInfo.comment.length() > 0){
                                dbCommentsList.add(listInfo);
                                SqliteDBHandler.getInstance().insertData(8,listInfo);
                            }
                        }
                           if (dbCommentsList.size() > 0){
                               chatAdapter.addAll(dbCommentsList);
                           }

                        // The server's total page count ends paging: with a total of 4, loading
                        // page 4 sets isLastPage and the listener stops asking.
                        if (currentPage == response.body().data.paginate_data.total)
                            isLastPage = true;

                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                        Log.v(TAG, " CurrentPage: " + currentPage + " TOTAL_PAGES : " + response.body().data.paginate_data.total);

                    } else {
                        // An empty page, or a reply without body or data, also ends paging.
                        isLastPage = true;
                    }
                }

                @Override
                public void onResponseFailure(int errorCode, String message) {

                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                    isLoading = false;
                    // Rolls the page back so the next scroll or retryPageLoad asks for the same
                    // page again; a failed page 3 leaves currentPage at 2.
                    currentPage -= 1;

                    if (chatAdapter.getItemCount()==0)
                        tvNoComments.setVisibility(View.VISIBLE) ;
                }
            });
        }else {
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            isLoading = false;
            currentPage -= 1;
        }
    }

    private void callAPI(String type) {
        // Offline sends show a toast and leave isPosting as it was.
        if (Utils.isNetworkAvailable(mContext)) {
            // ignore repeated sends while a post is in flight
            if (!isPosting) {
                // Set before the request is made; both callbacks in callPostComments clear it.
                isPosting = true;
                callPostComments(type);
            }
        }else {
            Toast.makeText(mContext, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void callPostComments(final String type) {

        // The send spinner is shown only when the smiley is hidden, which the watcher does while
        // the field holds text. A send made while the smiley is visible shows no spinner. The
        // callbacks below hide a shown spinner and set the button and smiley for the text then.
        if (ivCommentSmiley.getVisibility() != View.VISIBLE) {
            progressBarSend.setVisibility(View.VISIBLE);
            send_comment.setVisibility(View.GONE);
        }

        // Read again so a login completed after the screen opened is used for this post.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");

        // The same map is reused, so these three puts overwrite the previous post's values.
        commentHash.put("content_id", contentId);
        commentHash.put("comment", commentText.trim());
        commentHash.put("type", type);

        PostApiClient.get().postComment(TOKEN,commentHash,"1.3.2").enqueue(new RestCallBack<ResponseBean>() {
            @Override
            public void onResponseSuccess(Response<ResponseBean> response) {

                // Cleared first so a new send is possible whatever the outcome.
                isPosting = false;

                if (progressBarSend.getVisibility() == View.VISIBLE) {
                    progressBarSend.setVisibility(View.GONE);
                    // Matches the button and smiley to the field's current text length.
                    send_comment.setVisibility(ed_chat.length() > 0 ? View.VISIBLE : View.GONE);
                    ivCommentSmiley.setVisibility(ed_chat.length() > 0 ? View.GONE : View.VISIBLE);
                }

                if (response.body() != null){
                    // Success is judged by the status code in the body, not only by the HTTP
                    // result.
                    if (response.body().status_code==200) {
                        tvNoComments.setVisibility(View.GONE) ;
                        // The new comment is added locally instead of reloading page 1.
                        saveCommentIntoDB(type);

                        // Clearing runs after the spinner is hidden above, so the watcher sees no
                        // spinner and brings back the smiley.
                        ed_chat.getText().clear();
                        hideKeyboard();

                    }else {
                        Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(mContext, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {

                // The field is left untouched on failure, so the same text can be sent again.
                isPosting = false;

                if (progressBarSend.getVisibility() == View.VISIBLE) {
                    progressBarSend.setVisibility(View.GONE);
                    send_comment.setVisibility(ed_chat.length() > 0 ? View.VISIBLE : View.GONE);
                    ivCommentSmiley.setVisibility(ed_chat.length() > 0 ? View.GONE : View.VISIBLE);
                }
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void saveCommentIntoDB(String type) {

        // Builds the same cached row shape as a server comment, filled from the signed-in user's
        // details.
        CommentsListInfo listInfo = new CommentsListInfo();
        listInfo.bucketId = BUCKET_ID;
        listInfo.contentId = contentId;
        // The comment as posted, typed text or a sticker thumb URL: commentHash holds the post in
        // flight, while commentText may have been set by a later sticker pick.
        listInfo.comment = commentHash.get("comment");
        listInfo.type = type;
        listInfo.email = SingletonUserInfo.getInstance().getUserDetails().email != null ? SingletonUserInfo.getInstance().getUserDetails().email : "";
        listInfo.first_name = SingletonUserInfo.getInstance().getUserDetails().first_name != null ? SingletonUserInfo.getInstance().getUserDetails().first_name : "";
        listInfo.last_name = SingletonUserInfo.getInstance().getUserDetails().last_name != null ? SingletonUserInfo.getInstance().getUserDetails().last_name : "";
        listInfo.picture = SingletonUserInfo.getInstance().getUserDetails().picture != null ? SingletonUserInfo.getInstance().getUserDetails().picture : "";
        // A new post has no replies and a fixed relative time; _id is not set, so the row carries
        // no server id.
        listInfo.replies = 0;
        listInfo.date_diff_for_human = "just now";

        // Placed first in the list, then the whole list is redrawn.
        chatAdapter.addItemOnTop(listInfo);
        chatAdapter.notifyDataSetChanged();

        // Also cached so it shows offline; the next successful page 1 load replaces this content's
        // cached rows with the server's.
        SqliteDBHandler.getInstance().insertData(8,listInfo);

    }

    @Override
    public void retryPageLoad() {
        // This retries the page after the current one, which a failure moved back. It does not go
        // back to page 1.
        isLoading = true;
        currentPage += 1;
        loadNextPage();
    }

    @Override
    public void onBackPressed() {
        // With the sticker panel open, back only closes it and the screen stays.
        if (giftsLikeComment.getVisibility() == View.VISIBLE) {
            giftsLikeComment.setVisibility(View.GONE);
            return;
        }else {
            hideKeyboard();
            // Cancels only the latest comment-page request; sticker and post requests keep
            // running.
            if (commentCall != null){
                commentCall.cancel();
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setFirebaseAndGA(screenName);
        // Returning to the screen always starts with the sticker panel closed.
        if (giftsLikeComment.getVisibility() == View.VISIBLE) {
            giftsLikeComment.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        // Hiding needs the focused view's window token, so nothing is done when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_comment:
                // An empty field gets the write-comment toast; text made only of spaces passes
                // this check and gets the proper-message toast from the trim check.
                if (ed_chat.getText().toString().length() > 0) {
                    commentText = ed_chat.getText().toString();
                    if (commentText.trim().isEmpty()) {
                        Toast.makeText(mContext, "Please enter proper message.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!SingletonUserInfo.getInstance().isUserLoggedIn()) {
                            Utils.AlertDialogTwoButton(mContext);
                        } else {
                            // With no content id the tap does nothing.
                            if (contentId != null) {
                                callAPI("text");
                            }
                        }
                    }
                } else {
                    Toast.makeText(mContext, "Please write comment...", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imgDialogClose:
                onBackPressed();
                break;

            case R.id.iv_comment_smiley:
                showGifts();
                break;
            case R.id.cover_name_initial:
                // The avatar area opens ProfileActivity.
                startActivity(new Intent(this, ProfileActivity.class));
                break;
            case R.id.gifts_like_comment:
                // A click that reaches the panel container itself closes the panel.
                giftsLikeComment.setVisibility(View.GONE);
                break;
            case R.id.ed_chat:
                if (giftsLikeComment.getVisibility() == View.VISIBLE) {
                    giftsLikeComment.setVisibility(View.GONE);
                }
                break;
            case R.id.linear_coin:
                // TOKEN is the value last read from preferences; a signed-in user gets the
                // subscribe dialog with the price, others get the login dialog.
                if (TOKEN.length() > 0)
                    Utils.showDialogSubscribe(mContext, stickerPrice);
                else Utils.AlertDialogTwoButton(mContext);
                break;
            case R.id.tv_delay:
                // The retry text reloads stickers, and uses the static cache when an earlier fetch
                // filled it.
                callStickersApi();
                break;
        }
    }

    @Override
    public void onGiftSelected(GoLiveGiftsItem item) {
        // The network is checked here before sendGift, and again in callAPI.
        if (Utils.isNetworkAvailable(mContext)) {
            if (item != null) {
                sendGift(item);
            } else {
                Toast.makeText(mContext, R.string.str_select_gift, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(mContext, getString(R.string.error_msg_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendGift(GoLiveGiftsItem item) {
        // Unsubscribed users get the subscribe dialog with the current price, and nothing is
        // posted.
        if (isSubscribed){
            if (item != null && item.thumb != null && item.thumb.length() > 0) {

                // a sticker is posted as a comment holding its thumb URL
                commentText = item.thumb;
                hideKeyboard();
                sendStickers();

                // The overlay fade starts as soon as the post is requested, not when it completes,
                // and the overlay stays clickable until the fade ends.
                causeDelay();

            } else {
                Toast.makeText(mContext, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
            }
        }else {
            Utils.showDialogSubscribe(mContext, stickerPrice);
        }

    }

    private void showRetry() {
        // Makes the overlay fully visible and clickable, with its retry text shown and its spinner
        // hidden.
        tv_delay.setVisibility(View.VISIBLE);
        pb_delay.setVisibility(View.GONE);
        relativeStickersDelay.setAlpha(1.0f);
        relativeStickersDelay.setClickable(true);
    }

    // briefly blocks the sticker grid with a fading overlay
    private void causeDelay() {
        // Shows the spinner at half opacity, holds it for 1000 ms and then fades it out over 1000
        // ms; about 2 seconds after the call, the end action makes the overlay unclickable again.
        relativeStickersDelay.setClickable(true);
        tv_delay.setVisibility(View.GONE);
        pb_delay.setVisibility(View.VISIBLE);
        relativeStickersDelay.setAlpha(0.5f);

        relativeStickersDelay.animate()
                .alpha(0.0f)
                .setDuration(1000)
                .setStartDelay(1000)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        relativeStickersDelay.setClickable(false);
                    }
                })
                .start();
    }

    @Override
    public void contentPurchaseResponse(boolean status, int requestCode) {
        // Only a successful purchase changes state, and requestCode is not checked; this instance
        // becomes subscribed and hides the coin bar, so later sticker picks are posted.
        if (status) {
            isSubscribed = true;
            linearCoin.setVisibility(View.GONE);
        }
    }
}
