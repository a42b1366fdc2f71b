/*
 * Binds the share-profile row by attaching a listener to its share button, so a tap reaches the
 * presenter's invite-friends action.
 */
package app.events.listener

import androidx.recyclerview.widget.RecyclerView
import app.events.presenter.PresenterView
import app.ui.binding.ShareMyProfileBinding

class SimpleButtonViewHolder(private val binding: ShareMyProfileBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(presenter: PresenterView?) {
        binding.shareButton.setOnClickListener(
            SimpleButtonClickListener(
                presenter
            )
        )
    }
}
