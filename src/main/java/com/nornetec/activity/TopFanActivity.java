/*
 * Fetches the fans classification once, when the screen is created, and turns it into the two
 * parts of the leaderboard. callTopFansAPI shows a progress bar and makes the request through
 * ApiClient. On a good answer it passes the data to showLeaderBoard; any other outcome hides the
 * progress bar and shows a toast. showLeaderBoard fills the fan-of-the-month header only when that
 * fan is present. It converts each leaderboard user into a TopFansLeaderboard row for
 * LeaderBoardAdapterCopy.
 */
package com.nornetec.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nornetec.R;
import com.nornetec.adapter.LeaderBoardAdapterCopy;
import com.nornetec.customui.CircleImageView;
import com.nornetec.models.FansList;
import com.nornetec.models.FansListResponse;
import com.nornetec.models.TopFanBean;
import com.nornetec.models.sqlite.TopFansLeaderboard;
import com.nornetec.retrofit.ApiClient;
import com.nornetec.retrofit.RestCallBack;
import com.nornetec.utils.ImageUtils;
import com.nornetec.utils.Utils;
import com.nornetec.utils.ViewUtils;
import com.nornetec.widget.progressbar.CustomProgressBar;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * The top fans leaderboard: the fan of the month above the ranked list of the other fans.
 */
public class TopFanActivity extends RazrActivity implements View.OnClickListener {

    private Context context;
    private ImageView iv_back_arrow, ivFanOfMonthBadge;
    private LinearLayout layoutFanOfMonth;
    private CircleImageView ivFanOfMonth;
    private TextView tvFanOfMonthName;
    private RecyclerView rvLeaderBoard;
    private CustomProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = TopFanActivity.this;
        Utils.setStatusBarColor(context);
        setContentView(R.layout.activity_top_fan);
        iv_back_arrow = (ImageView) findViewById(R.id.iv_back_arrow);
        layoutFanOfMonth = (LinearLayout) findViewById(R.id.layoutFanOfMonth);
        ivFanOfMonth = (CircleImageView) findViewById(R.id.ivFanOfMonth);
        ivFanOfMonthBadge = (ImageView) findViewById(R.id.ivFanOfMonthBadge);
        tvFanOfMonthName = (TextView) findViewById(R.id.tvFanOfMonthName);
        rvLeaderBoard = (RecyclerView) findViewById(R.id.rvLeaderBoard);
        rvLeaderBoard.setLayoutManager(new LinearLayoutManager(context));
        iv_back_arrow.setOnClickListener(this);
        // Created here, before callTopFansAPI runs, because both callbacks dismiss it.
        progressBar = new CustomProgressBar(context, "");
        callTopFansAPI();
    }

    private void callTopFansAPI() {
        progressBar.show();
        ApiClient.get().getFansClassification("598aa3d2af21a2355d686de2", "android", "1.3.2").enqueue(new RestCallBack<TopFanBean>() {
            @Override
            public void onResponseSuccess(Response<TopFanBean> response) {
                progressBar.dismiss();
                // A reply counts as good only when it has a body, a status_code of 200 inside that
                // body and a non-null data part; a body with any other status_code still ends in
                // the generic error toast.
                if (response.body() != null && response.body().status_code == 200 && response.body().data != null) {
                    showLeaderBoard(response.body().data);
                } else {
                    Toast.makeText(context, getString(R.string.str_something_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponseFailure(int code, String error) {
                progressBar.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLeaderBoard(FansListResponse data) {
        // Without a fan of the month the header keeps the visibility the layout gives it, because
        // it is only ever made visible here. The badge image loads only when the fan has a badge.
        if (data.fan_of_the_month != null) {
            layoutFanOfMonth.setVisibility(View.VISIBLE);
            ViewUtils.setText(tvFanOfMonthName, data.fan_of_the_month.first_name);
            ImageUtils.loadImage(ivFanOfMonth, data.fan_of_the_month.picture);
            if (data.fan_of_the_month.badge != null) {
                ImageUtils.loadImage(ivFanOfMonthBadge, data.fan_of_the_month.badge.icon);
            }
        }

        // Each row copies the name, identity, picture and badge icon (null when the fan has no
        // badge) and passes false as the last argument. A missing user list gives an empty adapter
        // rather than no adapter.
        ArrayList<TopFansLeaderboard> fanListData = new ArrayList<>();
        if (data.leader_board_users != null) {
            for (FansList fan : data.leader_board_users) {
                fanListData.add(new TopFansLeaderboard(fan.first_name, fan.last_name, fan.identity, fan.picture,
                        fan.badge != null ? fan.badge.icon : null, false));
            }
        }
        rvLeaderBoard.setAdapter(new LeaderBoardAdapterCopy(context, fanListData));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
        }
    }
}
