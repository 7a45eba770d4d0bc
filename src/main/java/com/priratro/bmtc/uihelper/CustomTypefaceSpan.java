/*
 * Span that swaps the paint's typeface for a fixed one during both measuring and drawing, so
 * measured widths match the drawn glyphs. Any bold or italic style of the surrounding text that
 * the new face lacks is imitated on the paint.
 */
package com.priratro.bmtc.uihelper;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws its range in a given Typeface (for example the fontawesome asset used
 * for the currency glyph) instead of a font family name. The family string is passed on to
 * TypefaceSpan but not used for drawing.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Drawing and measuring apply the same typeface; applying it at only one of the two would
        // let the laid-out width differ from what is drawn.
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    /**
     * A bold or italic style of the surrounding text that the new typeface lacks is faked, so the
     * span keeps the text's style. A null typeface leaves the paint unchanged.
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        if (tf == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        int oldStyle = (old == null) ? 0 : old.getStyle();
        // Bits present in the old style but missing from the new face's style, e.g. old
        // BOLD_ITALIC (3) with a BOLD (1) face gives 3 & ~1 = 2, so only the italic skew is
        // applied.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants the glyphs to imitate italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
