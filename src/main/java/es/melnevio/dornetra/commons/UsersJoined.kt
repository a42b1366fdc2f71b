/*
 * Shows a list of user images as 32dp circular views that overlap along one row. Each call to
 * showUsersImages first removes the images added by the previous call, then creates one view per
 * Uri. Glide loads each image, and a ConstraintSet places the view. An empty list adds no images
 * and only resets the root's size.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.mikhaellopez.circularimageview.CircularImageView
import es.melnevio.dornetra.commons.binding.LayoutUsersJoinedBinding
import app.util.dpToPx

class UsersJoined(
        context: Context,
        val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding: LayoutUsersJoinedBinding =
            LayoutUsersJoinedBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Tracks only the views this class added, so the next call can remove them without touching
     * views from the inflated layout.
     */
    private val addedImages = mutableListOf<View>()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    fun showUsersImages(usersImages: List<Uri>) {
        addedImages.forEach { binding.root.removeView(it) }
        addedImages.clear()
        if (usersImages.isNotEmpty()) {
            // With three images lastIndex is 2, so the start margins come out as 40dp, 20dp and
            // 0dp, and the last image sits at the start edge.
            val lastIndex = usersImages.size - 1
            usersImages.forEachIndexed { index, uri ->
                val userImage = CircularImageView(context)
                userImage.borderWidth = 4f
                userImage.borderColor = ContextCompat.getColor(userImage.context, R.color.user_image_border)
                try {
                    Glide.with(context)
                            .load(uri)
                            .placeholder(R.drawable.default_user_image)
                            .into(userImage)
                } catch (e: Exception) {
                    // Image loading failures are ignored
                }
                // ConstraintSet connects views by id, so each new view needs its own.
                userImage.id = View.generateViewId()
                userImage.layoutParams = ViewGroup.LayoutParams(
                        dpToPx(32, context),
                        dpToPx(32, context)
                )
                binding.root.addView(userImage)
                addedImages.add(userImage)

                // The set is cloned after each addition so that it holds the new child and the
                // constraints already applied to earlier images, and applyTo does not lose them.
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding.root)
                constraintSet.connect(userImage.id, ConstraintSet.TOP, binding.root.id, ConstraintSet.TOP)
                // Earlier images sit further from the start, 20dp apart, so the images overlap
                constraintSet.connect(
                        userImage.id,
                        ConstraintSet.START,
                        binding.root.id,
                        ConstraintSet.START,
                        dpToPx((lastIndex - index) * 20, context)
                )
                constraintSet.connect(userImage.id, ConstraintSet.BOTTOM, binding.root.id, ConstraintSet.BOTTOM)
                constraintSet.applyTo(binding.root)
            }
        } else {
            // Only the root's size is set here, to wrap-content width and 32dp height. The earlier
            // images were already removed above.
            binding.root.layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    dpToPx(32, context)
            )
            invalidate()
        }
    }
}
