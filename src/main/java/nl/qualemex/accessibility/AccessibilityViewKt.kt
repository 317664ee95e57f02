package nl.qualemex.accessibility

import android.view.View

/**
 * Chained accessibility extensions for [View].
 */
var View.accessibility: AccessibilityView
    get() = AccessibilityView(this)
    set(value) {}
