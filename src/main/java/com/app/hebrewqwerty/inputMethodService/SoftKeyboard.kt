/*
 * Runs an Android input method that types English or Hebrew text on a QWERTY-style layout, plus
 * symbol and phone layouts. CustomKeyboardView reports presses to onKey, which sends each code
 * down one path: word separators go to handleKeyInput, layout and language keys switch the shared
 * currentKeyboard, settings keys flip flags that are saved in SharedPreferences, and the remaining
 * keys are looked up as string resources and committed. The companion object keeps the active
 * language for the whole process, and many branches depend on it. onCreate and
 * onInitializeInterface must run before any view or input callback, because the lateinit
 * preference and layout fields are read there.
 */
package com.app.hebrewqwerty.inputMethodService

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.inputmethodservice.InputMethodService
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.preference.PreferenceManager
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.text.method.MetaKeyKeyListener
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.CompletionInfo
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodSubtype
import android.widget.TextView
import android.widget.Toast
import com.app.hebrewqwerty.R
import com.app.hebrewqwerty.custom.CandidateView
import com.app.hebrewqwerty.custom.CustomKeyboardView
import com.app.hebrewqwerty.custom.KeyboardLayout
import com.app.hebrewqwerty.ui.ThankingActivity

class SoftKeyboard : InputMethodService(), KeyboardView.OnKeyboardActionListener {


    /**
     * Written only while fullscreenMode is true and reset to null at each onStartInput.
     */
    private var completions: Array<CompletionInfo>? = null
    private lateinit var candidateView : CandidateView

    private lateinit var inputMethodManager: InputMethodManager

    /**
     * Stays null until onCreateInputView inflates it, and a new instance replaces it whenever the
     * input view is rebuilt (theme toggle and every onStartInput).
     */
    private var keyboardView: CustomKeyboardView? = null

    private lateinit var preference: SharedPreferences
    /**
     * Used as an index into themeLayouts and as the suffix of drawable names such as
     * "ic_capslock_off_${themeNumber}", so only 0 and 1 are valid.
     */
    private var themeNumber = 0
    private lateinit var mEnglishKeyboard: KeyboardLayout
    private lateinit var englishKeyboardBackup: KeyboardLayout
    private lateinit var mHebrewShiftedKeyboard: KeyboardLayout
    private lateinit var mEnglishSymbolsKeyboard: KeyboardLayout
    private lateinit var mEnglishSymbolsShiftedKeyboard: KeyboardLayout
    private lateinit var mPhoneticKeyboard: KeyboardLayout
    private var fullscreenMode = false
    /**
     * Toggled by two shift taps within 500 ms; updateShiftForInput and handleShift OR it into the
     * shift state so that shift stays on after each letter.
     */
    private var capsLocked = false
    private var autoCapitalize = false

    /**
     * Branches throughout the class compare this with the layout fields by identity, so it must
     * always hold one of those instances, never a copy.
     */
    private var currentKeyboard: KeyboardLayout? = null
    /**
     * Indexed by themeNumber: index 0 inflates the first layout and index 1 the second.
     */
    private val themeLayouts = arrayOf(
            R.layout.keyboard_night_mode,
            R.layout.keyboard_daylight_mode)
    /**
     * Any character found in this resource string is sent to handleKeyInput before any other onKey
     * branch is checked.
     */
    private lateinit var mWordSeparators: String

    /**
     * Millisecond timestamps for double-tap detection; 0 means no tap is pending, so the next tap
     * only starts a new pair.
     */
    private var lastShiftTapTime: Long = 0
    private var lastSpaceTapTime: Long = 0
    /**
     * Meta state built up for hardware keys by handleMetaKey; onStartInput clears it unless the
     * input is restarting.
     */
    private var metaState: Long = 0

    private val spaceMetaEnabled = true

    /**
     * Each of these flags mirrors a preference key. onInitializeInterface loads them, and the
     * matching onKey settings code flips and saves them.
     */
    private var soundEnabled = true
    private var vibrationEnabled = true
    private var longPressEnabled = true
    private var dotSpaceEnabled = true
    private var previewEnabled = true
    private var languageChangeEnabled = true

    override fun onCreate() {
        super.onCreate()
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        mWordSeparators = getString(R.string.word_separators)
        preference = PreferenceManager.getDefaultSharedPreferences(this)
        // Read here so that the first onCreateInputView can pick the right themed layout; with no
        // saved value, index 0 is used.
        themeNumber = preference.getInt("theme_number", 0)

    }

    /**
     * Gives the candidate view a reference back to this service before returning it to the
     * framework.
     */
    override fun onCreateCandidatesView(): View {
        candidateView = CandidateView(this)
        candidateView.setService(this)
        return candidateView
    }

