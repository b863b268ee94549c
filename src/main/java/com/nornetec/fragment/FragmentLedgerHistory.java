/*
 * Lists the user's passbook ledger page by page, with pull-to-refresh, loading of further pages on
 * scroll and an offline fallback to a local SQLite cache. onCreateView sets up the views with the
 * refresh spinner on, and onActivityCreated then attaches the listeners and loads page 1.
 * Scrolling near the end raises currentPage and posts runnable, which after 100 ms goes through
 * loadNextPage to callNextPageData. Each successful callback appends rows and then either adds a
 * loading footer or marks the last page. currentPage, isLoading and isLastPage are shared by the
 * scroll listener and all callbacks, and the failure paths wind currentPage back. Tapping a row
 * opens its transaction details.
 */
package com.nornetec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.activity.TransactionDetailsActivityNew;
import com.nornetec.adapter.LedgerHistoryAdapter;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.interfaces.ClickItemPosition;
import com.nornetec.interfaces.PaginationAdapterCallback;
import com.nornetec.models.ledger.Ledger;
import com.nornetec.models.ledger.LedgerInnerObject;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.PaginationScrollListener;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.utils.Utils;

import java.util.ArrayList;

import retrofit2.Response;

public class FragmentLedgerHistory extends Fragment implements ClickItemPosition, PaginationAdapterCallback {
    private final int PAGE_START = 1;
    private final String TAG = "FragPurchaseHistory";
    private Context mContext;
    private RecyclerView rvPurchaseCoins;
    private TextView tvEmptyHistory;
    private LinearLayoutManager layoutManager;
    private LedgerHistoryAdapter ledgerHistoryAdapter;
    private ArrayList<LedgerInnerObject> ledgerHistoryList;
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Checked only after page 1 and reported to the scroll listener. Later pages use the server's
     * paginate_data.total instead.
     */
    private int TOTAL_PAGES = 5;
    private int currentPage = PAGE_START;
    private String TOKEN = "";
    private SwipeRefreshLayout swipe_history;
    private LinearLayout layoutNoInternet;
    /**
     * Name passed to Utils.setFirebaseAndGA when the fragment is visible.
     */
    private String screenName = "Passbook Ledger History Screen";
    /**
     * Bound to the main looper, so loadNextPage runs on the UI thread where the adapter is
     * changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable runnable = new Runnable() {
        public void run() {
            loadNextPage();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        mContext = getActivity();
        // With an empty token, loadFirstPage stops the spinner without calling the server.
        TOKEN = PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "");
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        tvEmptyHistory = (TextView) view.findViewById(R.id.tv_empty_history);
        layoutNoInternet = (LinearLayout) view.findViewById(R.id.layoutNoInternet);
        layoutNoInternet.setVisibility(View.GONE);
        tvEmptyHistory.setVisibility(View.GONE);
        rvPurchaseCoins = (RecyclerView) view.findViewById(R.id.rvPurchaseCoins);
        swipe_history = (SwipeRefreshLayout) view.findViewById(R.id.swipe_history);
        swipe_history.setColorSchemeColors(getResources().getColor(R.color.orange_color));
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvPurchaseCoins.setLayoutManager(layoutManager);
        ledgerHistoryAdapter = new LedgerHistoryAdapter(this, mContext, this);
        rvPurchaseCoins.setAdapter(ledgerHistoryAdapter);
        // The spinner stays on until the first load, or its offline fallback, turns it off.
        swipe_history.setRefreshing(true);
    }

    private void setListener() {
        swipe_history.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, a pull only stops the spinner, and the rows on screen stay as they
                // were.
                if (Utils.isNetworkAvailable(getActivity())) {
                    loadFirstPage();
                } else {
                    swipe_history.setRefreshing(false);

                }
            }
        });

        rvPurchaseCoins.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set first so the scroll listener asks for no further page before this one
                // returns. The next-page success callback, the offline branch of loadNextPage and
                // a refreshed first page clear it.
                isLoading = true;
                //Increment Page Index
                currentPage += 1;
                // Make API Call to Next page
                handler.postDelayed(runnable, 100);
            }

            // Always the constant 5, whatever the server reports.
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
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the views that the listeners and loadFirstPage use already
        // exist.
        setListener();
        loadFirstPage();

    }

    private void loadFirstPage() {
        if (Utils.isNetworkAvailable(getActivity())) {
            layoutNoInternet.setVisibility(View.GONE);
            if (TOKEN.length() > 0)
                callLedgerPassbookApi();
            else
                swipe_history.setRefreshing(false);
        } else {
            swipe_history.setRefreshing(false);

            // Offline: fall back to the cached passbook ledger
            if (SqliteDBHandler.getInstance().readAllData(9) != null && SqliteDBHandler.getInstance().readAllData(9).size() > 0) {
                // Cached rows are added only when their count differs from what the adapter holds.
                // An empty list with 12 cached rows gets all 12, while a second offline refresh
                // with those 12 already shown adds nothing.
                if (ledgerHistoryAdapter.getItemCount() != SqliteDBHandler.getInstance().readAllData(9).size())
                    ledgerHistoryAdapter.addAll(SqliteDBHandler.getInstance().readAllData(9));
            } else {
                // Offline with an empty cache, the no-internet layout and a toast are shown.
                layoutNoInternet.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "Please check your Internet connection", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void callLedgerPassbookApi() {
        // A first-page load always restarts paging at 1, including a pull-to-refresh after several
        // pages.
        currentPage = 1;
        PostApiClient.get().getLedgerPassbook(TOKEN, "598aa3d2af21a2355d686de2", currentPage, "android", "1.3.2").enqueue(new RestCallBack<Ledger>() {
            @Override
            public void onResponseSuccess(Response<Ledger> response) {
                swipe_history.setRefreshing(false);
                if (response.body() != null) {
                    // A status other than 200 shows the no-internet layout without a toast.
                    if (response.body().status_code == 200) {
                        if (response.body().data != null) {
                            if (response.body().data.list.size() > 0) {
                                rvPurchaseCoins.setVisibility(View.VISIBLE);
                                // On a refresh the old rows and list are cleared and both flags
                                // are reset, so paging starts over from the new page 1.
                                if (ledgerHistoryAdapter.getItemCount() > 0) {
                                    if (ledgerHistoryList != null)
                                        ledgerHistoryList.clear();
                                    ledgerHistoryAdapter.clear();
                                    ledgerHistoryAdapter.notifyDataSetChanged();
                                    isLastPage = false;
                                    isLoading = false;
                                }
                                ledgerHistoryList = response.body().data.list;
                                if (ledgerHistoryList.size() > 0) {
                                    ledgerHistoryAdapter.addAll(ledgerHistoryList);
                                }

                                // currentPage is 1 here and TOTAL_PAGES is 5, so a loading footer
                                // is appended after the first page.
                                if (currentPage <= TOTAL_PAGES) ledgerHistoryAdapter.addLoadingFooter();
                                else
                                    isLastPage = true;

                            } else
                                tvEmptyHistory.setVisibility(View.VISIBLE);

                        } else {
                            layoutNoInternet.setVisibility(View.VISIBLE);
                            Toast.makeText(mContext, response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    } else
                        layoutNoInternet.setVisibility(View.VISIBLE);

                } else {
                    layoutNoInternet.setVisibility(View.VISIBLE);
                    Toast.makeText(mContext, "Server error", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                // A failed first page only stops the spinner. Rows already shown stay, and no
                // message appears.
                swipe_history.setRefreshing(false);
            }
        });

    }

    /**
     * Offline, the adapter switches to its no-internet state, currentPage goes back to the last
     * loaded page and both flags are cleared. Scrolling or retryPageLoad can then request the
     * same page again.
     */
    private void loadNextPage() {
        if (Utils.isNetworkAvailable(mContext)) {
            ledgerHistoryAdapter.updateNoInternet(true);
            callNextPageData();

        } else {
            ledgerHistoryAdapter.updateNoInternet(false);
            currentPage -= 1;
            isLoading = false;
            isLastPage = false;
        }
    }

