package nl.qualemex.accessibility

import android.view.View
import androidx.annotation.StringRes

/**
 * Chain [View] extensions for accessibility.
 * @see [Accessibility]
 */
class AccessibilityView(private val view: View) {
    /**
     * Set a [CharSequence] label on a [View].
     */
    var label: CharSequence?
        get() = view.contentDescription
        set(value) {
            // Null clears the description.
            view.contentDescription = value
        }

    /**
     * Set a label on a [View] by resource id.
     */
    fun setLabel(@StringRes resId: Int) {
        label = view.context.getString(resId)
    }

    /**
     * Set accessibility action
     */
    var action: String?
        get() {
            // Always null; the action can only be written.
            return null
        }
        set(value) {
            // Null is ignored and keeps any earlier action. Each set replaces the view's
            // accessibility delegate, dropping a traversal set before.
            value?.let { Accessibility.setAction(view, it) }
        }

    /**
     * Set accessibility action by resource id
     */
    fun setAction(@StringRes resId: Int) {
        action = view.context.getString(resId)
    }

    /**
     * Set traversal sequence in accessibility
     */
    fun traversal(before: View? = null, after: View? = null) {
        // Replaces the view's accessibility delegate, dropping any action set before.
        Accessibility.setTraversal(view, before, after)
    }

    /**
     * Calling traversalBefore then traversalAfter keeps only the after; use traversal with both.
     */
    fun traversalBefore(before: View) {
        Accessibility.setTraversalBefore(view, before)
    }

    fun traversalAfter(after: View) {
        Accessibility.setTraversalAfter(view, after)
    }

}

/**
 * Chained accessibility extensions for [View].
 */
var View.accessibility: AccessibilityView
    get() = AccessibilityView(this)
    set(value) {}
