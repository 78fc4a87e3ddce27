/*
 * A grid layout manager that turns off predictive item animations and logs, rather than throws,
 * any exception raised while laying out children.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

class CustomGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }



    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        // Catching here keeps a failed layout pass from crashing; only the exception message is
        // logged.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            Log.e("problem", "RecyclerView = " + e.message);
        }

    }
}
