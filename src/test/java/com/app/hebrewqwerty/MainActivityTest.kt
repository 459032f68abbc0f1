/*
 * Robolectric tests for MainActivity's launcher screen. They check that it stores the screen size,
 * that the enable entry opens input settings and reports on return, that the pick entry shows the
 * picker, and that the try entry opens ExampleActivity. Whether the app's keyboard counts as
 * enabled comes only from the list set on the shadow InputMethodManager through enableKeyboard.
 * JUnit makes a new instance for each test, so every test starts with a fresh activity.
 */
package com.app.hebrewqwerty

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.app.hebrewqwerty.inputMethodService.SoftKeyboard
import com.app.hebrewqwerty.ui.ExampleActivity
import com.app.hebrewqwerty.ui.MainActivity
import com.app.hebrewqwerty.utils.display.ScreenSizeStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Replaces the enabled list with a single entry. The defaults describe this app's
     * SoftKeyboard, and any other names give a list without it.
     */
    private fun enableKeyboard(packageName: String = activity.packageName, className: String = SoftKeyboard::class.java.name) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val info = InputMethodInfo(packageName, className, "keyboard", null)
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(info))
    }

    private fun click(id: Int) {
        activity.findViewById<android.view.View>(id).performClick()
    }

    @Test
    fun launcherStoresScreenSizeAndWiresItsEntries() {
        val dm = activity.resources.displayMetrics
        // The stored size is expected as height first, then width.
        assertArrayEquals(intArrayOf(dm.heightPixels, dm.widthPixels), ScreenSizeStore.size)
        for (id in listOf(R.id.llEnableKeyboard, R.id.llChangeKeyboard, R.id.tvTestKeyboard)) {
            assertTrue(activity.findViewById<android.view.View>(id).hasOnClickListeners())
        }
    }

    @Test
    fun enableOpensInputSettingsAndToastsWhetherEnabledOnReturn() {
        click(R.id.llEnableKeyboard)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started.intent.action)
        // The result for this request code is what brings the enabled or disabled toast.
        assertEquals(100, started.requestCode)

        // Both results are RESULT_CANCELED. The toast changes only with the enabled list, not with
        // the result code.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(string(R.string.keyboard_disabled), ShadowToast.getTextOfLatestToast())

        enableKeyboard()
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertEquals(string(R.string.keyboard_enabled), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pickShowsThePickerOnlyWhenThisKeyboardIsEnabled() {
        // Only another app's keyboard is enabled, so the picker is not asked for and the disabled
        // toast shows.
        enableKeyboard("com.other.keyboard", "com.other.keyboard.Ime")
        assertFalse(pickerShown { click(R.id.llChangeKeyboard) })
        assertEquals(string(R.string.keyboard_disabled), ShadowToast.getTextOfLatestToast())

        enableKeyboard()
        assertTrue(pickerShown { click(R.id.llChangeKeyboard) })
    }

    @Test
    fun tryOpensTheExampleScreenWhoseFieldTakesTheKeyboard() {
        click(R.id.tvTestKeyboard)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ExampleActivity::class.java.name, started.component?.className)

        // The started intent is handed on so that the harness builds the same screen the click
        // opened.
        val keyboard = KeyboardHarness(intent = started)
        keyboard.type("hi")
        assertEquals("hi", keyboard.text)
    }
}
