/*
 * Settings screen for the app's keyboard. On creation it stores the screen height and width in
 * ScreenSizeStore, then routes clicks on three views to one handler. One view opens the system
 * input method settings with request code 100; on return, a toast reports whether this package's
 * keyboard is enabled. Another opens the input method picker, but only if that check passes, and
 * the third starts ExampleActivity.
 */
package com.app.hebrewqwerty.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.app.hebrewqwerty.R
import com.app.hebrewqwerty.utils.display.ScreenSizeStore

class MainActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Walks every enabled input method and returns true if any id contains this package name, so
     * one match is enough. Any exception during the lookup makes the result false.
     */
    private fun isKeyboardEnabled(): Boolean {
        var enabled = false
        val enabledMethods: List<InputMethodInfo>
        try {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            enabledMethods = inputMethodManager.getEnabledInputMethodList()
            val iterator: Iterator<InputMethodInfo> = enabledMethods.iterator()
            do {
                if (!iterator.hasNext())
                    break
                val inputMethodInfo = iterator.next()
                if (inputMethodInfo.getId().contains(getPackageName()))
                    enabled = true
            } while (true)
        } catch (e: Exception) {
            println("TAG --> ${e.message}")
            return false
        }
        return enabled
    }

    private fun updateScreenSize() {
        val dm = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(dm)
        // Height comes first, then width: a 1080x1920 portrait screen is stored as [1920, 1080].
        ScreenSizeStore.setScreenSize(intArrayOf(dm.heightPixels, dm.widthPixels))
    }

    /**
     * Created on the first findCachedView call and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Looks up a view once and caches the result by id
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        // A null entry counts as a miss, so an id with no matching view is searched again on every
        // call.
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Uses the same code 100 that onClick passes. The result code is ignored, and the enabled
        // state is read again instead.
        if (requestCode == 100) {
            var message = if (isKeyboardEnabled()) R.string.keyboard_enabled
            else R.string.keyboard_disabled
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onClick(view: View?) {
        try {
            // A null view or an unlisted id does nothing. Any exception from these branches is
            // printed and swallowed.
            when (view?.id) {
                R.id.llEnableKeyboard -> {
                    val settingsIntent = Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS)
                    startActivityForResult(settingsIntent, 100)
                }

                R.id.llChangeKeyboard -> {
                    if (!isKeyboardEnabled()) {
                        Toast.makeText(this, R.string.keyboard_disabled, Toast.LENGTH_SHORT).show()
                    } else {
                        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.showInputMethodPicker()
                    }
                }

                R.id.tvTestKeyboard -> {
                    val exampleIntent = Intent(this, ExampleActivity::class.java)
                    startActivity(exampleIntent)
                }

            }
        } catch (e: Exception) {
            println("TAG --> ${e.message}")
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Runs after setContentView. The casts below throw if an id is missing or names a view of
        // another type.
        updateScreenSize()
        (findCachedView(R.id.llEnableKeyboard) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.llChangeKeyboard) as LinearLayout).setOnClickListener(this)
        (findCachedView(R.id.tvTestKeyboard) as TextView).setOnClickListener(this)
    }

}
