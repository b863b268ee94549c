/*
 * This test walks the greeting history flow on its own, without a backend. It goes from the list
 * to a row's details, from the details' video frame to the player, and from the report icon's
 * message to help and support. Each screen is built from the intent the previous one started.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornetec.R;
import com.nornetec.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GreetingHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /** The declared screen lists its rows; a row opens the details, its video the player, its report link help and support. */
    @Test
    public void historyRowToVideoAndReport() {
        // The activity is built from an explicit intent for the history screen, not from the
        // launcher intent.
        Activity history = Robolectric.buildActivity(GreetingHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GreetingHistoryActivity.class)).setup().get();
        RecyclerView rows = (RecyclerView) history.findViewById(R.id.rcv_list);
        // The list is measured and laid out by hand at 1080 by 1920. Otherwise getChildAt(0) has
        // no child to click.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // The list holds four rows.
        assertEquals(4, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.card_view).performClick();

        Activity details = Robolectric.buildActivity(GreetingHistoryDetailsActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.frame_video).performClick();
        // The player's start is read from the application's record of started activities.
        Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExoplayerView.class.getName(), video.getComponent().getClassName());
        // The player is built with the details' intent to check that it can start with those
        // extras.
        Robolectric.buildActivity(ExoplayerView.class, video).setup();

        // The report icon reveals the report message, and only that message leads on to help and
        // support.
        details.findViewById(R.id.imgRequest).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvReportMessage).getVisibility());
        details.findViewById(R.id.tvReportMessage).performClick();
        assertEquals(HelpSupportActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }
}