    private void callNextPageData() {
        PostApiClient.get().getLedgerPassbook(TOKEN, "598aa3d2af21a2355d686de2", currentPage, "android", "1.3.2").enqueue(new RestCallBack<Ledger>() {
            @Override
            public void onResponseSuccess(Response<Ledger> response) {

                // The footer is removed and isLoading cleared for any response, including a null
                // body or a status other than 200, before the body is examined.
                ledgerHistoryAdapter.removeLoadingFooter();
                swipe_history.setRefreshing(false);
                isLoading = false;
                if (response.body() != null) {
                    if (response.body().status_code == 200) {
                        if (response.body().data.list.size() > 0) {
                            ledgerHistoryList = response.body().data.list;
                            if (ledgerHistoryList.size() > 0) {
                                ledgerHistoryAdapter.addAll(ledgerHistoryList);
                            }
                            // The footer returns until currentPage equals the server's page total.
                            // With a total of 3, page 2 adds the footer and page 3 sets
                            // isLastPage. An empty page also ends paging.
                            if (currentPage != response.body().data.paginate_data.total)
                                ledgerHistoryAdapter.addLoadingFooter();
                            else
                                isLastPage = true;
                        } else
                            isLastPage = true;
                    }
                } else
                    Toast.makeText(mContext, "Server error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseFailure(int errorCode, String message) {
                // currentPage is wound back to the last loaded page but isLoading stays true, so
                // recovery goes through retryPageLoad.
                ledgerHistoryAdapter.updateNoInternet(false);
                currentPage -= 1;
                swipe_history.setRefreshing(false);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Uses isVisible rather than the isVisibleToUser argument, so the screen is reported only
        // when the fragment is currently visible.
        if (isVisible()) {
            Utils.setFirebaseAndGA(screenName);
        }
    }

    @Override
    public void clickOnItem(int type, int pos, Object data) {
        // Only type 0 is handled, and other types are ignored. A null item shows a toast instead
        // of opening the details screen.
        switch (type) {
            case 0:
                LedgerInnerObject ledgerItem = (LedgerInnerObject) data;
                if (ledgerItem != null) {
                    startActivity(new Intent(mContext, TransactionDetailsActivityNew.class).putExtra("ITEM_OBJ", ledgerItem));
                } else
                    Toast.makeText(mContext, "Couldn't open the details. Please try again", Toast.LENGTH_SHORT).show();
                break;

        }


    }

    @Override
    public void retryPageLoad() {
        // Undoes the rollback made by a failed or offline attempt. If page 3 failed, currentPage
        // went to 2, and this sets it back to 3 before loading.
        currentPage += 1;
        loadNextPage();
    }
}