    /**
     * Inflates the layout for the current theme, connects this service as the key listener, and
     * attaches a layout. Any layout chosen earlier is kept. If none has been chosen, the English
     * one is used, which also resets the language to "en_US".
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateInputView(): View? {
        val rootView = LayoutInflater.from(this)
                .inflate(themeLayouts[themeNumber], null)

        keyboardView = rootView.findViewById<View>(R.id.keyboard) as CustomKeyboardView
        keyboardView?.setOnKeyboardActionListener(this)
        keyboardView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // closing() on the view dismisses its open popups whenever a new touch starts or a
                // touch lands outside it.
                if(((event?.action == MotionEvent.ACTION_OUTSIDE) || (event?.action == MotionEvent.ACTION_DOWN))) {
                    keyboardView?.closing()
                }
                // Returning false lets the keyboard view go on handling the same touch as a normal
                // key press.
                return false
            }
        })
        val keyboard = currentKeyboard ?: resetToEnglishKeyboard()
        setCurrentKeyboard(keyboard)
        return keyboardView
    }

    override fun onCurrentInputMethodSubtypeChanged(subtype: InputMethodSubtype?) {
        keyboardView?.invalidate()
        // A "he" subtype leaves the current layout as it is and sets the language to "he".
        // Every other locale forces the English layout.
        when (subtype?.locale) {
            "he" -> language = "he"
            else -> {currentKeyboard = mEnglishKeyboard; language = "en_US"}
        }

        // For a "he" subtype the layout is left unchanged, so this depends on currentKeyboard
        // having been set before; a null value throws here.
        setCurrentKeyboard(currentKeyboard!!)
        updateKeyIcons()
    }

    /**
     * The view is assigned first, so currentKeyboard only changes if that assignment does not
     * throw. When keyboardView is null, the safe call skips it and the field is still updated.
     */
    private fun setCurrentKeyboard(keyboard: KeyboardLayout) {
        try {
            keyboardView?.keyboard = keyboard
            currentKeyboard = keyboard
        } catch (e: Exception) {
            println("TAG --> " + e.message)
        }
    }

    override fun onDisplayCompletions(completions: Array<CompletionInfo>?) {
        if(fullscreenMode) {
            this.completions = completions
            if(completions == null) return
            val list = ArrayList<String>()
            completions.forEach { list.add(it.text.toString()) }
        }
    }

    /**
     * The English layout is stored for the next input, but language is kept; onStartInput decides
     * it again from preferences.
     */
    override fun onFinishInput() {
        keyboardView?.setShifted(false)
        setCandidatesViewShown(false)
        currentKeyboard = mEnglishKeyboard
        super.onFinishInput()
    }

    /**
     * Loads every settings flag using the same defaults as the toggles in onKey, then builds all
     * layouts from XML. This must run before onCreateInputView and onStartInput, which read these
     * lateinit fields.
     */
    override fun onInitializeInterface() {
        soundEnabled = preference.getBoolean("is_sound_enable", true)
        vibrationEnabled = preference.getBoolean("is_vibration_enable", true)
        dotSpaceEnabled = preference.getBoolean("is_dot_space", true)
        longPressEnabled = preference.getBoolean("is_long_press", true)
        previewEnabled = preference.getBoolean("is_preview", true)
        languageChangeEnabled = preference.getBoolean("is_language_change", true)
        autoCapitalize = preference.getBoolean("is_auto_capitalize", false)

        mEnglishKeyboard = KeyboardLayout(this, R.xml.keyboard_english)
        englishKeyboardBackup = KeyboardLayout(this, R.xml.keyboard_english)

        mEnglishSymbolsKeyboard = KeyboardLayout(this, R.xml.keyboard_english_symbols)
        mEnglishSymbolsShiftedKeyboard = KeyboardLayout(this, R.xml.keyboard_english_symbols_caps)
        mPhoneticKeyboard = KeyboardLayout(this, R.xml.keyboard_phonetic)
        mHebrewShiftedKeyboard = KeyboardLayout(this, R.xml.keyboard_hebrew_symbols_caps)
        // This layout is only ever shown as the shifted Hebrew state, so it is marked shifted once
        // here and never unshifted.
        mHebrewShiftedKeyboard.setShifted(true)
    }

    /**
     * Turns shift on or off to follow the editor's capitalization request. This only happens on
     * the English letter layout and never for number fields. Example: a sentence-capitalized field
     * with the cursor at the start returns a non-zero caps mode, so shift turns on; in mid-word it
     * returns 0, and shift stays on only if capsLocked is set.
     */
    private fun updateShiftForInput(attribute: EditorInfo?) {
        attribute?.let {
            // Returns early on symbol, phone or Hebrew-shifted layouts, so shift only follows the
            // editor on the main English layout.
            if (keyboardView?.keyboard != mEnglishKeyboard || attribute.inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_NUMBER) return
            val caps = if (currentInputEditorInfo != null && currentInputEditorInfo.inputType != InputType.TYPE_NULL) {
                currentInputConnection.getCursorCapsMode(attribute.inputType)
            } else 0
            keyboardView?.setShifted(capsLocked || caps != 0)
            updateShiftKeyIcon()
        }
    }

