package com.app.hebrewqwerty.utils.display

object ScreenSizeStore {
    // Height first, then width, in pixels, as MainActivity stores them
    var size: IntArray? = null
        private set

    fun setScreenSize(size: IntArray) {
        // Keeps the caller's array itself, so changing it changes size.
        this.size = size
    }
}
