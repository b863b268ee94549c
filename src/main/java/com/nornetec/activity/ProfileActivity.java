/*
 * Shows the profile screen: the back arrow uses the normal back behaviour and FragmentProfile goes
 * into the profile container. AlertDialogLogOut is the confirmation step the fragment reaches
 * through its host. The logout itself runs on the shared HomeScreen instance, so this screen only
 * confirms and then closes.
 */
package com.nornetec.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.nornetec.PoonamApplication;
import com.nornetec.R;
import com.nornetec.fragment.FragmentProfile;
import com.nornetec.utils.Utils;

/**
 * The profile screen: hosts FragmentProfile, which asks its host to log the user out.
 */
public class ProfileActivity extends RazrActivity {

    /**
     * Builds the intent from the application context, so a caller needs no Context of its own to
     * get it.
     */
    public static Intent makeIntent() {
        return new Intent(PoonamApplication.getPoonamAppContext(), ProfileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarColor(this);
        setContentView(R.layout.activity_profile);

        findViewById(R.id.iv_back_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Runs only on a first creation, because after a recreation the fragment manager restores
        // FragmentProfile itself; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.profile_container, new FragmentProfile()).commit();
        }
    }

    /**
     * Asks to log out; Yes logs out through HomeScreen.callLogOutAPI (which opens LoginActivity)
     * and closes this screen.
     */
    public void AlertDialogLogOut(final Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When no HomeScreen instance exists, the logout call is skipped but this
                        // screen still closes.
                        if (HomeScreen.getInstance() != null) {
                            HomeScreen.getInstance().callLogOutAPI();
                        }
                        activity.finish();
                    }
                })
                .show();
    }
}
