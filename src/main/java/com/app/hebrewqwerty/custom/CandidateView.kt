package com.app.hebrewqwerty.custom

import android.content.Context
import android.view.View
import com.app.hebrewqwerty.inputMethodService.SoftKeyboard

// The candidates strip; the keyboard keeps it hidden
class CandidateView(context: Context) : View(context) {
    /**
     * Null until setService is called; nothing else here assigns it.
     */
    private var service: SoftKeyboard? = null

    fun setService(listener: SoftKeyboard) {
        service = listener
    }
}
