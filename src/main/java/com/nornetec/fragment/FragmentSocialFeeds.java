/*
 * onCreateView inflates the layout once, and intializeView wires the list, refresh, retry and
 * pagination listeners before loading page one. loadFirstPage and loadNextPage check the network
 * first. Offline, page one falls back to cached rows and later pages wait for retryPageLoad;
 * online, callFirstPageData replaces the list and callNextPageData appends to it. currentPage,
 * isLoading, isLastPage and lastPageIndex are shared between these calls and the scroll listener
 * that asks for the next page. Item clicks open a preview, a video, or for locked items the
 * paid-content dialog, whose answer returns through contentPurchaseResponse.
 */
package com.nornetec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.nornetec.adapter.SocialFeedsBucketAdapter;
import com.nornetec.commonclasses.Appconstants;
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
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;

import java.util.List;

import retrofit2.Response;

/**
 * The social-life page: the bucket's posts and polls (SocialFeedsBucketAdapter), paged from
 * getBucketContents and cached in SQLite (table 5 by bucket code, the poll options in table 3),
 * as the photo pages do.
 */
public class FragmentSocialFeeds extends Fragment implements PaginationAdapterCallback, ClickItemPosition, ContentPurchaseResponse {
    private Context context;
    /**
     * The root view is kept across onCreateView calls, so returning to the page reuses the list
     * and the pages already loaded.
     */
    private View view;
    private ShimmerFrameLayout mShimmerViewContainer;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SocialFeedsBucketAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView rcv_list;
    private Button btnRetry;
    private ProgressBar errorProgressBar;
    private LinearLayout layoutNoInternet;
    /**
     * The bucket id is sent to the API. The bucket code keys the cache, the screen name and the
     * item objects built from responses.
     */
    private String BUCKET_ID, BUCKET_TYPE;

    /**
     * Both flags are read by the scroll listener: isLoading blocks a second request while one is
     * running, and isLastPage stops paging.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * The server's last page number; it is 5 only until the first answer replaces it.
     */
    private int lastPageIndex = 5;
    private int ITEMS_PER_PAGE = 5;
    /**
     * The page most recently requested. Each first-page load resets it to 1, and the scroll
     * listener raises it before each next-page request.
     */
    private int currentPage = 1;
    private String screenName = "Home   Screen";
    /**
     * This fragment as the purchase callback, for use inside the anonymous notification callback,
     * where this would mean the callback.
     */
    private ContentPurchaseResponse contentPurchaseResponse = this;

    /**
     * Builds a new fragment with the bucket id and code in its arguments; the fragment this is
     * called on is not used.
     */
    public Fragment getInstance(BucketDetails bucketDetails) {
        Fragment fragment = new FragmentSocialFeeds();
        Bundle bundle = new Bundle();
        bundle.putString("BUCKET_ID", bucketDetails._id);
        bundle.putString("BUCKET_TYPE", bucketDetails.code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once at creation and used by every network callback for toasts and item
        // objects.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every call, but the layout and listeners are set up only on the
        // first call, because view is kept.
        BUCKET_ID = getArguments().getString("BUCKET_ID");
        BUCKET_TYPE = getArguments().getString("BUCKET_TYPE");
        screenName = "Home " + BUCKET_TYPE + " Screen";
        if (view == null) {
            view = inflater.inflate(R.layout.common_recycleview_two, container, false);
            intializeView(view);
        }
        return view;
    }

    private void intializeView(View view) {
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_color));
        btnRetry = view.findViewById(R.id.btn_error_retry);
        errorProgressBar = view.findViewById(R.id.errorProgressBar);
        layoutNoInternet = view.findViewById(R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        rcv_list = view.findViewById(R.id.rcv_list);
        rcv_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv_list.setLayoutManager(layoutManager);

        // The adapter is kept on the fragment, so its items survive a new setup.
        if (adapter == null) {
            adapter = new SocialFeedsBucketAdapter(this, context, BUCKET_ID);
        }
        rcv_list.setAdapter(adapter);
        setListener();
        // Only a fresh fragment loads page one here. The shimmer covers the list until the first
        // answer or the cache decides what to show.
        if (currentPage == 1) {
            mShimmerViewContainer.setAutoStart(true);
            mShimmerViewContainer.startShimmerAnimation();
            loadFirstPage();
        }
        // show a pending notification's content, if any
        if (!Appconstants.Field_Id.equalsIgnoreCase("NA")) {
            // The pending id is cleared only when a request goes out, so offline it stays set for
            // a later setup with a network.
            if (Utils.isNetworkAvailable(context)) {
                callNotificationDetail(Appconstants.Field_Id);
                Appconstants.Field_Id = "NA";
            }
        }
    }

