/*
 * Wraps View visibility changes with an animation loaded from the app's anim resources, so callers
 * switch a view to VISIBLE, INVISIBLE or GONE in one call. Every method ignores a null view. Most
 * return early when the view already has the target visibility, so repeated calls do not replay
 * the animation. The context is used only to load the animation.
 */
package com.dornetra.Utils

import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import es.melnevio.dornetra.R

class ViewAnimator {

    /**
     * The functions live in the companion, so callers reach them through the class name without an
     * instance.
     */
    companion object {

        /**
         * Sets GONE first, then starts fade_in_alert; a view that is already GONE is skipped.
         */
        fun hideAlert(context: Context, view: View?) {
            if(view != null && view.visibility != View.GONE ) {
                view.visibility = View.GONE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_alert))
            }
        }

        /**
         * Like hide, but targets INVISIBLE, so the view keeps its layout space.
         */
        fun fadeToInvisible(context: Context, view: View?) {
            if(view != null && view.visibility != View.INVISIBLE) {
                view.visibility = View.INVISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein))
            }
        }

        /**
         * Starts biggerimage_test before setting VISIBLE, the reverse of the order in showFast; it
         * is skipped when the view is already VISIBLE.
         */
        fun showBiggerImage(context: Context, view: View?) {
            if(view != null && view.visibility != View.VISIBLE) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.biggerimage_test))
                view.visibility = View.VISIBLE
            }
        }

        /**
         * Has no visibility guard, so each call restarts the animation, even on a view that is
         * already VISIBLE.
         */
        fun showFromBottomSlide(context: Context, view: View?) {
            if(view != null) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein_from_bottom_to_top))
                view.visibility = View.VISIBLE
            }
        }

        /**
         * Runs the animation first, then sets VISIBLE, and returns early on a view that is already
         * VISIBLE.
         */
        fun showFromTop(context: Context, view: View?) {
            if(view != null && view.visibility != View.VISIBLE) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein_from_top_to_bottom))
                view.visibility = View.VISIBLE
            }
        }

        /**
         * Starts fadein_left_to_right, then sets GONE; a view that is already GONE is skipped.
         */
        fun hideToRight(context: Context, view: View?) {
            if(view != null && view.visibility != View.GONE) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein_left_to_right))
                view.visibility = View.GONE
            }
        }

        /**
         * Follows the same order as hideToRight, using fadein_top_to_bottom.
         */
        fun hideToBottom(context: Context, view: View?) {
            if(view != null && view.visibility != View.GONE) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein_top_to_bottom))
                view.visibility = View.GONE
            }
        }

        /**
         * Sets GONE before the fadein animation; hideFast differs only in the resource it loads.
         */
        fun hide(context: Context, view: View?) {
            if(view != null && view.visibility != View.GONE) {
                view.visibility = View.GONE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein))
            }
        }

        /**
         * Takes the same steps as hide, but loads fade_in_fast.
         */
        fun hideFast(context: Context, view: View?) {
            if(view != null && view.visibility != View.GONE) {
                view.visibility = View.GONE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_fast))
            }
        }

        /**
         * Takes the same steps and loads the same resource as fadeToInvisible.
         */
        fun setInvisibleWithFade(context: Context, view: View?) {
            if (view != null && view.visibility != View.INVISIBLE) {
                view.visibility = View.INVISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein))
            }
        }

        /**
         * The INVISIBLE counterpart of hideFast, with the same fade_in_fast resource.
         */
        fun fadeToInvisibleFast(context: Context, view: View?) {
            if (view != null && view.visibility != View.INVISIBLE) {
                view.visibility = View.INVISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_fast))
            }
        }

        /**
         * Sets VISIBLE, then runs fadeout; it is skipped if the view is already VISIBLE.
         */
        fun showFadeOut(context: Context, view: View?) {
            if(view != null && view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadeout))
            }
        }

        /**
         * The show counterpart of hideAlert, using fade_out_alert.
         */
        fun showAlert(context: Context, view: View?) {
            if(view != null && view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out_alert))
            }
        }

        /**
         * Runs the animation first, then sets GONE, matching the order in showBiggerImage.
         */
        fun lowerImage(context: Context, view: View?) {
            if(view != null && view.visibility != View.GONE) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.lowerimage_test))
                view.visibility = View.GONE
            }
        }

        /**
         * The show counterpart of hideFast, using fadeout_fast.
         */
        fun showFast(context: Context, view: View?) {
            if(view != null && view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadeout_fast))
            }
        }

        /**
         * Sets VISIBLE before fadeout_bottom_to_top and has no effect on a view that is already
         * VISIBLE.
         */
        fun showBottomToTop(context: Context, view: View?) {
            if(view != null && view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadeout_bottom_to_top))
            }
        }

        /**
         * Takes the same steps as showBottomToTop, using fadeout_right_to_left.
         */
        fun showRightToLeft(context: Context, view: View?) {
            if(view != null && view.visibility != View.VISIBLE) {
                view.visibility = View.VISIBLE
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadeout_right_to_left))
            }
        }

        /**
         * Unlike hideFromBottom, it has no GONE check, so it animates even a view that is already
         * GONE.
         */
        fun hideFromTop(context: Context, view: View?) {
            if(view != null) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadeout_from_top_to_bottom))
                view.visibility = View.GONE
            }
        }

        /**
         * Runs the animation, then sets GONE; a view that is already GONE is skipped.
         */
        fun hideFromBottom(context: Context, view: View?) {
            if(view != null && view.visibility != View.GONE) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadeout_from_bottom_to_top))
                view.visibility = View.GONE
            }
        }

        /**
         * Has no guard, so every call with a non-null view plays slide_out_to_right and sets GONE.
         */
        fun slideOutToRight(context: Context, view: View?) {
            if(view != null) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_right))
                view.visibility = View.GONE
            }
        }

        /**
         * The unguarded counterpart of slideOutToRight: it always plays slide_in_from_right and
         * sets VISIBLE.
         */
        fun slideInFromRight(context: Context, view: View?) {
            if(view != null) {
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_right))
                view.visibility = View.VISIBLE
            }
        }
    }
}
