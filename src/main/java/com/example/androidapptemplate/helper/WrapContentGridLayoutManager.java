/*
 * A GridLayoutManager that catches exceptions thrown while laying out children and turns off
 * predictive item animations. An exception raised during a layout pass is logged instead of
 * propagating to the RecyclerView.
 */
package com.example.androidapptemplate.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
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
        // False means RecyclerView runs no pre-layout pass for predictive animations, so items are
        // added and removed without them.
        return false;
    }
}
