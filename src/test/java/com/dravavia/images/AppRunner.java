/*
 * Runs the real app inside Robolectric for a person to look at, not to check anything.
 */
package com.dravavia.images;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host, Robolectric: launches MainActivity as Android would, waits for the
 * first page of photos and prints what the screen shows. Not part of the test suite; the README
 * gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        TestHost.startServer();
        // The server has to be running first, because ApiManager reads base.url only once, when it
        // is first used.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Photos arrive on a background thread, so the main looper is run until the first page is
        // in the adapter.
        TestHost.waitFor(() -> adapter.getItemCount() > 0);
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.textViewtitle)).getText());
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is built and bound for every position, because the RecyclerView lays
            // out only the rows that fit on screen and rows past those would otherwise print
            // nothing.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            System.out.println("Photo " + (i + 1) + ": " + ((TextView) holder.itemView.findViewById(R.id.placeName)).getText());
        }
    }
}
