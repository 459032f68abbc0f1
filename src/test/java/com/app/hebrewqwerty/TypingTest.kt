/*
 * Robolectric tests for typing through KeyboardHarness. They cover how the field's class picks the
 * layout, shift and caps lock, auto-capitalization, switching to Hebrew, long press, symbols, the
 * phone pad, the enter key, the double-space dot and delete. Preferences are written before the
 * harness is built, because the keyboard reads them when input starts. Each test builds its own
 * harness, and some build a second one for another field type.
 */
package com.app.hebrewqwerty

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodSubtype
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TypingTest {
    /**
     * Short name for the plain text class that most fields here use.
     */
    private val text = InputType.TYPE_CLASS_TEXT

    @Test
    fun fieldClassPicksTheLayoutAndTheViewDrawsHebrewHints() {
        val search = KeyboardHarness(text, EditorInfo.IME_ACTION_SEARCH)
        assertTrue('q'.code in search.codes)
        assertEquals(string(R.string.label_search_key), search.view.keyboard.keys.first { it.codes[0] == 10 }.label)

        val view = search.view
        // The width is exactly 1080 pixels. A height spec of 0 is UNSPECIFIED, so the view picks
        // its own height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        // Collects every string the view drew on the shadow canvas.
        val drawn = (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it).text }
        assertTrue(string(R.string.hebrew_a) in drawn)
        assertTrue(string(R.string.copy_right_text) in drawn)

        // A number field gets a layout containing '@'. A phone field gets a pad with '#' and no
        // letters.
        assertTrue('@'.code in KeyboardHarness(InputType.TYPE_CLASS_NUMBER).codes)
        val phone = KeyboardHarness(InputType.TYPE_CLASS_PHONE).codes
        assertTrue('#'.code in phone && 'q'.code !in phone)
    }

    @Test
    fun englishLettersShiftCapsLockAndDroppedKeys() {
        val h = KeyboardHarness()
        // Two shift presses in a row lock capitals, so both letters come out upper case.
        h.press(-1, -1)
        h.type("ab")
        // The same pair again leaves capitals off, so "c" is lower case.
        h.press(-1, -1)
        h.type("c")
        // A single shift lasts for one letter, giving "D" and then "e".
        h.press(-1)
        h.type("de")
        h.press('@'.code) // no letter resource by that name: dropped
        assertEquals("ABcDe", h.text)
    }

    @Test
    fun autoCapitalizationShiftsAnEmptySentenceField() {
        prefs.edit().putBoolean("is_auto_capitalize", true).commit()
        val h = KeyboardHarness(text or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        // The empty sentence field starts shifted. The first letter uses the shift and releases
        // it.
        assertTrue(h.view.isShifted)
        h.type("ab")
        assertEquals("Ab", h.text)
        assertFalse(h.view.isShifted)
    }

    @Test
    fun languageKeySwitchesToHebrewAndIsRestoredOnTheNextField() {
        val h = KeyboardHarness()
        // Trace: "a" gives ש in Hebrew, and start() keeps Hebrew, so "b" gives נ. -101 goes back
        // to English for "c", and the "he" subtype gives ג for "d".
        h.press(-101)
        h.type("a")
        assertEquals("he", prefs.getString("language_selected", null))
        h.start()
        h.type("b")
        h.press(-101)
        h.type("c")
        h.ime.changeInputMethodSubtype(InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale("he").build())
        h.type("d")
        assertEquals("שנcג", h.text)
    }

    @Test
    fun hebrewShiftLayoutAndLongPress() {
        val h = KeyboardHarness()
        // After Hebrew and shift, the layout carries capital Latin codes such as 'W'.
        h.press(-101, -1)
        assertTrue('W'.code in h.codes)
        // 'T' gives a Hebrew letter, while 'G' goes in as a Latin capital, as the expected text
        // shows.
        h.press('T'.code, 'G'.code)
        h.press(-1)
        assertTrue('q'.code in h.codes)
        // A long press on 'n' gives its shifted Hebrew form instead of the plain letter.
        h.longPress('n'.code)
        h.longPress('g'.code) // not mapped: the key types as usual
        assertEquals("תGםע", h.text)

        // A long press on -995 opens a popup window.
        h.longPress(-995)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
    }

    @Test
    fun symbolsAndPhonePad() {
        val h = KeyboardHarness()
        // -2 opens the symbols, and -1 turns to the page with '~'. Then -1 and -2 lead back to
        // letters.
        h.press(-2, '@'.code, -1)
        assertTrue('~'.code in h.codes)
        h.press('~'.code, -1)
        assertTrue('@'.code in h.codes)
        h.press(-2)
        assertTrue('q'.code in h.codes)
        assertEquals("@~", h.text)

        val phone = KeyboardHarness(InputType.TYPE_CLASS_PHONE)
        phone.press('*'.code, '5'.code, '#'.code)
        assertEquals("*5#", phone.text)
    }

    @Test
    fun enterRunsTheFieldActionOrSendsEnter() {
        val search = KeyboardHarness(text, EditorInfo.IME_ACTION_SEARCH)
        var action = -1
        search.editText.setOnEditorActionListener { _, id, _ -> action = id; true }
        // Enter runs the field's search action and then asks the system to hide the keyboard.
        search.press(10)
        assertEquals(EditorInfo.IME_ACTION_SEARCH, action)
        assertTrue("hideMySoftInput" in search.systemCalls)

        val notes = KeyboardHarness(text or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // In a multi-line field, code 10 inserts a newline instead of running an action.
        notes.type("a\n7")
        assertEquals("a\n7", notes.text)
    }

    @Test
    fun doubleSpaceGivesADotAfterAWordOnly() {
        val h = KeyboardHarness()
        // Two spaces become ". " only after a word. After a period, or in an empty field, they
        // stay as two spaces.
        for ((typed, expected) in listOf("a  " to "a. ", ".  " to ".  ", "  " to "  ")) {
            h.editText.setText("")
            h.type(typed)
            assertEquals(expected, h.text)
        }
        // -1008 turns the dot-space setting off, so the same input keeps both spaces.
        h.press(-1008)
        h.editText.setText("")
        h.type("a  ")
        assertEquals("a  ", h.text)
    }

    @Test
    fun deleteAndHardwareDeleteShiftAnEmptyField() {
        prefs.edit().putBoolean("is_auto_capitalize", true).commit()
        val h = KeyboardHarness()
        h.type("ab")
        h.press(-5)
        assertEquals("a", h.text)
        // A hardware delete removes the last character but leaves the keyboard unshifted.
        h.service.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        h.idle()
        assertEquals("", h.text)
        assertFalse(h.view.isShifted)
        // The on-screen delete on an empty field turns shift on.
        h.press(-5)
        assertTrue(h.view.isShifted)
    }
}
