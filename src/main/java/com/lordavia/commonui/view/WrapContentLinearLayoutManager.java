package com.lordavia.commonui.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.Logger;

/**
 * Vertical list manager for lists whose adapters swap their whole data set: a layout pass that
 * still sees the old item count is skipped instead of crashing, and the next pass lays out the new
 * data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.logStackTrace("WrapContentLinearLayoutManager: inconsistent item count", e);
        }
    }
}
