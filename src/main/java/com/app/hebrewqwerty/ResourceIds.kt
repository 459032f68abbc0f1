package com.app.hebrewqwerty

object ResourceIds {
    object ViewIds {
        val llEnableKeyboard = R.id.llEnableKeyboard
        val llChangeKeyboard = R.id.llChangeKeyboard
        val tvTestKeyboard = R.id.tvTestKeyboard
    }
}
