/*
 * Draws a Hebrew-QWERTY key layout over the stock KeyboardView rendering and redirects long
 * presses on Latin letters. onDraw lets the superclass draw first, then walks every key, picks a
 * background drawable by key code and orientation through drawKeyIcon, and paints a Hebrew hint
 * string, looked up by resource name, on ordinary letter keys. One shared Paint is set up in the
 * constructors and briefly resized while drawing. Long presses check SoftKeyboard's language and a
 * preference before falling back to the superclass for one specific code.
 */
package com.app.hebrewqwerty.custom

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import com.app.hebrewqwerty.R
import com.app.hebrewqwerty.inputMethodService.SoftKeyboard
import java.util.Locale

class CustomKeyboardView : KeyboardView {

    /**
     * Shared by every drawText call. onDraw changes its color each frame and changes its size
     * around the footer text, so anything drawn later relies on the size being set back to text9.
     */
    private val textPaint: Paint = Paint()

    /**
     * Pixel offsets are read from dimension resources when the instance is created. Property
     * initializers run after the superclass constructor, so resources is already available here.
     * keyPaddingTop shifts backgrounds down, and textBaselineOffset is the hint baseline measured
     * from the key's top.
     */
    private var keyPaddingTop = resources.getDimensionPixelSize(R.dimen.marginPadding3)
    private var textBaselineOffset = resources.getDimensionPixelSize(R.dimen.marginPadding13)

    /**
     * Center alignment makes the x passed to drawText the horizontal middle of the text, which is
     * why callers pass key.x + key.width / 2.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = resources.getDimension(R.dimen.text9)
    }

    /**
     * Same paint setup as the two-argument constructor, so the view looks the same whichever
     * constructor builds it.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = resources.getDimension(R.dimen.text9)
    }

    /**
     * The bounds are the key rectangle moved down by keyPaddingTop, with the key's width and
     * height kept. A key at x=10, y=20, 50 wide and 60 high, with a padding of 3, gets bounds (10,
     * 23, 60, 83).
     */
    private fun drawKeyIcon(key: Keyboard.Key, drawableId: Int, canvas: Canvas?) {
        try {
            // A null drawable skips drawing through the safe calls. Any thrown exception is
            // printed and swallowed, so one bad resource does not stop onDraw's loop.
            val drawable = ContextCompat.getDrawable(context, drawableId)
            drawable?.setBounds(
                key.x, key.y + keyPaddingTop, key.x + key.width, key.y + keyPaddingTop + key.height
            )
            drawable?.draw(canvas)
        } catch (e: Exception) {
            println("TAG --> " + e.message)
        }
    }


    // Keys that get the stretched background and no Hebrew hint text
    private fun isSpecialCode(code: Int) : Boolean {
        // Example: -1005 falls in the first range and -996 in the second, so both are special.
        // -1001 lies between the two ranges and is not special. Any code from 48 through 57 is
        // also special.
        return (code in -1009..-1002) ||
                (code in -1000..-993) ||
                code == -101 ||
                code == -100 ||
                code == Keyboard.KEYCODE_MODE_CHANGE ||
                code == Keyboard.KEYCODE_SHIFT ||
                code == 40 ||
                code == 41 ||
                code == 45 ||
                code == 46 ||
                code in 48..57

    }

