/*
 * Lets the user choose a preferred language from a spinner and stores the choice through
 * PPSharedPreference. onCreateView inflates the layout, finds the views and attaches the selection
 * listener; onViewCreated then fills the spinner, restores the saved choice and makes the back
 * control finish the activity. The value stored is the spinner position itself, so reordering the
 * list changes what a saved number means.
 */
package com.nornetec.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.nornetec.R;
import com.nornetec.commonclasses.PPSharedPreference;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment {
    private Spinner spinnerLanguage;
    private LinearLayout ll_iv_back;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        initViews(view);
        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select" placeholder and is never saved; picking English
                // stores 2. A selection restored in onViewCreated can also reach here and store
                // the same index again.
                if (i > 0) {
                    PPSharedPreference.getInstance().setPreferredLanguage(i);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews(View view) {
        spinnerLanguage = view.findViewById(R.id.spinnerLanguage);
        ll_iv_back = view.findViewById(R.id.ll_iv_back);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order of these entries fixes the stored indexes: 0 for the placeholder, 1 for the
        // first language and 2 for English.
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Select");
        spinnerArray.add("\u0939\u093f\u0902\u0926\u0940");
        spinnerArray.add("English");
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(spinnerArrayAdapter);
        // -1 means no language has been saved yet, and in that case the spinner stays on "Select".
        if (PPSharedPreference.getInstance().getPreferredLanguage() != -1) {
            spinnerLanguage.setSelection(PPSharedPreference.getInstance().getPreferredLanguage());
        }
        ll_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole hosting activity rather than removing only this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
