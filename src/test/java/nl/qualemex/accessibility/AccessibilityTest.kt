/*
 * Robolectric tests for the Accessibility helpers and the view.accessibility extensions, checked
 * against a shadowed AccessibilityManager. Each test runs on a fresh activity whose content is
 * three sibling views. The middle view is the one under test; the other two serve as traversal
 * neighbours. Results are read back either from the events recorded by the shadow manager or from
 * node info that the view builds itself.
 */
package nl.qualemex.accessibility

import android.app.Activity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAccessibilityManager
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AccessibilityTest {
    private lateinit var activity: Activity
    private lateinit var manager: AccessibilityManager
    private lateinit var shadowManager: ShadowAccessibilityManager
    private lateinit var view: View
    private lateinit var before: View
    private lateinit var after: View

    @Before
    fun setUp() {
        // setup() drives the activity to the resumed state, so the views added below are attached
        // to a live window and can take focus.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager = activity.getSystemService(AccessibilityManager::class.java)!!
        shadowManager = shadowOf(manager)
        view = View(activity)
        before = View(activity)
        after = View(activity)
        activity.setContentView(FrameLayout(activity).apply {
            addView(before)
            addView(view)
            addView(after)
        })
    }

    /**
     * A fresh node filled by the view's own initialisation, so it shows exactly what the view
     * reports to accessibility services at the moment of the call.
     */
    private fun node() = AccessibilityNodeInfo.obtain().also { view.onInitializeAccessibilityNodeInfo(it) }

    /**
     * single fails when the id is missing or appears more than once. Every label check therefore
     * also proves that a repeated setAction replaces the earlier action rather than adding a
     * second one.
     */
    private fun actionLabel(id: Int) = node().actionList.single { it.id == id }.label

    @Test
    fun localeFollowsDefault() {
        val saved = Locale.getDefault()
        // The default locale is JVM-wide, so it is restored in finally to keep other tests from
        // seeing nl-NL.
        try {
            Locale.setDefault(Locale("nl", "NL"))
            assertEquals("nl", Accessibility.language)
            assertEquals("NL", Accessibility.country)
        } finally {
            Locale.setDefault(saved)
        }
    }

    @Test
    fun managerAndTalkBackFollowAccessibilityState() {
        // Touch exploration is switched on while the manager is disabled. The manager must then
        // come back null and TalkBack must read as off, so both flags are required.
        shadowManager.setEnabled(false)
        shadowManager.setTouchExplorationEnabled(true)
        assertNull(Accessibility.getAccessibilityManager(null))
        assertNull(Accessibility.getAccessibilityManager(activity))
        assertFalse(Accessibility.isTalkBackEnabled(activity))

        shadowManager.setEnabled(true)
        assertSame(manager, Accessibility.getAccessibilityManager(activity))
        assertTrue(Accessibility.isTalkBackEnabled(activity))
        shadowManager.setTouchExplorationEnabled(false)
        assertFalse(Accessibility.isTalkBackEnabled(activity))
    }

    @Test
    fun interruptOnlyWhileEnabled() {
        // There are no assertions here. The test passes as long as interrupt does not throw, with
        // a null context, a disabled manager or an enabled one.
        shadowManager.setEnabled(false)
        Accessibility.interrupt(null)
        Accessibility.interrupt(activity)
        shadowManager.setEnabled(true)
        Accessibility.interrupt(activity)
    }

    @Test
    fun announceSendsOneEventWhileEnabled() {
        // While the manager is disabled, announce must record nothing. Only after enabling does
        // exactly one announcement event appear.
        shadowManager.setEnabled(false)
        Accessibility.announce(activity, "off")
        assertTrue(shadowManager.sentAccessibilityEvents.isEmpty())

        shadowManager.setEnabled(true)
        Accessibility.announce(activity, "Saved")
        val event = shadowManager.sentAccessibilityEvents.single()
        assertEquals(AccessibilityEvent.TYPE_ANNOUNCEMENT, event.eventType)
        assertEquals(listOf("Saved"), event.text.map { it.toString() })
        assertEquals(activity.packageName, event.packageName)
    }

    @Test
    fun setFocusFocusesAndSendsEvent() {
        shadowManager.setEnabled(true)
        // The view starts out non-focusable, yet isFocused must be true afterwards, so setFocus
        // has to make the view focusable before requesting focus.
        view.isFocusable = false
        Accessibility.setFocus(view)
        assertTrue(view.isFocused)
        // One event from gaining focus, one sent by setFocus itself.
        assertEquals(2, shadowManager.sentAccessibilityEvents.count { it.eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED })
    }

    @Test
    fun labelSetsContentDescription() {
        Accessibility.setLabel(view, "Close")
        assertEquals("Close", view.contentDescription)
        view.accessibility.label = "Open"
        assertEquals("Open", view.accessibility.label)
        // Assigning null to the label clears the content description rather than storing an empty
        // value.
        view.accessibility.label = null
        assertNull(view.contentDescription)
        view.accessibility.setLabel(android.R.string.ok)
        assertEquals(activity.getString(android.R.string.ok), view.contentDescription)
    }

    @Test
    fun actionAddsLabelledActionToNodeInfo() {
        val longClick = AccessibilityNodeInfo.ACTION_LONG_CLICK
        val click = AccessibilityNodeInfo.ACTION_CLICK
        val ok = activity.getString(android.R.string.ok)
        val cancel = activity.getString(android.R.string.cancel)

        // Overloads given an explicit action id relabel that id. Overloads without an id, checked
        // below, relabel ACTION_CLICK.
        Accessibility.setAction(view, longClick, "Hold")
        assertEquals("Hold", actionLabel(longClick))
        Accessibility.setAction(view, longClick, android.R.string.ok)
        assertEquals(ok, actionLabel(longClick))
        Accessibility.setAction(view, "Tap")
        assertEquals("Tap", actionLabel(click))
        Accessibility.setAction(view, android.R.string.cancel)
        assertEquals(cancel, actionLabel(click))
        view.setAccessibilityAction("Press")
        assertEquals("Press", actionLabel(click))
        view.setAccessibilityAction(android.R.string.ok)
        assertEquals(ok, actionLabel(click))
        view.accessibility.action = "Open"
        assertEquals("Open", actionLabel(click))
        // Assigning null leaves the previous label in place: "Open" is still reported.
        view.accessibility.action = null
        assertEquals("Open", actionLabel(click))
        view.accessibility.setAction(android.R.string.cancel)
        assertEquals(cancel, actionLabel(click))
    }

    @Test
    fun traversalSetsNeighboursInNodeInfo() {
        // The expected nodes are built from the neighbour views themselves. The comparison with
        // the traversal nodes therefore depends on both referring to the same source view.
        val beforeNode = AccessibilityNodeInfo.obtain(before)
        val afterNode = AccessibilityNodeInfo.obtain(after)

        Accessibility.setTraversal(view, before, after)
        assertEquals(beforeNode, node().traversalBefore)
        assertEquals(afterNode, node().traversalAfter)
        // Setting only one neighbour clears the other. After setTraversalBefore, traversalAfter is
        // null, and the reverse holds after setTraversalAfter.
        Accessibility.setTraversalBefore(view, after)
        assertEquals(afterNode, node().traversalBefore)
        assertNull(node().traversalAfter)
        Accessibility.setTraversalAfter(view, before)
        assertEquals(beforeNode, node().traversalAfter)
        assertNull(node().traversalBefore)

        // The extension calls must give the same node info as the static helpers above.
        view.accessibility.traversal(before, after)
        assertEquals(beforeNode, node().traversalBefore)
        assertEquals(afterNode, node().traversalAfter)
        view.accessibility.traversalBefore(after)
        assertEquals(afterNode, node().traversalBefore)
        view.accessibility.traversalAfter(before)
        assertEquals(beforeNode, node().traversalAfter)
    }
}
