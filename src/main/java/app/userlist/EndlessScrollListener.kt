/*
 * Watches a RecyclerView's scrolling and asks subclasses for more data near the end of the list.
 * Subclasses supply the loading action and report whether loading is running or the last page is
 * reached; either one stops further requests.
 */
package app.userlist

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val count = layoutManager.childCount
        val total = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        if (isLastPage() || isLoading()) return

        // Ask for more items once the visible range reaches within five items of the end
        val threshold = count + 5
        // Example: with 10 visible rows, 30 items and the first visible at 15, 10 + 5 + 15 = 30 >=
        // 30, so loadMore runs. Position -1 (nothing laid out) is skipped. Each qualifying scroll
        // event calls loadMore again until isLoading or isLastPage returns true.
        if (threshold + firstVisibleItemPosition >= total && firstVisibleItemPosition >= 0) {
            loadMore()
        }
    }

    abstract fun loadMore()
    abstract fun isLastPage(): Boolean
    abstract fun isLoading(): Boolean
}