    public override fun onDraw(canvas: Canvas?) {
        // The superclass paints the standard key faces and labels first, and everything below is
        // drawn on top of that result.
        super.onDraw(canvas)
        try {

            // A missing "theme_number" preference reads as 0 and so picks the night text color.
            // Every other value picks the daylight color.
            textPaint.color = ContextCompat.getColor(
                context, when (PreferenceManager.getDefaultSharedPreferences(context).getInt(
                        "theme_number", 0
                    )) {
                    0 -> R.color.keyboard_night_dim_text
                    else -> R.color.keyboard_daylight_dim_text
                }
            )

            val isLandscape =
                resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // Only labels that lowercase to one of these 26 letters get a Hebrew hint.
            val letters = listOf(
                "q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
                "a", "s", "d", "f", "g", "h", "j", "k", "l",
                "z", "x", "c", "v", "b", "n", "m"
            )
            // Each key is classified by its first code only.
            for (key in keyboard.keys) {
                when (key.codes[0]) {
                    // This key always uses the horizontal background, in either orientation.
                    32 -> {

                        drawKeyIcon(key, R.drawable.ic_key_horizontal_background_1_0, canvas)
                        if (!SoftKeyboard.isPhoneticMode) {
                            // The footer text is drawn smaller, with its baseline on the key's
                            // bottom edge. The size is then restored so later hint text keeps the
                            // text9 size.
                            textPaint.textSize = resources.getDimension(R.dimen.text7)
                            canvas?.drawText(
                                context.getString(R.string.copy_right_text),
                                (key.x + key.width / 2).toFloat(),
                                (key.y + key.height).toFloat(),
                                textPaint
                            )
                            textPaint.textSize = resources.getDimension(R.dimen.text9)
                        }
                    }
                    // In portrait these two codes get the stretched background. In landscape they
                    // get the horizontal one, like every other key.
                    10, 43 -> {
                        drawKeyIcon(
                            key,
                            if (isLandscape) R.drawable.ic_key_horizontal_background_1_0
                            else R.drawable.ic_key_stretched_background_1_0,
                            canvas
                        )
                    }
                    else -> {
                        if (!isSpecialCode(key.codes[0])) {
                            if (key.label != null) {
                                // The resource name is built from the lowercased label, so a label
                                // "Q" looks up the string "hebrew_q". If no such string exists,
                                // getIdentifier yields 0, getString throws, and the outer catch
                                // ends this pass before the remaining keys are drawn.
                                if (letters.contains(key.label.toString().lowercase(Locale.getDefault()))) {
                                    canvas?.drawText(
                                        context.getString(
                                            resources.getIdentifier(
                                                "hebrew_" + key.label.toString().lowercase(Locale.getDefault()),
                                                "string",
                                                context.packageName
                                            )
                                        ),
                                        (key.x + key.width / 2).toFloat(),
                                        (key.y + textBaselineOffset).toFloat(),
                                        textPaint
                                    )
                                }
                            }
                            // The ordinary background is drawn after the hint text.
                            drawKeyIcon(
                                key,
                                if (isLandscape) R.drawable.ic_key_horizontal_background_1_0
                                else R.drawable.ic_key_background_1_0,
                                canvas
                            )
                        } else {
                            // Special codes, including -995 which onLongPress passes to the
                            // superclass, get the stretched background in portrait and no hint.
                            drawKeyIcon(
                                key,
                                if (isLandscape) R.drawable.ic_key_horizontal_background_1_0
                                else R.drawable.ic_key_stretched_background_1_0,
                                canvas
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure here, such as a null keyboard or a missing hint string, is printed and
            // the rest of this frame's custom drawing is skipped. The superclass drawing already
            // done stays on the canvas.
            println("TAG --> " + e.message)
        }

    }

    override fun onLongPress(popupKey: Keyboard.Key?): Boolean {

        // The Hebrew letter shortcuts apply only when the language is "he" and the "is_long_press"
        // preference is enabled; it counts as true when unset.
        val isHebrew = SoftKeyboard.getLanguage() == "he"
        if (isHebrew && PreferenceManager.getDefaultSharedPreferences(
                context
            ).getBoolean("is_long_press", true)){
            // The label is lowercased before matching, so "A" and "a" take the same branch. Each
            // matching letter sends its fixed code to the listener with a null codes array and
            // returns true to consume the press. Letters with no branch, such as b, g, o and z,
            // fall through to the check below.
            when (popupKey?.label?.toString()?.lowercase(Locale.getDefault())) {
                "a"-> {
                    onKeyboardActionListener.onKey(65, null)
                    return true
                }
                "c"-> {
                    onKeyboardActionListener.onKey(67, null)
                    return true
                }
                "d"-> {
                    onKeyboardActionListener.onKey(68, null)
                    return true
                }
                "e"-> {
                    onKeyboardActionListener.onKey(84, null)
                    return true
                }
                "f"-> {
                    onKeyboardActionListener.onKey(70, null)
                    return true
                }
                "h"-> {
                    onKeyboardActionListener.onKey(72, null)
                    return true
                }
                "i"-> {
                    onKeyboardActionListener.onKey(80, null)
                    return true
                }
                "j"-> {
                    onKeyboardActionListener.onKey(75, null)
                    return true
                }
                "k"-> {
                    onKeyboardActionListener.onKey(75, null)
                    return true
                }
                "l"-> {
                    onKeyboardActionListener.onKey(-96, null)
                    return true
                }
                "m"-> {
                    onKeyboardActionListener.onKey(77, null)
                    return true
                }
                "n"-> {
                    onKeyboardActionListener.onKey(78, null)
                    return true
                }
                "p"-> {
                    onKeyboardActionListener.onKey(80, null)
                    return true
                }
                "q" -> {
                    onKeyboardActionListener.onKey(87, null)
                    return true
                }
                "r" -> {
                    onKeyboardActionListener.onKey(89, null)
                    return true
                }
                "s" -> {
                    onKeyboardActionListener.onKey(83, null)
                    return true
                }
                "t" -> {
                    onKeyboardActionListener.onKey(84, null)
                    return true
                }
                "u" -> {
                    onKeyboardActionListener.onKey(73, null)
                    return true
                }
                "v" -> {
                    onKeyboardActionListener.onKey(86, null)
                    return true
                }
                "w" -> {
                    onKeyboardActionListener.onKey(69, null)
                    return true
                }
                "x" -> {
                    onKeyboardActionListener.onKey(75, null)
                    return true
                }
                "y" -> {
                    onKeyboardActionListener.onKey(89, null)
                    return true
                }
            }
        }

        try {
            // A null key is turned into an exception so that the catch returns false.
            val codes = popupKey?.codes ?: throw NullPointerException()
            // Only a key whose first code is -995 gets the superclass's default long-press
            // handling. Every other key reports the press as unhandled.
            if (codes[0] == -995) {
                return super.onLongPress(popupKey)
            }
            return false
        } catch (e: Exception){
            println("TAG --> " + e.message)
            return false
        }
    }


}
