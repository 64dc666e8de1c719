/*
 * Android line-height span: for each line, chooseHeight rewrites the font ascent and descent so
 * the line spans lineHeight pixels. The difference is split above and below by topRatio, or by the
 * font's own proportion when topRatio is -1. The first line and the line ending at lastLine may
 * keep the font's top or bottom through alignTop and alignBottom. The split is computed on the
 * first call and cached in the fields.
 */
package unnamed;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public final class TopRatioLineHeightSpan implements LineHeightSpan {
    public final boolean alignBottom;
    public final boolean alignTop;
    public final int mode;
    public final float topRatio;
    public final int lastLine;
    /**
     * Integer.MIN_VALUE marks the cached metrics as not yet computed.
     */
    public int lineAscent = Integer.MIN_VALUE;
    public int lineDescent = Integer.MIN_VALUE;
    public int newAscent = Integer.MIN_VALUE;
    public int newDescent = Integer.MIN_VALUE;
    public int extraAscent;
    public int extraDescent;
    public final float lineHeight;

    public TopRatioLineHeightSpan(float lineHeight, int lastLine, boolean alignTop, boolean alignBottom, float topRatio, int mode) {
        this.lineHeight = lineHeight;
        this.lastLine = lastLine;
        this.alignTop = alignTop;
        this.alignBottom = alignBottom;
        this.topRatio = topRatio;
        this.mode = mode;
        if (!(0.0f <= topRatio && topRatio <= 1.0f || topRatio == -1.0f)) {
            Requirements.fail("topRatio should be in [0..1] range or -1");
        }
    }

    @Override // android.text.style.LineHeightSpan
    public final void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int fullLineHeight;
        float ratio;
        int newDescent;
        int descent = fm.descent;
        int ascent = fm.ascent;
        if (descent - ascent <= 0) {
            return;
        }
        boolean useLineTop = start == 0;
        boolean useLineHeight = end == this.lastLine;
        int mode = this.mode;
        boolean alignTop = this.alignTop;
        boolean alignBottom = this.alignBottom;
        // When both the first-line and last-line cases apply and both alignments keep the font
        // metrics, nothing changes unless mode is 2.
        if (useLineTop && useLineHeight && alignTop && alignBottom && mode != 2) {
            return;
        }
        // Metrics are computed once and reused for every later line.
        if (this.newAscent == Integer.MIN_VALUE) {
            int fullLineHeight3 = (int) ((float) Math.ceil(this.lineHeight));
            // A positive value means space is added and a negative one means the font is taller
            // than the target. For example, lineHeight 30 with ascent -16 and descent 4 gives 10.
            int currentLineHeight = (fullLineHeight3 - (fm.descent - fm.ascent));
            // Mode 1 never shrinks lines: a font as tall as the target or taller keeps its own
            // metrics.
            if (mode == 1 && currentLineHeight <= 0) {
                this.lineAscent = fm.ascent;
                this.lineDescent = fm.descent;
                this.newAscent = this.lineAscent;
                this.newDescent = this.lineDescent;
                this.extraAscent = 0;
                this.extraDescent = 0;
            } else {
                if (this.topRatio == -1.0f) {
                    ratio = Math.abs((float) fm.ascent) / (fm.descent - fm.ascent);
                } else {
                    ratio = this.topRatio;
                }
                // Growth adds (1 - ratio) of the difference below the line, and shrinking applies
                // ratio, rounded up in both cases. With 10 to add and ratio 0.5, lineDescent is 4
                // + 5 = 9 and lineAscent is 9 - 30 = -21.
                if (currentLineHeight <= 0) {
                    newDescent = (int) ((float) Math.ceil((float) (currentLineHeight * ratio)));
                } else {
                    newDescent = (int) ((float) Math.ceil((float) ((1.0f - ratio) * currentLineHeight)));
                }
                this.lineDescent = fm.descent + newDescent;
                int fullLineDescent = this.lineDescent;
                this.lineAscent = fullLineDescent - fullLineHeight3;
                // Mode 0, or any non-negative difference, moves top and bottom unless an alignment
                // keeps the font value, and records the space added on each side.
                if (mode == 0 || currentLineHeight >= 0) {
                    this.newAscent = alignTop ? fm.ascent : this.lineAscent;
                    this.newDescent = alignBottom ? fm.descent : fm.descent + newDescent;
                    int ascent2 = fm.ascent;
                    int ascent3 = this.newAscent;
                    this.extraAscent = ascent2 - ascent3;
                    this.extraDescent = this.newDescent - fm.descent;
                } else if (mode == 2) {
                    if (alignTop) {
                        fullLineHeight = Math.max(fm.ascent, this.lineAscent);
                    } else {
                        fullLineHeight = Math.min(fm.ascent, this.lineAscent);
                    }
                    this.newAscent = fullLineHeight;
                    int descent3 = fm.descent;
                    this.newDescent = alignBottom ? Math.min(descent3, this.lineDescent) : Math.max(descent3, this.lineDescent);
                    this.extraAscent = 0;
                    this.extraDescent = 0;
                }
            }
        }
        // Only the first line uses the aligned ascent and only the lastLine end uses the aligned
        // descent; other lines get the full line metrics.
        fm.ascent = useLineTop ? this.newAscent : this.lineAscent;
        fm.descent = useLineHeight ? this.newDescent : this.lineDescent;
    }
}
