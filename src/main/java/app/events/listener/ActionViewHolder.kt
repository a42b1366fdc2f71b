/*
 * Binds a list row whose only job is to react to taps: each tap on the row root asks the
 * presenter, if one is given, to show the group type dialog.
 */
package app.events.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.events.presenter.PresenterView
import app.ui.binding.MyzoneNewCommunityHolderBinding

class ActionViewHolder(private val binding: MyzoneNewCommunityHolderBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(presenter: PresenterView?) {
        binding.root.setOnClickListener(ActionClickListener(presenter))
    }

    private class ActionClickListener(private val presenter: PresenterView?) : View.OnClickListener {
        override fun onClick(v: View) {
            presenter?.showGroupTypeDialog()
        }
    }
}
