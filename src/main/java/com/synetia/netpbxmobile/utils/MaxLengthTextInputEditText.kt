/*
 * Intercepts the accessibility set-text action on API level 23 and lower. A LengthFilter supplies
 * the limit, and the first CharSequence value met among the action's arguments is cut to that
 * limit and set directly. Every other action, or a call with no matching filter or text argument,
 * goes to the default handling.
 */
package com.synetia.netpbxmobile.utils

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import com.google.android.material.textfield.TextInputEditText

/*
    MaxLengthTextInputEditText is a TextInputEditText that, on API 23 and below,
    truncates text set through the accessibility set-text action to the maximum
    length of its LengthFilter.
 */
class MaxLengthTextInputEditText: TextInputEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun performAccessibilityAction(
        action: Int,
        arguments: Bundle?
    ): Boolean {

        if (Build.VERSION.SDK_INT <= 23 &&
            action == AccessibilityNodeInfo.ACTION_SET_TEXT) {
            for (filter in filters) {
                if (filter is InputFilter.LengthFilter) {
                    val maxLength = filter.max
                    if (arguments != null) {
                        val keys = arguments.keySet()
                        if (keys != null) {
                            for (key in keys) {
                                val value = arguments[key]
                                if (value is CharSequence) {
                                    // Example: with a max of 10, a 25-character argument is set as
                                    // its first 10 characters, and a shorter one is set whole.
                                    setText(arguments.getCharSequence(key)
                                        ?.let { it.subSequence(0, minOf(maxLength, it.length)) })
                                    // Returning true reports the action as handled without calling
                                    // super, so the untruncated text is never set.
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.performAccessibilityAction(action, arguments)
    }
}
