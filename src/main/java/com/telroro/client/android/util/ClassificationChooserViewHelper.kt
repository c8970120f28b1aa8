/*
 * Expands and collapses a classification chooser panel inside a container, and reports which of
 * its three rows is tapped through onChangeClassification. show and hide animate the root layout's
 * height through one shared animator slot. Each new animation cancels the one before, so it starts
 * from wherever the height currently stands. The panel stays VISIBLE for the whole collapse and
 * turns GONE only when that collapse finishes, so visibility alone decides whether toggle shows or
 * hides. Callers assign the three callback fields, and each does nothing by default.
 */
package com.telroro.client.android.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.HandlerCompat
import com.telroro.client.android.R
import com.telroro.client.view.MessagesView.Message.Classification

class ClassificationChooserViewHelper(private val activity: Activity, container: ViewGroup) {
    private val rootLayout = container.findViewById<ConstraintLayout>(R.id.classification_chooser_view_root_layout)
    private val shortAnimationDuration by lazy {
        activity.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }
    private val mainThreadHandler by lazy { HandlerCompat.createAsync(Looper.getMainLooper()) }
    /**
     * Holds the most recent animation; animate compares against it to drop the end callbacks of
     * animations that a newer one has replaced.
     */
    private var currentAnimator: Animator? = null
    var onChangeClassification: (Classification) -> Unit = {}
    var onStartShow = {}
    var onEndShow = {}

    init {
        container.findViewById<View>(R.id.classification_chooser_view_ok_layout)?.setOnClickListener {
            onChangeClassification(Classification.Ok)
        }
        container.findViewById<View>(R.id.classification_chooser_view_newsletter_layout)?.setOnClickListener {
            onChangeClassification(Classification.Newsletter)
        }
        container.findViewById<View>(R.id.classification_chooser_view_spam_layout)?.setOnClickListener {
            onChangeClassification(Classification.Spam)
        }
    }

    fun reset() {
        rootLayout.setHeight(0)
        rootLayout.visibility = View.GONE
    }

    fun toggle() {
        if (rootLayout.visibility == View.VISIBLE) {
            hide()
        } else {
            show()
        }
    }

    private fun animate(view: View, fromHeight: Int, toHeight: Int, onEnd: () -> Unit = {}) {
        // Cancelling fires the old set's onAnimationEnd synchronously, but that callback only
        // posts. By the time the post runs, currentAnimator already points at the new set, so the
        // old onEnd (for example hide's switch to GONE) is skipped.
        currentAnimator?.cancel()
        val animatorSet = AnimatorSet()
        currentAnimator = animatorSet
        animatorSet.play(
            ObjectAnimator.ofFloat(view, HeightProperty, fromHeight.toFloat(), toHeight.toFloat())
                .setDuration(shortAnimationDuration)
        )
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                // Run the callback on the main thread once the animation has ended, unless a newer
                // animation has replaced it
                mainThreadHandler.post { if (currentAnimator === animatorSet) onEnd() }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animatorSet.start()
    }

    fun show() {
        val view = rootLayout
        if (view.visibility == View.VISIBLE) {
            return
        }
        view.visibility = View.VISIBLE
        animate(view, rootLayout.height, view.getDesiredHeight(), onEndShow)
        onStartShow()
    }

    fun hide() {
        val view = rootLayout
        if (view.visibility == View.VISIBLE) {
            animate(view, rootLayout.height, 0) {
                rootLayout.visibility = View.GONE
            }
        }
    }
}
