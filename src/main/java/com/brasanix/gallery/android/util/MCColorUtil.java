package com.brasanix.gallery.android.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class MCColorUtil
{
    public static void setTextViewPart(Context context, TextView textView, String s, int startPostion, int endPostion, String colorName)
    {
        // Setting the text as SPANNABLE lets getText() below be cast to Spannable. Flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        textView.setText(s, TextView.BufferType.SPANNABLE);
        // An empty or reversed range leaves the text uncoloured. Indices past the string's length
        // make setSpan throw.
        if (endPostion > startPostion)
        {
            MCResource forumResource = MCResource.getInstance(context);
            Spannable sp = (Spannable)textView.getText();
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(forumResource.getColorId(colorName))), startPostion, endPostion, 33);
        }
    }

    public static void setTextViewPartByTwoColor(Context context, TextView textView, String s, int midPosition, String colorName, String colorNameTwo)
    {
        textView.setText(s, TextView.BufferType.SPANNABLE);
        // With midPosition 5 and "Hello World", "Hello" gets the first colour and " World" the
        // second. A value of zero or less colours nothing.
        if (midPosition > 0)
        {
            MCResource forumResource = MCResource.getInstance(context);
            int colorFirst = context.getResources().getColor(forumResource.getColorId(colorName));
            int colorSecond = context.getResources().getColor(forumResource.getColorId(colorNameTwo));
            Spannable sp = (Spannable)textView.getText();
            sp.setSpan(new ForegroundColorSpan(colorFirst), 0, midPosition, 33);
            sp.setSpan(new ForegroundColorSpan(colorSecond), midPosition, s.length(), 33);
        }
    }

    public static void setTextViewPart(TextView textView, String s, int startPostion, int endPostion, int color)
    {
        textView.setText(s, TextView.BufferType.SPANNABLE);
        if (endPostion > startPostion)
        {
            Spannable sp = (Spannable)textView.getText();
            sp.setSpan(new ForegroundColorSpan(color), startPostion, endPostion, 33);
        }
    }

    /**
     * The three lists are read in parallel, one index at a time. The loop runs over the size of
     * startPostion, so a shorter endPostion or colorName throws.
     */
    public static void setButtonPart(Context context, Button button, String s, List<Integer> startPostion, List<Integer> endPostion, List<String> colorName)
    {
        button.setText(s, TextView.BufferType.SPANNABLE);
        int size = startPostion.size();
        for (int i = 0; i < size; i++)
        {
            // Empty or reversed ranges are skipped, and the rest are still applied.
            if (((Integer)endPostion.get(i)).intValue() <= ((Integer)startPostion.get(i)).intValue())
                continue;
            MCResource forumResource = MCResource.getInstance(context);
            Spannable sp = (Spannable)button.getText();
            sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(forumResource.getColorId((String)colorName.get(i)))), ((Integer)startPostion.get(i)).intValue(), ((Integer)endPostion.get(i)).intValue(), 33);
        }
    }
}