    private void callNotificationDetail(String id) {
        ApiClient.get().getNotificationDetail(id, "YOUR_API_KEY", "android", "1.3.2")
                .enqueue(new RestCallBack<Notification>() {
                    @Override
                    public void onResponseSuccess(Response<Notification> response) {
                        // Any parsed answer clears the deep link and the pending id, whether or
                        // not it holds content.
                        if (response.body() != null) {
                            Appconstants.DeepLink = "";
                            Appconstants.Field_Id = "NA";
                            if (response.body().status_code == 200 && response.body().data != null && response.body().data.content != null) {
                                // The preview dialog gets a content object built with a null
                                // context for this bucket code. This fragment is passed in to
                                // handle a purchase made from the dialog.
                                new NotificationPreviewDialog(context, Utils.getBucketDataObject(null, BUCKET_TYPE, "1",
                                        response.body().data.content), contentPurchaseResponse).show();
                            } else {
                                Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An offline pull-to-refresh only stops the spinner and leaves the current list
                // unchanged.
                if (Utils.isNetworkAvailable(context)) {
                    loadFirstPage();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always goes through loadFirstPage, so offline it falls back to the cache
                // again.
                loadFirstPage();
            }
        });
        // The pagination listener reads the four shared state fields through these callbacks.
        rcv_list.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the page number rises, so further scrolls wait for the
                // next-page answer.
                isLoading = true;
                currentPage += 1;
                loadNextPage();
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

    private void loadFirstPage() {
        if (Utils.isNetworkAvailable(context)) {
            callFirstPageData();
        } else {
            // Offline, the cached rows for the bucket code are shown, or the no-internet layout if
            // there are none. The shimmer stops in both cases.
            mSwipeRefreshLayout.setRefreshing(false);
            if (!addFromLocalDatabase()) {
                layoutNoInternet.setVisibility(View.VISIBLE);
            }
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }
    }

    private boolean addFromLocalDatabase() {
        List<BucketContentsData> cached = SqliteDBHandler.getInstance().getContentListByBucketCode(BUCKET_TYPE);
        // An empty cache leaves the adapter untouched and returns false, so the caller can show
        // the no-internet layout.
        if (cached.size() > 0) {
            adapter.clear();
            adapter.addAll(cached);
            adapter.setScreenName(screenName);
            return true;
        }
        return false;
    }

    private void callFirstPageData() {
        errorProgressBar.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(true);
        // Reset so that a refresh or retry after paging asks for page one again.
        currentPage = 1;
        ApiClient.get().getBucketContents("YOUR_API_KEY", "android", BUCKET_ID, currentPage, ITEMS_PER_PAGE, "1.3.2")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onResponseSuccess(Response<MenuBucket> response) {
                        // The shimmer and refresh spinner stop whatever the answer contains.
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (response.body() != null && response.body().status_code == 200) {
                            layoutNoInternet.setVisibility(View.GONE);
                            errorProgressBar.setVisibility(View.GONE);
                            // Taken from the answer so the scroll listener knows the total number
                            // of pages.
                            lastPageIndex = response.body().data.paginate_data.last_page;
                            if (response.body().data.list != null && response.body().data.list.size() > 0) {
                                // Old items are dropped only on a reload, and isLastPage is
                                // cleared so paging can run again from page one.
                                if (adapter.getItemCount() > 0) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                    isLastPage = false;
                                }
                                // This bucket code's cached rows are deleted before the new items
                                // are built.
                                SqliteDBHandler.getInstance().deleteDataByBucketCode(BUCKET_TYPE);
                                for (BucketInnerContent content : response.body().data.list) {
                                    adapter.add(Utils.getBucketDataObject(context, BUCKET_TYPE, "1", content));
                                }
                                adapter.setScreenName(screenName);
                                // With last_page 4 on page 1, a loading footer is added. With
                                // last_page 1, the list is marked complete.
                                if (currentPage < response.body().data.paginate_data.last_page) {
                                    adapter.addLoadingFooter();
                                } else {
                                    isLastPage = true;
                                }
                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                            } else {
                                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
                                Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "No data found");
                            }
                        } else {
                            // A missing body or any other status shows the no-internet layout.
                            layoutNoInternet.setVisibility(View.VISIBLE);
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        mShimmerViewContainer.stopShimmerAnimation();
                        mShimmerViewContainer.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // On a failed request, cached rows are shown if there are any; otherwise
                        // the no-internet layout and the message appear.
                        if (!addFromLocalDatabase()) {
                            layoutNoInternet.setVisibility(View.VISIBLE);
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                    }
                });
    }

    private void loadNextPage() {
        if (Utils.isNetworkAvailable(context)) {
            // The adapter is told whether a network is present: true before a request, false when
            // offline or after a failed request.
            adapter.updateNoInternet(true);
            layoutNoInternet.setVisibility(View.GONE);
            callNextPageData();
        } else {
            adapter.updateNoInternet(false);
            // Offline, both flags are cleared but currentPage keeps its raised number, so
            // retryPageLoad asks for that same page.
            isLoading = false;
            isLastPage = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void callNextPageData() {
        ApiClient.get().getBucketContents("YOUR_API_KEY", "android", BUCKET_ID, currentPage, ITEMS_PER_PAGE, "1.3.2")
                .enqueue(new RestCallBack<MenuBucket>() {
                    @Override
                    public void onResponseSuccess(Response<MenuBucket> response) {
                        // The footer is removed before new rows are appended, so it never ends up
                        // in the middle of the list.
                        adapter.removeLoadingFooter();
                        isLoading = false;
                        if (response.body() != null && response.body().status_code == 200) {
                            if (response.body().data.list.size() > 0) {
                                for (BucketInnerContent content : response.body().data.list) {
                                    adapter.add(Utils.getBucketDataObject(context, BUCKET_TYPE, "1", content));
                                }
                                adapter.setScreenName(screenName);
                            }
                            // A footer is added again while pages remain; otherwise paging stops,
                            // as on page 3 of 3, which sets isLastPage.
                            if (currentPage < response.body().data.paginate_data.last_page) {
                                adapter.addLoadingFooter();
                            } else {
                                isLastPage = true;
                            }
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Success");
                        } else {
                            Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, "Error : Null or not 200");
                        }
                    }

                    @Override
                    public void onResponseFailure(int code, String message) {
                        // A failed page leaves currentPage raised, and retryPageLoad requests that
                        // page again.
                        adapter.updateNoInternet(false);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        Utils.sendEventGA(screenName, "API Pagination Number " + currentPage, message);
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The screen is logged to analytics only if the fragment is visible when the hint arrives.
        if (isVisible()) {
            Utils.setFirebaseAndGA(screenName);
        }
    }

    @Override
    public void clickOnItem(int type, int pos, Object object) {
        // object is the adapter's list and pos indexes into it: 0 a photo, 1 a video.
        BucketContentsData bucketContentsData = ((List<BucketContentsData>) object).get(pos);
        // locked is a string, so only the exact text "true" opens the paid-content dialog. pos
        // goes along with it and comes back in contentPurchaseResponse.
        if (bucketContentsData.locked != null && bucketContentsData.locked.equals("true")) {
            Utils.showDialogPaidContentCopy(context, bucketContentsData, pos, this);
        } else if (type == 1) {
            Utils.openifVideoCopy(context, bucketContentsData);
        } else {
            Utils.showContentPreviewCopy(context, bucketContentsData);
        }
    }

    @Override
    public void retryPageLoad() {
        // Requests currentPage again without raising it.
        loadNextPage();
    }

    @Override
    public void contentPurchaseResponse(boolean res, int clickedPosition) {
        // After a purchase, the item at the clicked position is unlocked in memory and the whole
        // list redrawn. A failed purchase changes nothing.
        if (res) {
            adapter.getItem(clickedPosition).locked = "false";
            adapter.notifyDataSetChanged();
        }
    }
}
