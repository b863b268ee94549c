/*
 * Shows a fixed array of gift items in a grid and passes the tapped item to an OnGiftSelectedTwo
 * listener. The items, the activity and the listener arrive through a constructor and are kept
 * only in fields. The view is inflated in onCreateView, and the adapter and click handling are
 * attached in onActivityCreated once both the view and an activity are present.
 */
package com.nornetec.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nornetec.R;
import com.nornetec.adapter.FragmentGiftGridAdapterTwo;
import com.nornetec.interfaces.OnGiftSelectedTwo;
import com.nornetec.models.GridItemsCopy;

@SuppressLint("ValidFragment")
public class FragmentGridGiftTwo extends Fragment {

    private GridView mGridView;

    private FragmentGiftGridAdapterTwo mGridAdapter;
    private Activity activity;
    private OnGiftSelectedTwo onGiftSelected;
    private GridItemsCopy[] gridItems = new GridItemsCopy[0];

    /**
     * The framework re-creates a restored page with this constructor. Such a page has no activity,
     * so its grid stays empty.
     */
    public FragmentGridGiftTwo(){
    }

    /**
     * Without a listener, taps only redraw the grid.
     */
    public FragmentGridGiftTwo(GridItemsCopy[] gridItems,Activity activity){
        this.gridItems = gridItems;
        this.activity = activity;
    }
    public FragmentGridGiftTwo(GridItemsCopy[] gridItems, Activity activity, OnGiftSelectedTwo onGiftSelected){
        this.gridItems = gridItems;
        this.activity = activity;
        this.onGiftSelected = onGiftSelected;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_grid_gift, container, false);
        mGridView  = (GridView)view.findViewById(R.id.gv_gift_grid);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built from the activity given to the constructor, not from getActivity.
        if (activity != null) {
            mGridAdapter = new FragmentGiftGridAdapterTwo(activity, gridItems);
            if (mGridView != null){
                mGridView.setAdapter(mGridAdapter);
            }
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    if (onGiftSelected != null) {
                        // The item is taken from the adapter at the tapped position. Every cell is
                        // then redrawn, whether or not a listener was called.
                        onGiftSelected.onGiftSelected(mGridAdapter.getItem(pos));
                    }
                    mGridAdapter.notifyDataSetChanged();

                }
            });



        }

    }
}
