package com.app.hebrewqwerty

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.Looper
import android.preference.PreferenceManager
import android.text.InputType
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputBinding
import android.view.inputmethod.InputMethod
import android.widget.EditText
import android.widget.TextView
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations
import com.android.internal.inputmethod.InputMethodPrivilegedOperations
import com.android.internal.view.IInputMethodManager
import com.app.hebrewqwerty.custom.CustomKeyboardView
import com.app.hebrewqwerty.inputMethodService.SoftKeyboard
import com.app.hebrewqwerty.ui.ExampleActivity
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CompletableFuture
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

// Starts SoftKeyboard on ExampleActivity's field the way Android does: a window token,
// bind, start input, show
class KeyboardHarness(inputType: Int = InputType.TYPE_CLASS_TEXT, imeOptions: Int = 0, intent: Intent? = null) {
    /**
     * setup() takes the activity through create, start and resume, so its layout exists before the
     * field is looked up.
     */
    val activity: ExampleActivity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
    val editText: EditText = activity.findViewById(R.id.etTestKeyboard)
    val service: SoftKeyboard = Robolectric.buildService(SoftKeyboard::class.java).create().get()
    /**
     * The binder-side interface lets the test drive bind, start and show as the system would.
     */
    val ime = service.onCreateInputMethodInterface() as InputMethod

    // What the service asked of the system (hideMySoftInput, ...)
    val systemCalls = mutableListOf<String>()

    init {
        editText.inputType = inputType
        editText.imeOptions = imeOptions
        editText.requestFocus()
        // key events reach only a window that has focus
        editText.viewRootImpl.windowFocusChanged(true)
        // what the system hands an input method: its window token and the operations it may ask for
        service.window.javaClass.getDeclaredMethod("setToken", IBinder::class.java)
            .apply { isAccessible = true }.invoke(service.window, Binder())
        // Swapped so calls such as hideMySoftInput land in systemCalls instead of reaching the
        // system.
        ReflectionHelpers.getField<InputMethodPrivilegedOperations>(service, "mPrivOps")
            .set(recordCalls(IInputMethodPrivilegedOperations::class.java, systemCalls))
        // Runs after the token and the operations are set, so calls made while showing are
        // recorded.
        start()
    }

    // A new start of input on the field, as when it gets focus again
    fun start() {
        // onCreateInputConnection fills this with the field's inputType and imeOptions, which pick
        // the layout and enter label.
        val info = EditorInfo()
        val ic = editText.onCreateInputConnection(info)
        ime.bindInput(InputBinding(ic, null, 0, 0))
        ime.startInput(ic, info)
        ime.showSoftInput(0, null)
        // Lets posted work finish before the test checks anything.
        idle()
    }

    /**
     * A getter, so each read finds the view now in the window.
     */
    val view: CustomKeyboardView get() = service.window.findViewById(R.id.keyboard)

    /**
     * The first code of each key, the form the tests compare layouts by.
     */
    val codes: List<Int> get() = view.keyboard.keys.map { it.codes[0] }

    val text: String get() = editText.text.toString()

    fun press(vararg codes: Int) {
        for (code in codes) {
            // Goes straight to onKey, skipping touch handling; idling after each key lets posted
            // work settle before the next.
            service.onKey(code, null)
            idle()
        }
    }

    /**
     * Each character's UTF-16 code is the key code: "ab" presses 97 then 98.
     */
    fun type(s: String) = press(*s.map { it.code }.toIntArray())

    // Holds a finger on the key until the long press fires
    fun longPress(code: Int) {
        // Throws if the current layout has no key with that code.
        val key = view.keyboard.keys.first { it.codes[0] == code }
        val x = (key.x + key.width / 2).toFloat()
        val y = (key.y + key.height / 2).toFloat()
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        // Moves the main looper's clock 1000 ms with the finger down, so the pending long press
        // fires before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

val prefs get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

// The keyboard's toasts carry their own TextView
fun lastToast(): String = (ShadowToast.getLatestToast().view as TextView).text.toString()

// A system service stood in for by the test: records the calls, answers with defaults
fun <T> recordCalls(type: Class<T>, calls: MutableList<String>): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        calls += method.name
        // Completes any future argument with null, so a caller waiting on a result does not block.
        args?.filterIsInstance<CompletableFuture<Any?>>()?.forEach { it.complete(null) }
        // Primitive returns need a value because unboxing null would throw; void and object
        // returns take null.
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            else -> null
        }
    })

// Whether the input-method picker was asked for while the action ran
fun pickerShown(action: () -> Unit): Boolean {
    val calls = mutableListOf<String>()
    // Swapping this static cache sends the picker request to the recorder.
    val invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker")
    ReflectionHelpers.setStaticField(invoker, "sServiceCache", recordCalls(IInputMethodManager::class.java, calls))
    try {
        action()
    } finally {
        // Cleared even if the action throws, so the recorder does not outlive it.
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", null)
    }
    return "showInputMethodPickerFromClient" in calls
}
