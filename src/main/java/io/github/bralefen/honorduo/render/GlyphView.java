package io.github.bralefen.honorduo.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.View;

import io.github.bralefen.honorduo.hook.ScreenStateTracker;
import io.github.bralefen.honorduo.hook.TrioHooks;
import io.github.bralefen.honorduo.model.TrioAppearance;
import io.github.bralefen.honorduo.model.TrioConfig;
import io.github.bralefen.honorduo.model.TrioState;

import kotlin.collections.ArraysKt;
import kotlin.math.MathKt;

/**
 * Custom canvas view the trio is drawn into.
 */
public final class GlyphView extends View {

    /**
     * Null until setState is called; while null, onDraw draws nothing.
     */
    private TrioState state;

    // Nominal trio height in dp; the measured height is derived from it.
    @Deprecated
    public static final float NOMINAL_HEIGHT_DP = 17f;
    /**
     * Zero until the first onMeasure; onDraw then uses the view's own size instead.
     */
    private int desiredHeight;
    private int desiredWidth;

    public GlyphView(Context ctx) {
        super(ctx);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setClickable(false);
        setFocusable(false);
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    // Burn-in offset, applied as a canvas translation before the trio is drawn.
    private float burnInDx = 0f;
    private float burnInDy = 0f;

    // Whether the morph was active on the last draw; a change triggers a relayout.
    private boolean lastMorphActive = false;

    // Whether a bolt-prompt expiry callback is pending.
    private boolean boltExpiryPosted = false;

    /**
     * Runs from the delayed callback. Clearing the flag lets a later prompt arm its own expiry,
     * and invalidate forces a redraw once the delay has elapsed.
     */
    private static void clearBoltExpiry(GlyphView view) {
        view.boltExpiryPosted = false;
        view.invalidate();
    }

    // Per-frame draw; a wrapper guards it so a draw failure can't crash the view.
    @Override
    public void onDraw(Canvas canvas) {
        // Catches Throwable, so Errors from the renderer are also contained and logged.
        try {
            onDrawInner(canvas);
        } catch (Throwable t) {
            // Clear any partial draw and log the failure.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            TrioHooks.INSTANCE.log(6, ("GlyphView.onDraw crashed: " + t.getMessage()));
        }
    }

    private void onDrawInner(Canvas canvas) {
        TrioState s = this.state;
        // These early returns also skip the animation and expiry scheduling below, so the frame
        // loop stops until something else invalidates.
        if (s == null) return;
        if (!TrioConfig.get().enabled) return;
        if (getWidth() <= 0 || getHeight() <= 0) return;

        // Refresh the live fields before drawing.
        s.refresh();

        // CLEAR replaces every pixel with transparent, whatever the layer held from the previous
        // frame.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Fall back to the view's size until a desired size has been measured.
        int w = desiredWidth > 0 ? desiredWidth : getWidth();
        int h = desiredHeight > 0 ? desiredHeight : getHeight();
        // restoreToCount drops the translation and any saves the renderer left open.
        int saveCount = canvas.save();
        // Draw via the shared renderer, offset by the burn-in translation.
        canvas.translate(burnInDx, burnInDy);
        int level = s.level;
        // -1 when no Wi-Fi is present.
        int wifiLevel = s.wifiPresent ? s.wifiLevel : -1;
        TrioRenderer.INSTANCE.drawInto(
            canvas, w, h, level, s.charging, s.quickCharging, s.powerSave, s.low,
            wifiLevel, s.mobileLevel, s.slotLevels,
            s.mobileType, s.foreground(), TrioConfig.get(), false
        );
        canvas.restoreToCount(saveCount);
        TrioAppearance appearance = TrioConfig.appearance();
        // Must match the same test in onMeasure, or draw and layout disagree about whether the
        // morph is running.
        boolean morphActive = appearance.morphLive && TrioState.sMorphFraction > 0.001f;
        // Relayout when the morphed width drifts from the laid-out width.
        if (morphActive && TrioRenderer.lastMorphWidthPx > 0
            && Math.abs(getWidth() - TrioRenderer.lastMorphWidthPx) > 1) {
            requestLayout();
        }
        // Relayout when the morph starts or stops.
        if (morphActive != lastMorphActive) {
            // Updated before requestLayout; onMeasure reads the morph fraction, not this flag.
            lastMorphActive = morphActive;
            requestLayout();
        }
        // Excludes a negative (unknown) level and a full battery.
        boolean breathing = appearance.trioChargeBreath && s.charging && s.level >= 0 && s.level < 100;
        // Keep animating while the screen is on and something is moving.
        if (ScreenStateTracker.INSTANCE.isScreenOn() && (appearance.animatesOutline(s.charging, s.level) || breathing || morphActive)) {
            // Each frame schedules the next one, so the loop ends by itself once the screen is off
            // or nothing animates.
            postInvalidateOnAnimation();
        }
        // Arm the bolt-prompt expiry only while the screen is on, once per prompt; reset when off.
        if (ScreenStateTracker.INSTANCE.isScreenOn()) {
            long remain = TrioState.Companion.boltPromptRemainingMs(s.charging);
            if (remain > 0 && !boltExpiryPosted) {
                boltExpiryPosted = true;
                postDelayed(() -> clearBoltExpiry(this), remain);
                return;
            }
        } else {
            // A callback already posted is not removed; it still fires and clears the flag again.
            boltExpiryPosted = false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // At density 2.0, 17dp becomes 34px.
        int h = MathKt.roundToInt(NOMINAL_HEIGHT_DP * d);
        TrioAppearance mc = TrioConfig.appearance();
        // Extra 1.5dp for multi-zone and dual-SIM ring layouts; none for capsule, rect and
        // data-SIM-only modes.
        float reach = 0f;
        if (!mc.capsule && !mc.rect && !mc.dataSimOnly) {
            int[] zones = ArraysKt.getOrNull(mc.ringZones, 2);
            // Reach applies with more than one zone, or with a zone list containing 2 while dual
            // SIM is on.
            if ((zones != null ? zones.length : 0) > 1
                || (zones != null && ArraysKt.contains(zones, 2) && mc.dualSim)) {
                reach = 1.5f * d;
            }
        }
        // Capsule adds an 18/69.6 share of the nominal height; other modes use 20.5dp plus the reach.
        int height = mc.capsule
            ? MathKt.roundToInt(h * 18f / 69.600006f) + h
            : MathKt.roundToInt(20.5f * d + reach);
        // Stores the unconstrained height; the parent's spec may shrink the measured height, but
        // drawing uses this value.
        desiredHeight = height;
        int heightSize = View.resolveSize(height, heightMeasureSpec);
        int baseWidth = MathKt.roundToInt(TrioGeometry.hostAspect(mc) * height);
        // Ring spacing widens the view on both sides.
        int ringExtra = 0;
        if (mc.ring) {
            int ringspacingx = mc.ringSpacingX;
            if (ringspacingx > 0) {
                // Spacing is in dp per side: spacing 3 at density 2.0 adds 12px.
                ringExtra = MathKt.roundToInt(ringspacingx * 2.0f * d);
            }
        }
        boolean morphActive = mc.morphLive && TrioState.sMorphFraction > 0.001f;
        int measuredWidth;
        if (morphActive && TrioRenderer.lastMorphWidthPx > 0) {
            // While the morph runs, use the width the renderer last produced.
            measuredWidth = TrioRenderer.lastMorphWidthPx;
        } else {
            // Always request >= 1px.
            measuredWidth = Math.max(1, baseWidth + ringExtra);
        }
        // Unlike the measured width, this is not clamped to 1px. A zero here makes onDraw fall
        // back to getWidth().
        desiredWidth = morphActive && TrioRenderer.lastMorphWidthPx > 0 ? measuredWidth : baseWidth + ringExtra;
        setMeasuredDimension(View.resolveSize(measuredWidth, widthMeasureSpec), heightSize);
    }

    public final float getBurnInDx() {
        return this.burnInDx;
    }

    public final float getBurnInDy() {
        return this.burnInDy;
    }

    public final int getDesiredHeight$app() {
        return this.desiredHeight;
    }

    public final int getDesiredWidth$app() {
        return this.desiredWidth;
    }

    public final TrioState getState() {
        return this.state;
    }

    /**
     * Does not invalidate; the new offset shows on the next draw.
     */
    public final void setBurnInDx(float burnInDx) {
        this.burnInDx = burnInDx;
    }

    public final void setBurnInDy(float burnInDy) {
        this.burnInDy = burnInDy;
    }

    public final void setDesiredHeight$app(int desiredHeight) {
        this.desiredHeight = desiredHeight;
    }

    public final void setDesiredWidth$app(int desiredWidth) {
        this.desiredWidth = desiredWidth;
    }

    /**
     * Does not invalidate; the new state shows on the next draw.
     */
    public final void setState(TrioState state) {
        this.state = state;
    }
}
