/*
 * Robolectric tests that drive the keyboard's special keys through KeyboardHarness: the theme key,
 * the settings popup toggles, link keys, and the info and window keys. Key sounds reach the
 * KeySounds shadow, which appends them to the file-level played list. Saved preferences carry over
 * between harnesses within a test, so a second harness shows what the first one stored. Hiding the
 * keyboard and other system requests are checked through the harness's systemCalls record.
 */
package com.app.hebrewqwerty

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.inputmethodservice.Keyboard
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.ViewGroup
import android.widget.TextView
import com.app.hebrewqwerty.custom.KeyboardLayout
import com.app.hebrewqwerty.ui.ThankingActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioManager

/**
 * The KeySounds shadow adds one entry to this list for each playSoundEffect call. The list
 * outlives a single test, so a test clears it before the typing it checks.
 */
private val played = mutableListOf<Int>()

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [KeysTest.KeySounds::class])
class KeysTest {
    // Records the key sounds that the keyboard plays
    @Implements(AudioManager::class)
    class KeySounds : ShadowAudioManager() {
        /**
         * Replaces AudioManager.playSoundEffect for this test class. With sound turned off,
         * nothing is added.
         */
        @Implementation
        protected fun playSoundEffect(effectType: Int, volume: Float) {
            played += effectType
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun themeKeySwapsLayoutAndIconsAndIsKeptForTheNextStart() {
        val h = KeyboardHarness()
        // This is the background colour before the theme key is pressed. The later checks compare
        // against it.
        assertEquals(0xFF212121.toInt(), (h.view.background as ColorDrawable).color)
        // The theme key (-100) is expected to raise theme_number from 0 to 1 and to swap both the
        // background and the key icons.
        h.press(-100)
        assertEquals(1, prefs.getInt("theme_number", 0))
        assertEquals(0xFFECEFF1.toInt(), (h.view.background as ColorDrawable).color)
        val languageKey = h.view.keyboard.keys.first { it.codes[0] == -101 }
        assertEquals(R.drawable.ic_english_1, shadowOf(languageKey.icon).createdFromResId)
        // A fresh harness is a new start of the keyboard, so it must read back the saved theme.
        assertEquals(0xFFECEFF1.toInt(), (KeyboardHarness().view.background as ColorDrawable).color)
    }

    @Test
    fun settingsKeysFlipSaveAndToast() {
        val h = KeyboardHarness()
        // Loads the settings popup layout directly so the test can check that each settings code
        // is on it.
        val popup = KeyboardLayout(h.service, R.xml.keyboard_popup_settings).keys.map { it.codes[0] }
        val settings = listOf(
            Triple(-1005, "is_long_press", R.string.long_press_key),
            Triple(-1006, "is_auto_capitalize", R.string.auto_capitalization),
            Triple(-1008, "is_dot_space", R.string.dot_space),
            Triple(-1007, "is_sound_enable", R.string.key_sound),
            Triple(-1004, "is_vibration_enable", R.string.vibration),
            Triple(-1009, "is_preview", R.string.key_preview),
            Triple(-1011, "is_language_change", R.string.key_language_switch_on_start)
        )
        for ((code, key, message) in settings) {
            assertTrue(code in popup)
            // The default is true for every setting except -1006. On an empty store, each toggle
            // is expected to go from on to off, while auto-capitalization goes from off to on.
            val before = prefs.getBoolean(key, code != -1006)
            h.press(code)
            // Reading with before as the default means the check passes only if the press saved
            // the flipped value.
            assertEquals(!before, prefs.getBoolean(key, before))
            // The toast names the new state. A setting that was on gives "OFF".
            assertEquals(app.getString(message, if (before) "OFF" else "ON"), lastToast())
        }
    }

    @Test
    fun settingsChangeWhatTheKeyboardDoes() {
        val h = KeyboardHarness()
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        // Cleared so that only the sound of typing "a" is compared.
        played.clear()
        h.type("a")
        assertTrue(vibrator.isVibrating)
        assertEquals(listOf(AudioManager.FX_KEYPRESS_STANDARD), played)
        h.service.onPress('a'.code)
        assertTrue(h.view.isPreviewEnabled)

        // Turns off sound, vibration, preview, long press and the language switch on start, in
        // that order.
        h.press(-1007, -1004, -1009, -1005, -1011)
        // Runs the looper for 100 ms so the vibration from "a" can end before the check after "b".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        played.clear()
        h.type("b")
        assertFalse(vibrator.isVibrating)
        assertEquals(listOf<Int>(), played)
        h.service.onPress('a'.code)
        assertFalse(h.view.isPreviewEnabled)

        // Switches to Hebrew so the long press below would give a shifted Hebrew form if long
        // press were still on.
        h.press(-101)
        h.longPress('n'.code) // long press off: the letter repeats, no shifted form
        assertFalse(h.text.contains(string(R.string.hebrew_shifted_n)))
        h.start() // language switch on start off: back to English
        h.editText.setText("")
        h.press(-1006) // auto-capitalization on shifts the empty field at once
        h.type("cd")
        assertEquals("Cd", h.text)
    }

    @Test
    fun linkKeysHideTheKeyboardAndOpenTheirUrl() {
        val h = KeyboardHarness()
        val links = mapOf(-1000 to R.string.shop_link, -997 to R.string.youtube_link, -998 to R.string.instagram_link,
            -999 to R.string.facebook_link, -996 to R.string.paypal_link)
        // Every link is resolved to the same made-up viewer so its view intent has an app to
        // start.
        val viewer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.viewer"; name = "Viewer" } }
        for ((code, link) in links) {
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(string(link))), viewer)
            h.press(code)
            assertEquals(string(link), shadowOf(app).nextStartedActivity.dataString)
        }
        // Each link press asks the system once to hide the keyboard, so the count equals the
        // number of links.
        assertEquals(links.size, h.systemCalls.count { it == "hideMySoftInput" })
    }

    @Test
    fun linkWithNoAppToToastsInstead() {
        val h = KeyboardHarness()
        // No viewer is registered for -1003, so the key shows a toast instead of starting an
        // activity.
        h.press(-1003)
        assertEquals(string(R.string.no_app_availabe), lastToast())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun infoAndWindowKeys() {
        val h = KeyboardHarness()
        h.press(-1010)
        // -1010 types the key_bh string into the field.
        assertEquals(string(R.string.key_bh), h.text)

        h.press(-1002)
        val thanks = shadowOf(app).nextStartedActivity
        assertEquals(ThankingActivity::class.java.name, thanks.component?.className)
        // Builds the thanks screen from the intent that was started. The first child of its
        // content view is the TextView under test.
        val screen = Robolectric.buildActivity(ThankingActivity::class.java, thanks).setup().get()
        val shown = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as TextView
        assertEquals(string(R.string.thanks_text), shown.text.toString())

        // -994 and cancel each ask for the keyboard to be hidden, giving two calls.
        h.press(-994, Keyboard.KEYCODE_CANCEL)
        assertEquals(2, h.systemCalls.count { it == "hideMySoftInput" })
        assertTrue(pickerShown { h.press(-993) })
    }
}
