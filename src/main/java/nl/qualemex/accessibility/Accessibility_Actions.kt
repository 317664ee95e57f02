package nl.qualemex.accessibility

import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Set an accessibility action to a [View].
 */
fun Accessibility.Companion.setAction(view: View, type: Int, description: String): Unit =
    ViewCompat.setAccessibilityDelegate(
        view, object : AccessibilityDelegateCompat() {
            // A new delegate replaces any earlier one on this view, including one from
            // setTraversal, so only the last action or traversal call holds.
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                // Default node info is filled first so the action is added on top of it.
                super.onInitializeAccessibilityNodeInfo(host, info)
                // With ACTION_CLICK as type, the description becomes the label of the click
                // action.
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(type, description))
            }
        }
    )

/**
 * Set an accessibility action to a [View].
 */
fun Accessibility.Companion.setAction(view: View, type: Int, @StringRes description: Int) {
    // The resource is resolved with the view's own context.
    setAction(view, type, view.context.getString(description))
}

/**
 * Set an accessibility click action to a [View].
 */
fun Accessibility.Companion.setAction(view: View, action: String) =
    setAction(view, AccessibilityNodeInfoCompat.ACTION_CLICK, action)

/**
 * Set an accessibility click action to a [View].
 */
fun Accessibility.Companion.setAction(view: View, @StringRes action: Int) =
    setAction(view, AccessibilityNodeInfoCompat.ACTION_CLICK, action)


/**
 * Set an accessibility click action to a [View].
 */
fun View.setAccessibilityAction(action: String): Unit =
    Accessibility.setAction(this, action)

/**
 * Set an accessibility click action to a [View].
 */
fun View.setAccessibilityAction(@StringRes action: Int): Unit =
    Accessibility.setAction(this, action)
