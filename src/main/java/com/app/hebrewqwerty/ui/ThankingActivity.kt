/*
 * Shows the activity_thanking layout as its own screen; KeysTest starts it through the keyboard's
 * thanks key.
 */
package com.app.hebrewqwerty.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.app.hebrewqwerty.R

class ThankingActivity : AppCompatActivity() {
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_thanking)
    }
}
