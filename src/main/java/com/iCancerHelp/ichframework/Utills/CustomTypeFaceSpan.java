/*
 * Text span that draws with a given Typeface object and colour instead of looking a font up by
 * family name; Utils uses it for the semi-bold part of a label.
 */
package com.iCancerHelp.ichframework.Utills;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/** Draws its text in the given typeface and colour. */
public class CustomTypeFaceSpan extends TypefaceSpan {
    private final Typeface typeface;
    private final int color;

    public CustomTypeFaceSpan(String family, Typeface typeface, int color) {
        super(family);
        this.typeface = typeface;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
        paint.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Only the typeface changes text size, so measuring sets it without the colour.
        paint.setTypeface(typeface);
    }
}
