/*
 * Shows one content bucket as a two-column grid that is filled from the API five items per page,
 * and falls back to rows cached in SQLite when the device is offline or the first request fails.
 * The first load (loadFirstPage, then callFirstPageData) resets paging and replaces the adapter's
 * contents. Scrolling near the end raises currentPage and posts loadNextPage on the main thread,
 * and callNextPageData appends that page. The fields currentPage, isLoading and isLastPage are
 * shared by the scroll listener and the network callbacks: a failed page rolls currentPage back,
 * and retryPageLoad moves it forward again. Item taps lead to a purchase dialog, an album screen,
 * a preview or a video, and a purchase result unlocks the tapped item.
 */
package com.nornetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.nornetec.R;
import com.nornetec.activity.AlbumActivity;
import com.nornetec.adapter.ShowsAdapterCopy;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.customui.GridSpacingItemDecoration;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.ContentPurchaseResponse;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.BucketDetails;
import com.nornetec.models.BucketInnerContent;
import com.nornetec.models.MenuBucket;
import com.nornetec.models.Notification;
import com.nornetec.models.sqlite.BucketContentsData;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.NotificationPreviewDialog;
import com.nornetec.utils.PaginationGridScrollListener;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;

import java.util.List;

import retrofit2.Response;

/**
 * The fragment is its own pagination, click and purchase callback, and the adapter and the
 * purchase dialogs are handed this instance.
 */
