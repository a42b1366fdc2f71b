/*
 * Inflates a container with a background view, a base view and an emoji text, and tints the two
 * views from a pair of color lists supplied by PlanStyles.helper. The first list of each pair goes
 * to the background and the second to the base. Plan colors come from a Category and topic colors
 * from a CircularItem, and the setup methods set the tints, the text or both.
 */
package com.dornetra.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.model.CircularItem
import app.styles.ViewIds
import com.dornetra.Utils.PlanStyles
import es.melnevio.dornetra.R
import meetup.model.Category

class EmojiContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_emoji_container, this, true)
    }

    fun setUpEmojiWithPlan(emoji: String, planType: CircularItem) {
        val colors = PlanStyles.helper.getTopicColors(planType, context)
        findViewById<View>(ViewIds.emojiContainerBackground).backgroundTintList = colors.first
        findViewById<View>(ViewIds.mojiContainerBase).backgroundTintList = colors.second
        findViewById<TextView>(ViewIds.mojiContainerEmoji).text = emoji
        invalidate()
    }

    fun setUpEmojiWithPlanType(emoji: String, planType: Category) {
        val colors = PlanStyles.helper.getPlanColors(planType, context)
        findViewById<View>(ViewIds.emojiContainerBackground).backgroundTintList = colors.first
        findViewById<View>(ViewIds.mojiContainerBase).backgroundTintList = colors.second
        findViewById<TextView>(ViewIds.mojiContainerEmoji).text = emoji
        invalidate()
    }

    /**
     * Changes only the emoji text and keeps any tints set earlier.
     */
    fun setUpEmoji(emoji: String) {
        findViewById<TextView>(ViewIds.mojiContainerEmoji).text = emoji
    }

    /**
     * Recolors both views for the category but leaves the current emoji text in place, so it can
     * be paired with setUpEmoji.
     */
    fun setUpEmojiPlanType(planType: Category) {
        val colors = PlanStyles.helper.getPlanColors(planType, context)
        findViewById<View>(ViewIds.emojiContainerBackground).backgroundTintList = colors.first
        findViewById<View>(ViewIds.mojiContainerBase).backgroundTintList = colors.second
        invalidate()
    }
}
