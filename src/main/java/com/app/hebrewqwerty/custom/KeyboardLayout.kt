/*
 * Loads a keyboard from an XML layout and can relabel its enter key to match the action of the
 * field being edited. The caller passes the field's imeOptions, and the key's icon is cleared so
 * that only the text label shows.
 */
package com.app.hebrewqwerty.custom

import android.content.Context
import android.inputmethodservice.Keyboard
import android.view.inputmethod.EditorInfo
import com.app.hebrewqwerty.R

class KeyboardLayout(context: Context, xmlLayoutResId: Int) : Keyboard(context, xmlLayoutResId) {

    // Labels the enter key (code 10) with the field's action
    fun applyImeOptions(context: Context, imeOptions: Int) {
        // A layout with no key whose first code is 10 is left unchanged.
        val enterKey = keys.firstOrNull { it.codes[0] == 10 } ?: return
        enterKey.icon = null
        // The mask keeps IME_FLAG_NO_ENTER_ACTION, so a field that sets it never matches an
        // action, and IME_ACTION_SEARCH with the flag gives the plain enter label.
        enterKey.label = context.getString(
            when (imeOptions and (EditorInfo.IME_MASK_ACTION or EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                EditorInfo.IME_ACTION_GO -> R.string.label_go_key
                EditorInfo.IME_ACTION_NEXT -> R.string.label_next_key
                EditorInfo.IME_ACTION_PREVIOUS -> R.string.label_previous_key
                EditorInfo.IME_ACTION_SEARCH -> R.string.label_search_key
                EditorInfo.IME_ACTION_SEND -> R.string.label_send_key
                EditorInfo.IME_ACTION_DONE -> R.string.label_done_key
                else -> R.string.label_enter_key
            }
        )
    }
}
