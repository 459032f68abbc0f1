package com.app.hebrewqwerty.ui

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.app.hebrewqwerty.R

// A text field to try the keyboard in
class ExampleActivity : AppCompatActivity() {
    /**
     * The layout holds etTestKeyboard, the field the tests type into.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_example)
    }
}
