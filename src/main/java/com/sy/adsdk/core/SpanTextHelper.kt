/*
 * Styles a two-part label on a TextView. Text before the first newline gets the first size and
 * color, and text after it gets the second. Sizes are in dp because each AbsoluteSizeSpan is
 * created with dip set to true. Text with no newline is set plain, ignoring all size and color
 * arguments.
 */
package com.sy.adsdk.core

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

object SpanTextHelper {
    fun setStyledText(
        view: TextView,
        text: String,
        firstSize: Int = 16,
        firstColor: Int = Color.WHITE,
        secondSize: Int = 13,
        secondColor: Int = Color.WHITE
    ) {
        if (text.contains("\n")) {
            val spannable = SpannableString(text)
            // Only the first newline splits the text, and any later newlines stay in the second
            // part. For "Go\nNow", the span 0..2 is styled first and 3..6 second. The newline at
            // index 2 gets no span.
            val firstLineEnd = text.indexOf("\n")
            spannable.setSpan(
                AbsoluteSizeSpan(firstSize,true),
                0,
                firstLineEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(firstColor),
                0,
                firstLineEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val secondLineStart = text.indexOf("\n") + 1
            spannable.setSpan(
                AbsoluteSizeSpan(secondSize, true),
                secondLineStart,
                text.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(secondColor),
                secondLineStart,
                text.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            view.text = spannable
        } else {
            // The view keeps its own text size and color here.
            view.text = text
        }
    }
}
