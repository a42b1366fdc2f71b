/*
 * Hosts a bottom sheet with a caption and two option items, and turns sheet state changes into
 * open and close callbacks. The init block takes the behavior of the content view and registers a
 * callback that calls onClosed on collapse and onOpened on expand. setup fills in texts, icons and
 * actions and stores both callbacks, and toggle switches the sheet between expanded and collapsed.
 */
package es.melnevio.dornetra.commons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import es.melnevio.dornetra.commons.binding.ImageCardsBinding

class SelectionPlanTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: ImageCardsBinding
    private val sheetBehavior:BottomSheetBehavior<View>
    var onOpened: () -> Unit = SelectionPlanTypeViewOpenedAction
        private set
    var onClosed: () -> Unit = SelectionPlanTypeViewClosedAction
        private set
    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback
    init {
        binding = ImageCardsBinding.inflate(LayoutInflater.from(context), this, true)
        // BottomSheetBehavior.from throws if content's layout params do not carry a
        // BottomSheetBehavior.
        sheetBehavior=BottomSheetBehavior.from(binding.content)
        sheetCallback=object :BottomSheetBehavior.BottomSheetCallback(){
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the collapsed and expanded states fire callbacks; dragging, settling,
                // hidden and half-expanded are ignored. The fields are read at call time, so
                // callbacks stored later by setup are used.
                if (newState==BottomSheetBehavior.STATE_COLLAPSED){
                    onClosed()
                }
                if (newState==BottomSheetBehavior.STATE_EXPANDED){
                    onOpened()
                }


            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }
        sheetBehavior.addBottomSheetCallback(sheetCallback)

    }

    fun setup(
        sectionTitle: String,
        title1: String,
        subTitle1: String,
        @DrawableRes icon1: Int,
        action1: () -> Unit,
        title2: String,
        subTitle2: String,
        @DrawableRes icon2: Int,
        action2: () -> Unit,
        actionViewOpened: () -> Unit,
        actionViewClosed: () -> Unit
    ) {
        binding.caption.text=sectionTitle
        binding.firstItem.bind(title1, subTitle1,icon1,action1)
        binding.secondItem.bind(title2,subTitle2,icon2,action2)
        onClosed=actionViewClosed
        onOpened=actionViewOpened
    }

    fun toggle() {
        // Any state other than expanded, such as half-expanded or dragging, goes to expanded.
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