    /**
     * Entry point for every key of the soft keyboard, and for DEL and meta-translated hardware
     * keys. The when branches are tested in order, so the separator check comes first. After the
     * action, sound and vibration follow only if text remains before the cursor.
     */
    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        // These two codes are dropped before any action or feedback, so pressing them does nothing
        // at all.
        if (primaryCode == -995) return
        if (primaryCode == -1001) return
        try {

            // Converted only so it can be looked up in mWordSeparators; the later branches compare
            // the raw integer code.
            val character = primaryCode.toChar().toString()
             when {
                mWordSeparators.contains(character) -> handleKeyInput(primaryCode)
                // After the deletion, if the field is now empty, English is active,
                // auto-capitalize is on and the field is plain text, shift is turned on again.
                // Example: deleting the last character of "a" leaves "", so the next letter comes
                // out upper-case.
                primaryCode == Keyboard.KEYCODE_DELETE -> {
                    sendKeyPress(KeyEvent.KEYCODE_DEL)
                    val extractedText = currentInputConnection.getExtractedText(ExtractedTextRequest(),0).text
                    if(autoCapitalize && extractedText != null && extractedText.isEmpty() &&
                            language == "en_US"){
                        if(!keyboardView!!.isShifted() // if capslock was not active
                                && currentInputEditorInfo!!.inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_TEXT){
                            // The outer check already found that shift was off, so this always
                            // sets it to true.
                            keyboardView?.setShifted(capsLocked || !keyboardView!!.isShifted())
                            updateShiftKeyIcon();
                        }
                    }
                }
                 primaryCode == Keyboard.KEYCODE_SHIFT -> handleShift()
                primaryCode == Keyboard.KEYCODE_CANCEL -> closeKeyboard()// cancel key close keyboard
                primaryCode == -994 -> closeKeyboard()// hide key close keyboard
                primaryCode == -101 -> toggleLanguage() // Language key
                // Switches between themes 0 and 1. The input view is rebuilt before the icons are
                // refreshed because the icon drawable names and the new view both depend on the
                // new themeNumber. The IME options are applied again to the layout now shown.
                primaryCode == -100 -> {
                    themeNumber = if (themeNumber == 0) 1 else 0
                    setInputView(onCreateInputView())
                    preference.edit().putInt("theme_number", themeNumber).apply()

                    updateKeyIcons()
                    currentKeyboard?.applyImeOptions(this, currentInputEditorInfo.imeOptions)
                }
                // Any symbol layout, or the Hebrew shifted layout, goes back to English letters.
                // Every other layout goes to unshifted symbols, and its shift icon is redrawn for
                // that state.
                primaryCode == Keyboard.KEYCODE_MODE_CHANGE -> {
                    if (keyboardView?.keyboard == mEnglishSymbolsKeyboard || keyboardView?.keyboard == mEnglishSymbolsShiftedKeyboard || keyboardView?.keyboard == mHebrewShiftedKeyboard) {
                        setCurrentKeyboard(mEnglishKeyboard)
                    } else {
                        setCurrentKeyboard(mEnglishSymbolsKeyboard)
                        currentKeyboard?.setShifted(false)
                        updateCapsLockIcons()
                    }
                    updateKeyIcons()
                    updateLanguageKeyIcon()

                    currentKeyboard?.applyImeOptions(this, currentInputEditorInfo.imeOptions)
                }
                primaryCode == -993 -> {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showInputMethodPicker()
                }
                // These two codes commit fixed strings from resources instead of going through the
                // character lookup.
                primaryCode == -96 -> currentInputConnection.commitText(getString(R.string.hebrew_shifted_96), 1)
                primaryCode == -1010 -> currentInputConnection.commitText(getString(R.string.key_bh), 1)
                // Each of these codes commits a string named "hebrew_shifted_" plus its lower-case
                // character, no matter which layout or language is active.
                primaryCode == 87 ||
                        primaryCode == 69 ||
                        primaryCode == 84 ||
                        primaryCode == 89 ||
                        primaryCode == 85 ||
                        primaryCode == 79 ||
                        primaryCode == 73 ||
                        primaryCode == 80 ||
                        primaryCode == 65 ||
                        primaryCode == 83 ||
                        primaryCode == 68 ||
                        primaryCode == 70 ||
                        primaryCode == 72 ||
                        primaryCode == 75 ||
                        primaryCode == 76 ||
                        primaryCode == 67 ||
                        primaryCode == 86 ||
                        primaryCode == 78 ||
                        primaryCode == 77 -> commitHebrewShifted(primaryCode)

                // Long press and the settings codes below flip a flag, save it at once under the
                // same key that onInitializeInterface reads, and show a toast with "ON" or "OFF"
                // filled into the message.
                primaryCode == -1005 ->{
                    longPressEnabled = !longPressEnabled
                    preference.edit().putBoolean("is_long_press", longPressEnabled).apply()
                    val status = if(longPressEnabled) "ON" else "OFF"
                    val message = getString(R.string.long_press_key,status)
                    showToast(message)
                    // Repeat marks on the English layout depend on this flag, so they are
                    // recomputed right away.
                    updateRepeatableKeys()
                }
                primaryCode == -1006 ->{
                    autoCapitalize = !autoCapitalize
                    preference.edit().putBoolean("is_auto_capitalize", autoCapitalize).apply()

                    val extractedText = currentInputConnection.getExtractedText(ExtractedTextRequest(),0).text
                    if(autoCapitalize && extractedText != null && extractedText.isEmpty() &&
                            language == "en_US"){
                        if(!keyboardView!!.isShifted() // if capslock was not active
                                && currentInputEditorInfo!!.inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_TEXT){
                            keyboardView?.setShifted(capsLocked || !keyboardView!!.isShifted())
                            updateShiftKeyIcon()
                        }
                    }

                    val status = if(autoCapitalize) "ON" else "OFF"
                    val message = getString(R.string.auto_capitalization,status)
                    showToast(message)
                }
                primaryCode == -1008 ->{
                    dotSpaceEnabled = !dotSpaceEnabled
                    preference.edit().putBoolean("is_dot_space", dotSpaceEnabled).apply()
                    val status = if(dotSpaceEnabled) "ON" else "OFF"
                    val message = getString(R.string.dot_space,status)
                    showToast(message)
                }
                primaryCode == -1007 ->{
                    soundEnabled = !soundEnabled
                    preference.edit().putBoolean("is_sound_enable", soundEnabled).apply()
                    val status = if(soundEnabled) "ON" else "OFF"
                    val message = getString(R.string.key_sound,status)
                    showToast(message)
                }
                primaryCode == -1004 ->{
                    vibrationEnabled = !vibrationEnabled
                    preference.edit().putBoolean("is_vibration_enable", vibrationEnabled).apply()
                    val status = if(vibrationEnabled) "ON" else "OFF"
                    val message = getString(R.string.vibration,status)
                    showToast(message)
                }
                primaryCode == -1009 ->{
                    previewEnabled = !previewEnabled
                    preference.edit().putBoolean("is_preview", previewEnabled).apply()
                    val status = if(previewEnabled) "ON" else "OFF"
                    val message = getString(R.string.key_preview,status)
                    showToast(message)
                }
                primaryCode == -1011 ->{
                    languageChangeEnabled = !languageChangeEnabled
                    preference.edit().putBoolean("is_language_change", languageChangeEnabled).apply()
                    val status = if(languageChangeEnabled) "ON" else "OFF"
                    val message = getString(R.string.key_language_switch_on_start,status)
                    showToast(message)
                }
                // Each link is read from a string resource and opened through openUrl, which hides
                // the keyboard first.
                primaryCode == -1000 -> {
                    val url: String = getString(R.string.shop_link)
                    openUrl(url) //  open the shop link
                }
                primaryCode == -997 -> {
                    val url: String = getString(R.string.youtube_link)
                    openUrl(url) //  open redirect to youtube
                }
                primaryCode == -998 -> {
                    val url: String = getString(R.string.instagram_link)
                    openUrl(url) //  open redirect to instagram
                }
                primaryCode == -999 -> {
                    val url: String = getString(R.string.facebook_link)
                    openUrl(url) //  open redirect to facebook
                }
                primaryCode == -996 -> {
                    val url: String = getString(R.string.paypal_link)
                    openUrl(url) //  open redirect to paypal
                }
                primaryCode == -1003 -> {
                    sendFeedbackEmail()
                }
                 primaryCode == -1002 -> {
                     try {
                         val intent = Intent(this, ThankingActivity::class.java)
                         // A service has no activity task, so the activity is started in a new
                         // task, and any existing task is cleared.
                         intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                 Intent.FLAG_ACTIVITY_CLEAR_TASK
                         startActivity(intent)

                     }catch (e: Exception){
                         println("TAG --> ${e.message}")
                     }
                }
                else -> commitCharacter(primaryCode)
            }

            // Feedback is tied to the text before the cursor. A press that leaves the field empty,
            // for example deleting its last character, gives no sound or vibration.
            val beforeCursor = currentInputConnection.getTextBeforeCursor(1, 0)
            if (beforeCursor == null || beforeCursor.isEmpty()) return
            if (soundEnabled) {
                playKeySound(primaryCode)
            }

            if (vibrationEnabled) {
               vibrate()
            }
        } catch (e: Exception) {

            // Any failure in dispatch is caught and only printed, so a broken key never crashes
            // the input method.
            println("TAG --> ${e.message}")
        }
    }

    /**
     * The resource name is built from the lower-case key character. If no such string exists,
     * getIdentifier returns 0 and getString throws; the catch then drops the key. After a letter
     * is committed, shift is updated to follow the editor.
     */
    private fun commitHebrewShifted(primaryCode: Int){
        try {
            val prefix = "hebrew_shifted_"
            val resourceId = prefix + Character.toLowerCase(primaryCode.toChar())
            val res = getString(resources.getIdentifier(resourceId, "string", packageName))
            currentInputConnection.commitText(res, 1)


            if (Character.isLetter(primaryCode)) {
                updateShiftForInput(currentInputEditorInfo)
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Buzzes for 35 ms, using VibrationEffect on API 26 and above and the older millisecond call
     * below that.
     */
    private fun vibrate(){
        try {
          val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(35, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                vibrator.vibrate(35)
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Hides the keyboard, then opens the link with a view intent. The new-task flag is needed
     * because the intent starts from a service. If no app can handle the link, a toast is shown.
     */
    private fun openUrl(url: String) {
        try {
            closeKeyboard()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                showToast(getString(R.string.no_app_availabe))
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    // Handles enter, digits and the other word separators; a quick double space becomes ". "
    private fun handleKeyInput(primaryCode: Int) {
        val code = when (primaryCode) {
            '\n'.toInt() -> {
                // Only the action bits and the no-enter flag are kept. When
                // IME_FLAG_NO_ENTER_ACTION is set, the value matches none of these actions, so a
                // plain Enter key press is sent. Example: a search field with no flags runs its
                // search action and then hides the keyboard.
                when(currentInputEditorInfo.imeOptions and (EditorInfo.IME_MASK_ACTION or EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                    EditorInfo.IME_ACTION_GO,
                    EditorInfo.IME_ACTION_SEARCH,
                    EditorInfo.IME_ACTION_SEND,
                    EditorInfo.IME_ACTION_DONE -> {
                        sendDefaultEditorAction(true)
                        closeKeyboard()
                       return
                    }
                    EditorInfo.IME_ACTION_PREVIOUS -> {
                        sendDefaultEditorAction(true)
                        return
                    }
                    else -> KeyEvent.KEYCODE_ENTER
                }
            }
            in 48..57 -> (primaryCode - 48) + KeyEvent.KEYCODE_0
            else -> {
                // A second space within 550 ms of the last separator, with a space already before
                // the cursor, turns into a period. Resetting the timestamp to 0 keeps a third
                // quick space from repeating the swap.
                if (dotSpaceEnabled && lastSpaceTapTime + 550 > System.currentTimeMillis()
                        && (primaryCode == ' '.toInt())
                        && (currentInputConnection.getTextBeforeCursor(1, 0) == " ")) {
                    lastSpaceTapTime = 0
                    // The space is replaced only when the character before it is neither a space
                    // nor a period, and only when the delete succeeds. Example: "hi " plus a quick
                    // space becomes "hi. ", while "hi. " plus a quick space just gets another
                    // space.
                    val lastTwoChars = currentInputConnection.getTextBeforeCursor(2,0)
                    if (lastTwoChars.isNotEmpty() &&
                            lastTwoChars != ". " &&
                            (lastTwoChars[0].toString() != " ") &&
                            (lastTwoChars[0].toString() != ".") &&
                            currentInputConnection.deleteSurroundingText(1, 0)) {
                        currentInputConnection.commitText(". ",1)
                    } else {
                        currentInputConnection.commitText("" + primaryCode.toChar(), 1)
                    }
                    return
                } else {
                    // Every other separator, and a slow space, starts a new double-space window.
                    lastSpaceTapTime = System.currentTimeMillis()
                }

                currentInputConnection.commitText("" + primaryCode.toChar(), 1)

                return
            }
        }
        sendKeyPress(code)
    }

    /**
     * Updates only the first shift key of the current layout. The icon shows "on" when the view is
     * shifted or caps lock is set; otherwise it shows the themed "off" drawable. If
     * currentKeyboard is null, keys!! throws and the catch skips the update.
     */
    private fun updateShiftKeyIcon() {
        try {
            val keys = currentKeyboard?.keys
            keyboardView?.invalidateAllKeys()

            for (key in keys!!) {

                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    key.label = null
                    val iconId =
                            if ((keyboardView!!.isShifted() || capsLocked)) R.drawable.ic_capslock_on
                            else resources.getIdentifier("ic_capslock_off_${themeNumber}", "drawable", packageName)
                    key.icon = ContextCompat.getDrawable(this, iconId)

                    break
                }
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Sends a down event then an up event, so the editor sees one complete key press.
     */
    private fun sendKeyPress(code: Int) {
        currentInputConnection.sendKeyEvent(
                KeyEvent(
                        KeyEvent.ACTION_DOWN,
                        code
                )
        )
        currentInputConnection.sendKeyEvent(
                KeyEvent(
                        KeyEvent.ACTION_UP,
                        code
                )
        )
    }

    /**
     * Works out the text for a letter key. Symbol and phone layouts commit the character as it is.
     * Other layouts look up a string resource whose name depends on the layout and the language,
     * then commit it. Example: English, shifted, key 'q': the code becomes 'Q', the name is
     * lower-cased to "q", and the result is upper-cased before it is committed.
     */
    private fun commitCharacter(primaryCode: Int){
        try {
            val usedPrimaryCode =
                // if Keyboard is shifted and current key is multiple character Keyboard shift key
                // replace current key to upper cases to get proper translation
                    if (isInputViewShown && keyboardView!!.isShifted()) primaryCode.toChar().uppercaseChar().toInt()
                    else primaryCode

            // Compares by instance, so only the three listed layout objects take the direct path;
            // everything else goes through resource lookup.
            val text: String = when (currentKeyboard) {
                mEnglishSymbolsKeyboard, mEnglishSymbolsShiftedKeyboard, mPhoneticKeyboard -> usedPrimaryCode.toChar().toString()
                else -> {
                    // if Hebrew use hebrew_ prefix for all resources id in hebrew layout
                    // for example hebrew_a = ש
                    val resourceId = when {
                        // The lookup name is always built from the lower-case character, so
                        // upper-casing the code earlier never changes which resource is found; for
                        // English, case is applied afterwards.
                        currentKeyboard == mHebrewShiftedKeyboard -> "hebrew_shifted_" + Character.toLowerCase(usedPrimaryCode.toChar())
                        language == "he" -> "hebrew_" + Character.toLowerCase(usedPrimaryCode.toChar())
                        else -> usedPrimaryCode.toChar().toString().toLowerCase()
                    }
                    // dynamically load characters using the resourceId
                    val res = getString(resources.getIdentifier(resourceId, "string", packageName))

                    if (keyboardView!!.isShifted() && language == "en_US") {
                        // English characters are upper-cased while shifted
                        res.toUpperCase()
                    } else res
                }
            }

            currentInputConnection.commitText(text, 1)

            // The raw code is checked, not the committed text, so only letter keys let the
            // editor's caps mode turn shift back off.
            if (Character.isLetter(primaryCode)) {
                updateShiftForInput(currentInputEditorInfo)
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Two shift taps within 500 ms toggle caps lock. Setting the time to 0 makes the third tap
     * start a new pair instead of toggling again.
     */
    private fun handleShiftTap(){
        try {
            if (lastShiftTapTime + 500 > System.currentTimeMillis()) {
                capsLocked = !capsLocked
                lastShiftTapTime = 0
            } else {
                lastShiftTapTime = System.currentTimeMillis()
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Picks the shift behavior from the layout and language; the branches are tested in order.
     * Example: the symbols layout with language "he" matches the second branch and moves to the
     * Hebrew shifted layout, so it never reaches the symbols-shifted branch. The early return
     * skips the final language icon update, which that branch has already done.
     */
    private fun handleShift() {
        try {
            when  {
                currentKeyboard == mEnglishKeyboard && language == "en_US" -> {
                    handleShiftTap()
                    keyboardView?.setShifted(capsLocked || !keyboardView!!.isShifted())
                    updateShiftKeyIcon()
                }
                (currentKeyboard == mEnglishKeyboard || currentKeyboard == mEnglishSymbolsKeyboard ||
                        currentKeyboard == mEnglishSymbolsShiftedKeyboard ) && language == "he" -> {
                    handleShiftTap()
                    setCurrentKeyboard(mHebrewShiftedKeyboard)
                    language = "he"
                    currentKeyboard?.applyImeOptions(this, currentInputEditorInfo.imeOptions)
                    updateKeyIcons()
                    updateLanguageKeyIcon()
                    return
                }
                currentKeyboard == mHebrewShiftedKeyboard -> {
                    handleShiftTap()
                    setCurrentKeyboard(mEnglishKeyboard)
                    currentKeyboard?.applyImeOptions(this, currentInputEditorInfo.imeOptions)
                    updateKeyIcons()
                }
                currentKeyboard == mEnglishSymbolsKeyboard -> {
                        // The view's shift state is set before the layout changes, so
                        // updateKeyIcons reads a shifted view for the shifted symbols layout.
                        keyboardView?.setShifted(true)
                        setCurrentKeyboard(mEnglishSymbolsShiftedKeyboard)
                        mEnglishSymbolsShiftedKeyboard.setShifted(true)
                        updateCapsLockIcons()
                        currentKeyboard?.applyImeOptions(this, currentInputEditorInfo.imeOptions)
                    updateKeyIcons()
                }
                currentKeyboard == mEnglishSymbolsShiftedKeyboard  -> {
                        mEnglishSymbolsShiftedKeyboard.setShifted(false)
                        setCurrentKeyboard(mEnglishSymbolsKeyboard)
                        mEnglishSymbolsKeyboard.setShifted(false)
                        updateCapsLockIcons()
                    updateKeyIcons()
                    currentKeyboard?.applyImeOptions(this, currentInputEditorInfo.imeOptions)
                }
            }

            updateLanguageKeyIcon()
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Finds the language key on the layout that is shown, flips the language, saves it as
     * "language_selected" for onStartInput, and changes the key icon. From the Hebrew shifted
     * layout it first returns to English and calls itself again; that second call sees "he" on the
     * English layout and switches to "en_US".
     */
    private fun toggleLanguage() {
        try {
            val keys = keyboardView?.keyboard?.keys

            for (key in keys!!) {
                if (key.codes[0] != -101) continue
                when {
                    language == "en_US" -> {
                        language = "he"
                        preference.edit().putString("language_selected", language).apply()
                        key.icon = ContextCompat.getDrawable(this, R.drawable.ic_hebrew)
                    }
                    currentKeyboard == mHebrewShiftedKeyboard -> {
                        handleShiftTap()
                        setCurrentKeyboard(mEnglishKeyboard)
                        updateKeyIcons()
                        // The recursive call reads keys from the English layout now in the view
                        // and does its own repeat update, hence the return.
                        toggleLanguage()
                        return
                    }
                    else -> {
                        language = "en_US"
                        preference.edit().putString("language_selected", language).apply()
                        val iconId = resources.getIdentifier("ic_english_${themeNumber}", "drawable", packageName)
                        key.icon = ContextCompat.getDrawable(this, iconId)
                    }
                }
                updateRepeatableKeys()
                break
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Shows the themed English icon on the first language key when the language is "en_US", and
     * the Hebrew icon otherwise.
     */
    private fun updateLanguageKeyIcon() {
        try {
            val keys = keyboardView?.keyboard?.keys

            for (key in keys!!) {
                if (key.codes[0] != -101) continue

                 key.icon = ContextCompat.getDrawable(this,
                         if(language == "en_US") resources.getIdentifier("ic_english_${themeNumber}", "drawable", packageName)
                         else R.drawable.ic_hebrew
                 )
                break
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Changes repeat marks only on the English letter layout. With Hebrew and long press on, just
     * delete, space, '?' and '.' repeat. Otherwise every key repeats except shift, language, mode
     * change, Enter and code -995.
     */
    private fun updateRepeatableKeys() {
        try {
            val keys = mEnglishKeyboard.keys
            if (longPressEnabled && language == "he") {
                for (key in keys) {
                    val code = key.codes[0]
                    key.repeatable = code == Keyboard.KEYCODE_DELETE
                            || code == ' '.toInt()
                            || code == '?'.toInt()
                            || code == '.'.toInt()
                }
            } else {
                for (key in keys) {
                    val code = key.codes[0]
                    key.repeatable = code != Keyboard.KEYCODE_SHIFT
                            && code != -995
                            && code != Keyboard.KEYCODE_MODE_CHANGE
                            && code != -101
                            && code != '\n'.toInt()
                }
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Runs on each press before the preview would show. Preview is always off on the phone layout
     * and for the listed function and settings codes; for every other key it follows the user's
     * preview setting.
     */
    override fun onPress(primaryCode: Int) {
        keyboardView?.isPreviewEnabled = (if (currentKeyboard == mPhoneticKeyboard ||
                        primaryCode == Keyboard.KEYCODE_SHIFT ||
                        primaryCode == Keyboard.KEYCODE_DELETE ||
                        primaryCode == Keyboard.KEYCODE_MODE_CHANGE ||
                        primaryCode == -101 ||
                        primaryCode == '\n'.toInt() ||
                        primaryCode == ' '.toInt() ||
                        primaryCode == -996 ||
                        primaryCode == -100 ||
                        primaryCode == -997 ||
                        primaryCode == -998 ||
                        primaryCode == -999 ||
                        primaryCode == -995 ||
                        primaryCode == -994 ||
                        primaryCode == -993 ||
                        primaryCode == -1004 ||
                        primaryCode == -1006 ||
                        primaryCode == -1007 ||
                        primaryCode == -1008 ||
                        primaryCode == -1005 ||
                        primaryCode == -1000 ||
                        primaryCode == -1003 ||
                        primaryCode == -1002
                ) false else previewEnabled)
    }

    override fun onRelease(primaryCode: Int) {

    }
    override fun onText(text: CharSequence) {}


    /**
     * Plays the system click that matches the key (delete, return, space or standard) at half
     * volume.
     */
    private  fun playKeySound(primaryCode: Int) {
        try {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

            when (primaryCode) {
                Keyboard.KEYCODE_DELETE -> audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE, 0.5f)
                '\n'.toInt(), Keyboard.KEYCODE_DONE -> audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN, 0.5f)
                ' '.toInt() -> audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR, 0.5f)
                else -> {
                    audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.5f)
                }
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Runs for every new editor. The view is rebuilt first; the layout is then chosen by input
     * class, the IME options are applied, and the result is attached. Language is restored last,
     * so the icons drawn at the end match it.
     */
    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        super.onStartInput(attribute, restarting)

        setInputView(onCreateInputView())

        if (!restarting)  metaState = 0
        fullscreenMode = false
        completions = null

        when (attribute!!.inputType and InputType.TYPE_MASK_CLASS){
            InputType.TYPE_CLASS_TEXT -> {

                // resetToEnglishKeyboard also sets language to "en_US"; this is only temporary,
                // because the preference read further down replaces it.
                currentKeyboard = resetToEnglishKeyboard()


                val variant = attribute.inputType and InputType.TYPE_MASK_VARIATION
                if (variant == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
                        variant == InputType.TYPE_TEXT_VARIATION_URI ||
                        variant == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS) {
                        currentKeyboard = mEnglishKeyboard
                }
                // Fullscreen is recorded only for auto-complete text fields, and
                // onDisplayCompletions keeps completions only in that mode.
                if (attribute.inputType and InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE != 0) {
                    fullscreenMode = isFullscreenMode()
                }
                if(autoCapitalize) updateShiftForInput(attribute)
            }
            InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_DATETIME ->{
                currentKeyboard = mEnglishSymbolsKeyboard
                updateCapsLockIcons()
            }
            InputType.TYPE_CLASS_PHONE -> {
                currentKeyboard = mPhoneticKeyboard
                updateCapsLockIcons()
            }
            else -> {
                currentKeyboard = resetToEnglishKeyboard()
                if(autoCapitalize) updateShiftForInput(attribute)
            }
        }
        currentKeyboard?.applyImeOptions(this, attribute.imeOptions)
        setCurrentKeyboard(currentKeyboard!!)
        // Published through the companion object so that code outside this service can tell the
        // phone layout is active.
        isPhoneticMode = currentKeyboard == mPhoneticKeyboard

        // When language change is on, the last language the user picked is restored even on the
        // English layout of a new text field; otherwise every field starts in English.
        language = if(languageChangeEnabled){ // if language change enable change language code and icon in case was hebrew in previous usage
            preference.getString("language_selected", "en_US") as String
        }
        else{
            "en_US"
        }

        updateKeyIcons()
    }


    override fun onUpdateSelection(oldSelStart: Int, oldSelEnd: Int, newSelStart: Int, newSelEnd: Int, candidatesStart: Int, candidatesEnd: Int) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd)
        // When the cursor moves out of the composing region, composing is ended. Regions that
        // start at 0, and the -1 used when nothing is composing, fail the candidatesStart > 0 test
        // and are left alone.
        if(candidatesStart > 0 && (newSelStart < candidatesStart || newSelStart > candidatesEnd)) {
            currentInputConnection?.finishComposingText()
        }
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        super.onStartInputView(info, restarting)
        // Dismisses popups left from the previous field and redraws the keys for the new one.
        keyboardView?.closing()
        keyboardView?.invalidate()
    }

    /**
     * Asks the framework to hide the input window, then dismisses any popups on the keyboard view.
     */
    private fun closeKeyboard(){
        requestHideSelf(0) //  hide keyboard (android system retractable keyboard)
        keyboardView?.closing()
    }

    /**
     * Handles hardware keys before the framework's default handling. Back is consumed only when
     * the keyboard view handles it; Enter goes to the app; Delete reuses the soft delete path.
     * Alt+Space has its own handling, and everything else falls through to the default.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        try {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // Only the first Back press counts. The shift and caps-lock reset waits 30 ms
                    // so that the view can finish closing its popup first.
                    if (event != null && event.repeatCount == 0 && keyboardView?.handleBack() == true) {
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                keyboardView?.closing()
                                keyboardView?.setShifted(false)
                                capsLocked = false
                                updateShiftKeyIcon()
                            }
                        }, 30)
                        return true
                    }
                }

                KeyEvent.KEYCODE_ENTER -> {
                    return false
                }
                KeyEvent.KEYCODE_DEL -> {
                    onKey(Keyboard.KEYCODE_DELETE, null)
                    return true
                }
                KeyEvent.KEYCODE_SPACE -> {
                    if (spaceMetaEnabled) {
                        // With Alt held, a fixed sequence of letter key presses is sent after the
                        // Alt state is cleared. Without a connection, the key goes to
                        // handleMetaKey. A Space without Alt goes straight to the default
                        // handling.
                        val metaState = event!!.metaState
                        if ((metaState and KeyEvent.META_ALT_ON) != 0) {
                            val ic = currentInputConnection
                            if (ic != null) {
                                ic.clearMetaKeyStates(KeyEvent.META_ALT_ON)
                                sendKeyPress(KeyEvent.KEYCODE_A)
                                sendKeyPress(KeyEvent.KEYCODE_N)
                                sendKeyPress(KeyEvent.KEYCODE_D)
                                sendKeyPress(KeyEvent.KEYCODE_R)
                                sendKeyPress(KeyEvent.KEYCODE_O)
                                sendKeyPress(KeyEvent.KEYCODE_I)
                                sendKeyPress(KeyEvent.KEYCODE_D)
                                return true
                            }

                            if (handleMetaKey(keyCode, event)) return true
                        } else return super.onKeyDown(keyCode, event)
                    }

                }
                else -> {
                }
            }
            return super.onKeyDown(keyCode, event)
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Folds the key into the stored meta state, reads the character it produces, then clears
     * one-shot modifiers. A combining-accent result is reduced to its base character before onKey
     * is called. Returns false when the key produces no character, or when there is no input
     * connection, so the caller can fall back.
     */
    private fun handleMetaKey(keyCode: Int, event: KeyEvent): Boolean {
        metaState =MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event)
        var c = event.getUnicodeChar(metaState.toInt())
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState)
        if (c != 0 && currentInputConnection != null) {
            if ((c and KeyCharacterMap.COMBINING_ACCENT) != 0) {
                c = c and KeyCharacterMap.COMBINING_ACCENT_MASK
            }
            onKey(c, null)
            return true
        }
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyUp(keyCode, event)
    }


    /**
     * Also sets language to "en_US", so calling it changes the shared language as well as the
     * layout.
     */
    private fun resetToEnglishKeyboard(): KeyboardLayout {
        language = "en_US"
        currentKeyboard = mEnglishKeyboard
        return currentKeyboard as KeyboardLayout
    }


    /**
     * Builds the toast's view by hand, with background and text color chosen by themeNumber, and
     * shows it for the long duration. Any failure is only printed.
     */
    private fun showToast(message: String){
        try {
            val padding = resources.getDimensionPixelOffset(R.dimen.marginPadding5)

            val tv =  TextView(this).apply {
                background = ContextCompat.getDrawable(this@SoftKeyboard,
                        if (themeNumber == 0)    R.drawable.rounded_corner_daylight_background
                else R.drawable.rounded_corner_night_background)

                setPadding(padding,padding,padding,padding)
                setTextColor(
                            ContextCompat.getColor(this@SoftKeyboard,
                                    if (themeNumber == 0) R.color.keyboard_daylight_text
                                    else android.R.color.background_light
                            ))

                textSize = 15f
                text = message
            }
            val toast = Toast(this)

            toast.view = tv
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Updates every language key and shift key on the current layout. The language key gets the
     * themed English or the Hebrew icon. The shift icon follows the view's shift state, with the
     * mapping reversed on symbol layouts. Example: the shifted symbols layout with a shifted view
     * shows the "off" drawable.
     */
    private fun updateKeyIcons() {
        try {
            val keys = currentKeyboard?.keys

            for (key in keys!!) {
                when(key.codes[0]){
                    -101 -> {
                        key.icon = ContextCompat.getDrawable(this,
                                if (language == "en_US")
                                    resources.getIdentifier("ic_english_${themeNumber}", "drawable", packageName) else R.drawable.ic_hebrew
                        )
                    }
                    Keyboard.KEYCODE_SHIFT -> {
                        key.label = null
                        // on the symbol layouts the shifted state shows the "off" icon
                        val iconId =
                                if (currentKeyboard == mEnglishSymbolsKeyboard ||
                                        currentKeyboard == mEnglishSymbolsShiftedKeyboard) {
                                    if (keyboardView!!.isShifted()) resources.getIdentifier("ic_capslock_off_${themeNumber}", "drawable", packageName)
                                    else R.drawable.ic_capslock_on
                                }
                                else if (keyboardView!!.isShifted()) R.drawable.ic_capslock_on
                                else resources.getIdentifier("ic_capslock_off_${themeNumber}", "drawable", packageName)
                        key.icon = ContextCompat.getDrawable(this, iconId)
                    }
                }
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Sets the shift icon to "on" on the unshifted symbols layout and to the themed "off" icon on
     * all other layouts. The loop stops at the first space key, so shift keys listed after it keep
     * their old icons.
     */
    private fun updateCapsLockIcons() {
        try {
            val keys = currentKeyboard?.keys
            for (key in keys!!) {
                when(key.codes[0]){
                    Keyboard.KEYCODE_SHIFT ->  {
                        key.label = null
                        key.icon = ContextCompat.getDrawable(this,
                                if (themeNumber == 0) {
                                    if(currentKeyboard == mEnglishSymbolsKeyboard) R.drawable.ic_capslock_on else R.drawable.ic_capslock_off_0
                                }else {
                                    if(currentKeyboard == mEnglishSymbolsKeyboard) R.drawable.ic_capslock_on else R.drawable.ic_capslock_off_1
                                }
                        )
                    }
                    ' '.toInt() -> return
                }
            }
        }catch (e: Exception){
            println("TAG --> ${e.message}")
        }
    }

    /**
     * Holds state for the whole process: the active language that this service reads and writes,
     * and the phone-mode flag, which only this class can set.
     */
    companion object KeyboardCompanion {
        var isPhoneticMode: Boolean = false
            private set

        private var language = "en_US"

        fun getLanguage(): String {
            return language
        }
    }

    /**
     * Swipe gestures are accepted but trigger no keyboard action.
     */
    override fun swipeRight() {}

    override fun swipeLeft() {
        println("TAG -- keyboard --> swipeLeft")
    }
    override fun swipeDown() {
        println("TAG -- keyboard --> swipeLeft")
    }
    override fun swipeUp() {
        println("TAG -- keyboard --> swipeLeft")
    }

    /**
     * Builds a send intent with the message/rfc822 type so that mail apps are offered, with a
     * fixed recipient and subject. It is wrapped in a chooser that is started from the application
     * context in a new task. If nothing can handle it, a toast is shown instead.
     */
    private fun sendFeedbackEmail(){
        val emailIntent = Intent(Intent.ACTION_SEND)

        emailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK

        emailIntent.type = "message/rfc822"
        emailIntent.putExtra(
                Intent.EXTRA_EMAIL, arrayOf("contact@keyboard.example")
        )
        emailIntent.putExtra(
                Intent.EXTRA_SUBJECT, "Shalom"
        )
        var appChooser = Intent.createChooser(
                emailIntent,
                "Choose an Email client : "
        ).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK}
        try {

            if ( appChooser.resolveActivity(packageManager) != null) {
                applicationContext.startActivity(appChooser)
            } else {
                showToast(getString(R.string.no_app_availabe))
            }

          }catch(e: Exception){
            println("TAG --> ${e.message}")
        }
    }

}
