/*
 * Colors parts of a TextView's or Button's text with foreground spans. Each method first resets
 * the text as a spannable buffer, then adds ForegroundColorSpan ranges. Colors given by name go
 * through MCResource to find a color resource id, which the context's resources turn into a color
 * value.
 */
package com.brasanix.gallery.android.util;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class MCColorUtil
{
    public static void setTextViewPart(Context context, TextView textView, String s, int startPosition, int endPosition, String colorName)
    {
        // Setting the text as SPANNABLE lets getText() below be cast to Spannable.
        textView.setText(s, TextView.BufferType.SPANNABLE);
        // An empty or reversed range leaves the new text uncolored; for s = "Hello world", start 0
        // and end 5 color just "Hello".
        if (endPosition > startPosition)
        {
            MCResource galleryResource = MCResource.getInstance(context);
            Spannable sp = (Spannable)textView.getText();
            // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the range out of the
            // span.
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(galleryResource.getColorId(colorName))), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void setTextViewPartByTwoColor(Context context, TextView textView, String s, int midPosition, String colorName, String colorNameTwo)
    {
        textView.setText(s, TextView.BufferType.SPANNABLE);
        // Splits the text at midPosition: for "abcdef" and 3, "abc" gets the first color and "def"
        // the second; a midPosition of 0 or less leaves all of it uncolored.
        if (midPosition > 0)
        {
            MCResource galleryResource = MCResource.getInstance(context);
            int colorFirst = context.getResources().getColor(galleryResource.getColorId(colorName));
            int colorSecond = context.getResources().getColor(galleryResource.getColorId(colorNameTwo));
            Spannable sp = (Spannable)textView.getText();
            sp.setSpan(new ForegroundColorSpan(colorFirst), 0, midPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(colorSecond), midPosition, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Same as the name-based overload but takes an already resolved color int, so no Context or
     * resource lookup is needed.
     */
    public static void setTextViewPart(TextView textView, String s, int startPosition, int endPosition, int color)
    {
        textView.setText(s, TextView.BufferType.SPANNABLE);
        if (endPosition > startPosition)
        {
            Spannable sp = (Spannable)textView.getText();
            sp.setSpan(new ForegroundColorSpan(color), startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The three lists are read in parallel, one index at a time. The loop runs over the size of
     * startPosition, so a shorter endPosition or colorName throws.
     */
    public static void setButtonPart(Context context, Button button, String s, List<Integer> startPosition, List<Integer> endPosition, List<String> colorName)
    {
        button.setText(s, TextView.BufferType.SPANNABLE);
        int size = startPosition.size();
        for (int i = 0; i < size; i++)
        {
            // Pairs whose end is not past their start are skipped, while the later pairs in the
            // lists are still applied.
            if (endPosition.get(i).intValue() <= startPosition.get(i).intValue())
                continue;
            MCResource galleryResource = MCResource.getInstance(context);
            Spannable sp = (Spannable)button.getText();
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(galleryResource.getColorId(colorName.get(i)))), startPosition.get(i).intValue(), endPosition.get(i).intValue(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
