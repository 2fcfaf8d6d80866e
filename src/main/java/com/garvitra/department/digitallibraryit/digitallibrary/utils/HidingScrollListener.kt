package com.garvitra.department.digitallibraryit.digitallibrary.utils

import android.support.v7.widget.RecyclerView

/**
 * Calls onHide once the list has scrolled down past a threshold and onShow once it has scrolled
 * back up past it; every downward scroll calls onLoadMore, whose callers decide whether a next
 * page is due.
 */
abstract class HidingScrollListener : RecyclerView.OnScrollListener() {

    private val hideThreshold = 20
    private var scrolledDistance = 0
    private var controlsVisible = true

    abstract fun onHide()

    abstract fun onShow()

    abstract fun onLoadMore()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (controlsVisible && scrolledDistance > hideThreshold) {
            onHide()
            controlsVisible = false
            scrolledDistance = 0
        } else if (!controlsVisible && scrolledDistance < -hideThreshold) {
            onShow()
            controlsVisible = true
            scrolledDistance = 0
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy
        }
        if (dy > 0) {
            onLoadMore()
        }
    }
}
