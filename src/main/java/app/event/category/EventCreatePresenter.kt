/*
 * Copies a chosen emoji, category, sub-category and owner id into an EditorStateViewModel, then
 * looks up the owner's role through FirestoreRepository and stores it in the same view model. The
 * view's visibility changes only once that asynchronous lookup answers, on success or on failure.
 */
package app.event.category

import app.base.BasePresenter
import app.data.firestore.FirestoreRepository
import app.online.EditorStateViewModel
import meetup.model.Category
import app.model.UserRole
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class EventCreatePresenter(private val view: EventVisibilityView) : BasePresenter(view) {
    private var viewModel: EditorStateViewModel? = null

    /**
     * The view model is stored first because the lookup callbacks write through this field.
     * Passing false means the view receives setVisible(false) once either callback runs.
     */
    fun bind(emojiTypeSelected: String, category: Category, viewModel: EditorStateViewModel, subCategory: String, ownerId: String) {
        this.viewModel = viewModel
        this.viewModel?.setEmoji(emojiTypeSelected)
        this.viewModel?.setPlanType(category)
        this.viewModel?.setCategoriesSub(subCategory)
        this.viewModel?.setUserId(ownerId)
        fetchOwnerData(ownerId, false)
    }

    private fun fetchOwnerData(creator: String, next: Boolean) {
        // A failed lookup falls back to the plain user role
        FirestoreRepository.getUserRole(creator, OnSuccessListener<UserRole> {
            viewModel?.setOwnerType(it)
            // Visibility is set only after the owner type is stored, so the view never changes
            // before the role is known.
            view.setVisible(next)
        }, OnFailureListener {
            viewModel?.setOwnerType(UserRole.USER)
            view.setVisible(next)
        })
    }
}
