package nl.qualemex.accessibility

import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Set the view and surround views traversal sequence.
 * @see [View.setAccessibilityTraversalAfter] and [View.setAccessibilityTraversalBefore]
 * with backward compatibility via [AccessibilityDelegateCompat], [ViewCompat] and [AccessibilityNodeInfoCompat].
 */
fun Accessibility.Companion.setTraversal(view: View, before: View? = null, after: View? = null) {
    // Replaces any delegate on the view, including one from setAction.
    ViewCompat.setAccessibilityDelegate(
        view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View?,
                info: AccessibilityNodeInfoCompat?
            ) {
                // A null neighbour leaves that side of the order unset.
                before?.also { info?.setTraversalBefore(it) }
                after?.also { info?.setTraversalAfter(it) }
                super.onInitializeAccessibilityNodeInfo(host, info)
            }
        }
    )
}

/**
 * Set the view traversal before sequence.
 * @see Accessibility.setTraversal
 */
fun Accessibility.Companion.setTraversalBefore(view: View, before: View) {
    // A later setTraversalAfter replaces this delegate; pass both views to setTraversal to keep
    // both.
    setTraversal(view, before = before)
}

/**
 * Set the view traversal after sequence.
 * @see Accessibility.setTraversal
 */
fun Accessibility.Companion.setTraversalAfter(view: View, after: View) {
    setTraversal(view, after = after)
}
