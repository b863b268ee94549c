package com.nornetec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornetec.R;
import com.nornetec.adapter.FragMenuAdapter;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.interfaces.ClickItemPosition;

import java.util.ArrayList;

/**
 * HomeScreen's Home: the buckets as full-width tiles. A tile click goes to the host's
 * clickOnItem, as a drawer row does, so it opens the same pager page or screen.
 */
public class FragmentMenu extends Fragment {

    private RecyclerView rv_menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        rv_menu = (RecyclerView) view.findViewById(R.id.rv_menu);
        rv_menu.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (SingletonUserInfo.getInstance().getBucketDataList() != null) {
            rv_menu.setAdapter(new FragMenuAdapter(getActivity(), SingletonUserInfo.getInstance().getBucketDataList(), new ArrayList<Integer>(), (ClickItemPosition) getActivity()));
        }
        return view;
    }
}
