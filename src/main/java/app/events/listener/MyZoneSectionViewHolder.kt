/*
 * Binds a section header row: it sets the title, then uses buttonText and categoryTitleType to
 * decide whether and how to show the button block. A null or blank buttonText hides the whole
 * block without looking at the type. Otherwise every type branch sets the visibility of the text
 * button, the add-community button and the block together, so a recycled header never keeps a
 * button from another branch. The two text-button branches differ only in the click listener they
 * attach to the button area.
 */
package app.events.listener

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.api.model.zone.SectionTitleItem
import app.events.presenter.PresenterView
import app.styles.ViewIds
import com.dornetra.customViews.ButtonCustomDornetra

class MyZoneSectionViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    fun bind(
        context: Context,
        data: SectionTitleItem,
        presenter: PresenterView?
    ) {

        rootView.findViewById<TextView>(ViewIds.my_zone_section_title)
            .text = data.title
        val buttonTextString: String? = data.buttonText
        // Null and blank text such as "  " both count as no button. The inner button views are not
        // touched here because their parent block is hidden.
        if (buttonTextString == null || buttonTextString.isBlank()) {
            val mainLayout =
                rootView.findViewById<ConstraintLayout>(ViewIds.my_zone_section_title_button_block)
            mainLayout.visibility = View.GONE
        } else {
            // Type 10 shows the add-community button, 5/6 and 8/9 show the text button, any other type hides the block
            val categoryTitleType: Int? = data.categoryTitleType
            if (categoryTitleType == 10) {

                val button =
                    rootView.findViewById<ButtonCustomDornetra>(ViewIds.my_zone_section_title_buttonadd_comunity)
                // The label goes on the add-community button, and the plain text view is hidden,
                // so only one button shows for this type.
                button.setButtonText(buttonTextString)

                val buttonTextTitle =
                    rootView.findViewById<TextView>(ViewIds.my_zone_section_title_button)
                buttonTextTitle.visibility = View.GONE

                val btn =
                    rootView.findViewById<ButtonCustomDornetra>(ViewIds.my_zone_section_title_buttonadd_comunity)
                btn.visibility = View.VISIBLE

                val mainLayout =
                    rootView.findViewById<ConstraintLayout>(ViewIds.my_zone_section_title_button_block)
                mainLayout.visibility = View.VISIBLE

                // Tapping the add-community button opens the group-type dialog through the
                // presenter.
                rootView.findViewById<ButtonCustomDornetra>(ViewIds.my_zone_section_title_buttonadd_comunity)
                    .setOnClickListener(
                        ZoneAddCommunityClickListener(
                            presenter
                        )
                    )
            } else if (categoryTitleType == 5 || categoryTitleType == 6) {

                val buttonTextTitle = rootView.findViewById<TextView>(ViewIds.my_zone_section_title_button)
                buttonTextTitle.text = buttonTextString
                buttonTextTitle.visibility = View.VISIBLE

                val btn = rootView.findViewById<ButtonCustomDornetra>(ViewIds.my_zone_section_title_buttonadd_comunity)
                btn.visibility = View.GONE

                val mainLayout = rootView.findViewById<ConstraintLayout>(ViewIds.my_zone_section_title_button_block)
                mainLayout.visibility = View.VISIBLE

                // The listener is set on the surrounding button area rather than on the text view,
                // so the whole area responds to taps. Types 5 and 6 send the tap to the
                // section-link action.
                rootView.findViewById<View>(ViewIds.my_zone_section_title_button_area)
                    .setOnClickListener(ZoneLinkClickListener(presenter))
            } else if (categoryTitleType == 8 || categoryTitleType == 9) {

                val buttonTextTitle = rootView.findViewById<TextView>(ViewIds.my_zone_section_title_button)
                buttonTextTitle.text = buttonTextString
                buttonTextTitle.visibility = View.VISIBLE

                val btn = rootView.findViewById<ButtonCustomDornetra>(ViewIds.my_zone_section_title_buttonadd_comunity)
                btn.visibility = View.GONE

                val mainLayout = rootView.findViewById<ConstraintLayout>(ViewIds.my_zone_section_title_button_block)
                mainLayout.visibility = View.VISIBLE
                // This branch uses the same layout as types 5 and 6, but a tap opens the
                // group-type dialog instead of the section link.
                rootView.findViewById<View>(ViewIds.my_zone_section_title_button_area)
                    .setOnClickListener(ZoneButtonClickListener(presenter))
            } else {

                // Any other type hides both buttons and the block even when the text is non-blank;
                // for example, type 7 shows only the title.
                val buttonTextTitle = rootView.findViewById<TextView>(ViewIds.my_zone_section_title_button)
                buttonTextTitle.visibility = View.GONE

                val btn =
                    rootView.findViewById<ButtonCustomDornetra>(ViewIds.my_zone_section_title_buttonadd_comunity)
                btn.visibility = View.GONE

                val mainLayout =
                    rootView.findViewById<ConstraintLayout>(ViewIds.my_zone_section_title_button_block)
                mainLayout.visibility = View.GONE
            }
        }
    }
}
