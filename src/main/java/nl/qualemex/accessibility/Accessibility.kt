package nl.qualemex.accessibility

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.content.ContextCompat
import java.util.Locale

/**
 * Base class for [View] Extensions
 */
class Accessibility {
    /**
     * Empty companion so extensions can be declared on it and called as Accessibility.name().
     */
    companion object {}
}

/**
 * Get device current [java.util.Locale] language.
 * @return Locale language e.g. "nl"
 */
inline val Accessibility.Companion.language: String get() = Locale.getDefault().language

/**
 * Get device current [java.util.Locale] country.
 * @return Locale country e.g. "NL"
 */
inline val Accessibility.Companion.country: String get() = Locale.getDefault().country

/**
 * Get the [AccessibilityManager] service.
 * @return [AccessibilityManager] or null if not available.
 * @see ContextCompat
 */
fun Accessibility.Companion.getAccessibilityManager(context: Context?): AccessibilityManager? =
    ContextCompat.getSystemService(
        context ?: return null,
        AccessibilityManager::class.java
    )?.takeIf { it.isEnabled }


/**
 * Verify if accessibility is enabled on the device.
 * @return Boolean: true if enabled, false if not or service is not running.
 * @see Accessibility.getAccessibilityManager
 */
fun Accessibility.Companion.isTalkBackEnabled(context: Context?): Boolean {
    // Touch exploration is checked, not only whether accessibility is enabled; false when the
    // manager is unavailable or disabled.
    return getAccessibilityManager(context)?.isTouchExplorationEnabled ?: false
}

/**
 * Stop current accessibility processing.
 * @see [Accessibility.getAccessibilityManager]
 * @see [AccessibilityManager.interrupt]
 */
fun Accessibility.Companion.interrupt(context: Context?) {
    // No-op when the context is null or accessibility is off.
    getAccessibilityManager(context)?.interrupt()
}

/**
 * Announce a string message to the user.
 * @see [Accessibility.getAccessibilityManager]
 * @see [AccessibilityManager.sendAccessibilityEvent]
 */
fun Accessibility.Companion.announce(context: Context?, message: String) {
    // Nothing is sent when the context is null or accessibility is off, so context is non-null
    // inside this block.
    getAccessibilityManager(context)?.apply {
        val event = AccessibilityEvent
            .obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            .apply {
                text.add(message)
                className = Context::class.java.name
                packageName = context?.packageName
            }
        sendAccessibilityEvent(event)
    }
}

/**
 * Focus on a [View] and trigger an update event.
 */
fun Accessibility.Companion.setFocus(view: View) {
    // A non-focusable view rejects requestFocus, so focusability is set first.
    view.isFocusable = true
    view.requestFocus()
    // Sent even if requestFocus returned false.
    view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
}

/**
 * Set a [String] label on a [View].
 */
fun Accessibility.Companion.setLabel(view: View, label: String) {
    view.contentDescription = label
}
