package com.example.androidapptemplate.helper;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager that logs exceptions thrown during layout instead of letting them crash
 * the app; the LinearLayoutManager twin of WrapContentGridLayoutManager.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // When a layout pass throws, that pass is left incomplete and only a log line remains.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
        } catch (Exception e) {
            Log.e("Error", "Exception in RecyclerView happens");
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // No pre-layout pass, so insert and remove animations run without predictive positions.
        return false;
    }
}