public class FragmentShowsCopy extends Fragment implements
        PaginationAdapterCallback,
        ClickItemPosition,
        ContentPurchaseResponse {

    private final String TAG = FragmentShowsCopy.class.getSimpleName();
    private Context mContext;
    private View view;
    private ShowsAdapterCopy adapter;
    private GridLayoutManager gridLayoutManager;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Set by loadMoreItems and cleared when a next-page response arrives or the device is offline;
     * the scroll listener reads it so it does not start a second request while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Becomes true once currentPage reaches the server's paginate_data.last_page, which stops
     * further loadMoreItems calls.
     */
    private boolean isLastPage = false;
    /**
     * Holds 5 until the first page responds, then holds the server's last_page; getTotalPageCount
     * returns it.
     */
    private int lastPageIndex = 5;
    private int ITEMS_PER_PAGE = 5;
    /**
     * One-based page number. It is advanced before a next-page request and decremented when that
     * request fails or the device is offline.
     */
    private int currentPage = 1;
    private String screenName;
    /**
     * BUCKET_ID is sent with API requests and album intents; BUCKET_TYPE keys the SQLite cache and
     * is passed into every built content object.
     */
    private String BUCKET_ID;
    private String BUCKET_TYPE;
    /**
     * Bound to the main looper, so the posted runnable and the adapter changes it makes run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable = new Runnable() {
        public void run() {
            loadNextPage();
        }
    };
    private LinearLayout layoutNoInternet;
    private Button btnRetry;
    private ProgressBar errorProgressBar;
    private RecyclerView rcv_list;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept as a field because inside the anonymous Retrofit callback "this" would refer to the
     * callback, not the fragment.
     */
    private ContentPurchaseResponse contentPurchaseResponse = this;

    //region Instance
    public Fragment getInstance(BucketDetails bucketDetails) {

        Fragment fragment = new FragmentShowsCopy();
        Bundle bundle = new Bundle();
        bundle.putString("BUCKET_ID", bucketDetails._id);
        bundle.putString("BUCKET_TYPE", bucketDetails.code);
        fragment.setArguments(bundle);

        return fragment;

    }
    //endregion

    //region Lifecycle Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hosting activity serves as the context for toasts, network checks, the adapter and
        // the dialogs.
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must have been set, as getInstance does; without them getArguments()
        // returns null and this line throws.
        BUCKET_ID = getArguments().getString("BUCKET_ID");
        BUCKET_TYPE = getArguments().getString("BUCKET_TYPE");
        // For example, a BUCKET_TYPE of "photos" gives "Home photos Screen", which is the label
        // used for analytics events and passed to the adapter.
        screenName = "Home " + BUCKET_TYPE + " Screen";

        // The inflated view is kept for the fragment's lifetime, so a second onCreateView returns
        // the same view with its list, and intializeView runs only once.
        if (view == null) {
            view = inflater.inflate(R.layout.common_recycleview_two, container, false);
            intializeView(view);
        }
        return view;
    }

    private void intializeView(View view) {

        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        mShimmerViewContainer.setVisibility(View.GONE);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_color));

        btnRetry = view.findViewById(R.id.btn_error_retry);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);
        layoutNoInternet = view.findViewById(R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);

        rcv_list = view.findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        rcv_list.setNestedScrollingEnabled(false);
        // The spacing decoration uses 2 columns, matching the span count of the GridLayoutManager
        // below.
        rcv_list.addItemDecoration(new GridSpacingItemDecoration(2, 1, false));
        gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        rcv_list.setLayoutManager(gridLayoutManager);
        if (adapter == null)
            adapter = new ShowsAdapterCopy(mContext, this);
        rcv_list.setAdapter(adapter);

        setListener();

        // On a new fragment currentPage is 1, so the first page loads here; if paging has already
        // moved on, the existing list is kept.
        if (currentPage == 1) {
            loadFirstPage();
        }

        // A pending notification id opens its content once
        if (!Appconstants.Field_Id.equalsIgnoreCase("NA")) {
            // The pending id is set back to "NA" only after the request is sent, so while offline
            // it stays pending for a later view setup.
            if (Utils.isNetworkAvailable(mContext)) {
                callNotificationDetail(Appconstants.Field_Id);
                Appconstants.Field_Id = "NA";
            }
        }
    }

    /**
     * Fetches one notification. If its content is present, the content is converted with
     * getBucketDataObject and shown in a preview dialog whose purchase result returns to
     * contentPurchaseResponse. Every other outcome shows a toast with the server message or a
     * generic error.
     */
    private void callNotificationDetail(String id) {
        ApiClient.get().getNotificationDetail(id, "YOUR_ARTIST_ID", "android", "1.3.2")
                .enqueue(new RestCallBack<Notification>() {
                    @Override
                    public void onResponseSuccess(Response<Notification> response) {
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {

                                if (response.body().data != null) {

                                    if (response.body().data.content != null) {

                                        new NotificationPreviewDialog(mContext, Utils.getBucketDataObject(null, BUCKET_TYPE, "1", response.body().data.content), contentPurchaseResponse).show();

                                    } else
                                        Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setListener() {

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline pull-to-refresh only stops the spinner and leaves the list as it is,
                // without trying the SQLite cache.
                if (Utils.isNetworkAvailable(mContext))
                    loadFirstPage();
                else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry goes through loadFirstPage, so when offline it first tries the cache
                // before showing the error layout again.
                loadFirstPage();
            }
        });

        rcv_list.addOnScrollListener(new PaginationGridScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the delayed post, so scroll events during the 100 ms
                // delay do not request the same page twice.
                isLoading = true;
                currentPage += 1;
                handler.postDelayed(runnable, 100);
            }

            @Override
            public int getTotalPageCount() {
                return lastPageIndex;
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


    }

    /**
     * Online, it requests page 1. Offline, it stops the refresh spinner and shows the no-internet
     * layout only if the cache has nothing for this bucket.
     */
    private void loadFirstPage() {

        if (Utils.isNetworkAvailable(mContext))
            callFirstPageData();
        else {
            mSwipeRefreshLayout.setRefreshing(false);
            if (!addFromLocalDatabase()) {
                layoutNoInternet.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true only when the adapter has been replaced with this bucket's cached rows. It
     * first requires readAllData(5) to be non-null and non-empty, then requires rows stored under
     * BUCKET_TYPE. The cache lookup runs twice, once for the size check and once to fill the
     * adapter.
     */
    private boolean addFromLocalDatabase() {

        if (SqliteDBHandler.getInstance().readAllData(5) != null && SqliteDBHandler.getInstance().readAllData(5).size() > 0) {
            if (SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE).size() > 0) {
                adapter.clear();
                adapter.addAll(SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE));
                adapter.setScreenName(screenName);
                return true;
            } else
                return false;

        } else
            return false;

    }

    private void callFirstPageData() {

        errorProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(true);

        // Forcing page 1 lets a refresh after scrolling restart the list from the top rather than
        // from the current page.
        currentPage = 1;

        ApiClient.get().getBucketContents("YOUR_ARTIST_ID", "android", BUCKET_ID, currentPage, ITEMS_PER_PAGE, "1.3.2")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onResponseSuccess(Response<MenuBucket> response) {

                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.body() != null) {

                            if (response.body().status_code == 200) {

                                layoutNoInternet.setVisibility(View.GONE);
                                errorProgressBar.setVisibility(View.GONE);

                                // last_page is read before the list check, so a 200 response must
                                // carry data and paginate_data, or this line throws.
                                lastPageIndex = response.body().data.paginate_data.last_page;

                                if (response.body().data.list != null && response.body().data.list.size() > 0) {

                                    // isLastPage and isLoading are reset on refresh, so paging starts
                                    // again after the list has ended or a page has failed.
                                    if (adapter.getItemCount() > 0) {
                                        adapter.clear();
                                        adapter.notifyDataSetChanged();
                                        isLastPage = false;
                                        isLoading = false;
                                    }

                                    // The rows stored for this bucket code are deleted before the
                                    // fresh page is added.
                                    SqliteDBHandler.getInstance().deleteDataByBucketCode(BUCKET_TYPE);

                                    for (BucketInnerContent content : response.body().data.list) {
                                        adapter.add(Utils.getBucketDataObject(mContext, BUCKET_TYPE, "1", content));
                                    }

                                    if (adapter.getItemCount() > 0)
                                        adapter.setScreenName(screenName);

                                    // With last_page 3, page 1 adds the loading footer so
                                    // scrolling can fetch page 2; with last_page 1 the list is
                                    // marked finished and no footer is shown.
                                    if (currentPage < response.body().data.paginate_data.last_page) {
                                        adapter.addLoadingFooter();
                                    } else {
                                        isLastPage = true;
                                    }
                                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                                } else {
                                    // An empty first page leaves any previous items in place and
                                    // adds no footer.
                                    Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No data found");
                                }
                            } else {

                                // A non-200 status shows the error layout and the server message
                                // but does not clear the current list.
                                layoutNoInternet.setVisibility(View.VISIBLE);
                                Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                            }
                        } else {
                            layoutNoInternet.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, mContext.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                        }

                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On a network failure the cache is used if possible, and the error layout
                        // and toast appear only when the cache is empty.
                        if (!addFromLocalDatabase()) {
                            layoutNoInternet.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                    }
                });
    }

    /**
     * Called from the handler after a scroll or directly from retryPageLoad, with currentPage
     * already pointing at the page it wants.
     */
    private void loadNextPage() {

        if (Utils.isNetworkAvailable(mContext)) {
            // The adapter's footer flag is set to the opposite value from the offline branch below
            // before the request is sent.
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);
            callNextPageData();
        } else {
            // Offline, currentPage goes back to the last loaded page and both flags are cleared so
            // that retryPageLoad or a later scroll can request the page again. The footer is
            // switched to its no-internet state.
            adapter.updateNoInternet(false);
            currentPage -= 1;
            isLoading = false;
            isLastPage = false;
        }
    }

    /**
     * Requests currentPage and appends its items after the existing ones, without touching the
     * SQLite cache.
     */
    private void callNextPageData() {

        ApiClient.get().getBucketContents("YOUR_ARTIST_ID", "android", BUCKET_ID, currentPage, ITEMS_PER_PAGE, "1.3.2")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onResponseSuccess(Response<MenuBucket> response) {
                        // The footer is removed first and put back only if more pages remain, so
                        // there is at most one footer at the end of the list.
                        adapter.removeLoadingFooter();
                        isLoading = false;
                        if (response.body() != null) {
                            if (response.body().status_code == 200) {

                                // An empty page appends nothing and adds no footer back, leaving
                                // isLastPage unchanged.
                                if (response.body().data.list != null && response.body().data.list.size() > 0) {

                                    for (BucketInnerContent content : response.body().data.list) {
                                        adapter.add(Utils.getBucketDataObject(mContext, BUCKET_TYPE, "1", content));
                                    }

                                    if (adapter.getItemCount() > 0)
                                        adapter.setScreenName(screenName);

                                    // As on the first page, the loading footer is added back
                                    // while currentPage is below paginate_data.last_page.
                                    if (currentPage < response.body().data.paginate_data.last_page)
                                        adapter.addLoadingFooter();
                                    else
                                        isLastPage = true;
                                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                                } else {
                                    Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No data found");
                                }
                            } else {
                                // Status and null-body errors show a fixed message rather than the
                                // server's text.
                                Toast.makeText(mContext, "Error : Null or not 200", Toast.LENGTH_SHORT).show();
                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                            }
                        } else {
                            Toast.makeText(mContext, "Error : Null or not 200", Toast.LENGTH_SHORT).show();
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        // The failed page is rolled back. retryPageLoad advances to it again.
                        adapter.updateNoInternet(false);
                        currentPage -= 1;
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        // The event is logged after the rollback, so a failure on page 3 is
                        // recorded as page 2.
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                    }
                });

    }

    //endregion

    //region  User visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Whether the screen is reported depends on isVisible(), not on the isVisibleToUser
        // argument, so it runs only while the fragment is added, shown and attached to a window.
        if (isVisible()) {
            Utils.setFirebaseAndGA(screenName);
        }
    }

    //endregion

    //region Item Click

    @Override
    public void clickOnItem(int action, int position, Object data) {
        BucketContentsData contentsData = ((List<BucketContentsData>) data).get(position);
        switch (action) {
            case 0:
                // The double-click guard applies only to action 0, so repeated taps on action 1
                // are not filtered.
                if (!Utils.isDoubleClick()) {

                    // Locked content opens the paid-content dialog, and the result comes back
                    // through contentPurchaseResponse with the same position.
                    if (contentsData.locked != null && contentsData.locked.equalsIgnoreCase("true")) {
                        Utils.showDialogPaidContentCopy(mContext, contentsData, position, this);
                    } else {

                        // Albums open AlbumActivity, which receives the bucket id, the item's code
                        // as the bucket code and the item's id as the parent id.
                        if (contentsData.is_album != null && contentsData.is_album.equalsIgnoreCase("true")) {

                            Intent i = new Intent(mContext, AlbumActivity.class);
                            i.putExtra("TITLE_ALBUM", contentsData.name);
                            i.putExtra("BUCKET_ID", BUCKET_ID);
                            i.putExtra("BUCKET_CODE", contentsData.code);
                            i.putExtra("PARENT_ID", contentsData._id);
                            startActivity(i);

                        } else {
                            Utils.showContentPreviewCopy(mContext, contentsData);
                            // The analytics label uses the item name, or the item id when the name
                            // is missing or empty.
                            if (contentsData.name != null && contentsData.name.length() > 0)
                                Utils.sendEventGA(screenName, "View Photo : " + contentsData.name, "Viewed");
                            else
                                Utils.sendEventGA(screenName, "View Photo : " + contentsData._id, "Viewed");
                        }

                    }
                }
                break;

            case 1:

                // A null locked value counts as unlocked, and here the check for "true" is
                // case-sensitive.
                if (contentsData.locked != null) {
                    if (contentsData.locked.equals("true")) {
                        Utils.showDialogPaidContentCopy(mContext, contentsData, position, this);
                    } else {
                        Utils.openifVideoCopy(mContext, contentsData);
                    }
                } else {
                    Utils.openifVideoCopy(mContext, contentsData);
                }
                break;

        }
    }
    //endregion

    //region Pagination and Purchase Callbacks


    @Override
    public void retryPageLoad() {
        currentPage += 1;
        loadNextPage();
    }

    @Override
    public void contentPurchaseResponse(boolean isPurchased, int position) {
        // position must index the adapter's items. Setting locked to "false" means the next tap on
        // that item skips the purchase dialog.
        if (isPurchased) {
            adapter.getItem(position).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }

    //endregion
}
