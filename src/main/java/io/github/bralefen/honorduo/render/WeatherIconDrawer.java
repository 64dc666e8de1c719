package io.github.bralefen.honorduo.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import kotlin.text.StringsKt;

/**
 * Draws procedural weather icons into a square, using preallocated paints and a shared path so
 * drawing does not allocate.
 */
public final class WeatherIconDrawer {

    /**
     * All calls share static paints, path and rect, so they must not run concurrently.
     */
    public static final WeatherIconDrawer INSTANCE = new WeatherIconDrawer();

    public enum WeatherType {
        SUNNY, CLOUDY, OVERCAST, RAIN, THUNDER, SNOW, FOG, HAZE
    }

    private WeatherIconDrawer() { }

    private static final Paint STROKE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final Paint FILL_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // Reused on every call; draw paths only change color and stroke width.
        STROKE_PAINT.setStyle(Paint.Style.STROKE);
        STROKE_PAINT.setStrokeCap(Paint.Cap.ROUND);
        STROKE_PAINT.setStrokeJoin(Paint.Join.ROUND);
        FILL_PAINT.setStyle(Paint.Style.FILL);
    }

    /**
     * drawCloud resets this path, so a caller must draw its cloud before building its own path, as
     * drawThunder does.
     */
    private static final Path PATH = new Path();

    /**
     * Reused as the oval for each arc, so each set replaces the previous oval.
     */
    private static final RectF RECT = new RectF();

    // Cloud outline centered at (cx, cy) within width x height: a flat base, a right cap, a large
    // upper lobe and a left cap. Filled when fill is set, else stroked.
    private void drawCloud(Canvas canvas, float cx, float cy, float width, float height, boolean fill) {
        PATH.reset();
        float left = cx - width * 0.5f;
        float right = cx + width * 0.5f;
        float bottom = cy + height * 0.5f;
        float top = cy - height * 0.5f;
        float lobeR = height * 0.35f;
        // Base line.
        PATH.moveTo(left + lobeR, bottom);
        PATH.lineTo(right - lobeR, bottom);
        // Right cap.
        RECT.set(right - lobeR * 2f, bottom - lobeR * 2f, right, bottom);
        // Angles run clockwise from 3 o'clock, and negative sweeps go counterclockwise. Each arc
        // starts where the previous one ended (-30, -160 = 200), so arcTo's joining lines stay
        // short.
        PATH.arcTo(RECT, 90f, -120f);
        // Upper lobe.
        RECT.set(cx - width * 0.25f, top, cx + width * 0.35f, top + height * 0.9f);
        PATH.arcTo(RECT, -30f, -130f);
        // Left cap.
        RECT.set(left, bottom - lobeR * 2.2f, left + lobeR * 2.2f, bottom);
        PATH.arcTo(RECT, 200f, -120f);
        PATH.close();
        if (fill) {
            canvas.drawPath(PATH, FILL_PAINT);
        } else {
            STROKE_PAINT.setStyle(Paint.Style.STROKE);
            canvas.drawPath(PATH, STROKE_PAINT);
        }
    }

    // Cloudy: a cloud in front of a small sun ring.
    private final void drawCloudy(Canvas canvas, float x, float y, float size) {
        // Sun behind, upper right.
        STROKE_PAINT.setStyle(Paint.Style.STROKE);
        // Drawn first; because the cloud is stroked, not filled, the ring stays visible where the
        // two overlap.
        canvas.drawCircle(x + size * 0.68f, y + size * 0.32f, size * 0.16f, STROKE_PAINT);
        // Cloud in front, lower left.
        drawCloud(canvas, x + size * 0.44f, y + size * 0.58f, size * 0.72f, size * 0.46f, false);
    }

    // Rain: cloud plus three slanted drops below.
    private final void drawRain(Canvas canvas, float x, float y, float size) {
        drawCloud(canvas, x + size * 0.5f, y + size * 0.38f, size * 0.8f, size * 0.45f, false);
        STROKE_PAINT.setStyle(Paint.Style.STROKE);
        float dropTop = y + size * 0.68f;
        float dropBot = dropTop + size * 0.18f;
        // Each drop slants left by 6% of the size, from 68% down to 86% of it.
        float dx = size * 0.06f;
        for (float px : new float[]{x + size * 0.3f, x + size * 0.5f, x + size * 0.7f}) {
            canvas.drawLine(px, dropTop, px - dx, dropBot, STROKE_PAINT);
        }
    }

    // Thunder: cloud plus a stroked lightning bolt.
    private final void drawThunder(Canvas canvas, float x, float y, float size) {
        drawCloud(canvas, x + size * 0.5f, y + size * 0.36f, size * 0.8f, size * 0.44f, false);
        PATH.reset();
        // The cloud's base sits at 0.36 + 0.44 / 2 = 0.58 of the size, so the bolt starts just
        // inside the cloud. It ends at 0.94, within the square.
        float att = y + size * 0.56f;
        PATH.moveTo(x + size * 0.5f + size * 0.05f, att);
        PATH.lineTo(x + size * 0.5f - size * 0.08f, att + size * 0.18f);
        PATH.lineTo(x + size * 0.5f + size * 0.02f, att + size * 0.18f);
        PATH.lineTo(x + size * 0.5f - size * 0.06f, att + size * 0.38f);
        STROKE_PAINT.setStyle(Paint.Style.STROKE);
        canvas.drawPath(PATH, STROKE_PAINT);
    }

    // Snow: cloud plus three filled dots below.
    private final void drawSnow(Canvas canvas, float x, float y, float size) {
        drawCloud(canvas, x + size * 0.5f, y + size * 0.38f, size * 0.8f, size * 0.45f, false);
        // At least 1px, so dots stay visible on tiny icons.
        float r = Math.max(1f, size * 0.05f);
        float flake = y + size * 0.76f;
        canvas.drawCircle(x + size * 0.32f, flake, r, FILL_PAINT);
        canvas.drawCircle(x + size * 0.50f, flake + size * 0.06f, r, FILL_PAINT);
        canvas.drawCircle(x + size * 0.68f, flake, r, FILL_PAINT);
    }

    // Overcast: a single large cloud.
    private final void drawOvercast(Canvas canvas, float x, float y, float size) {
        drawCloud(canvas, x + size * 0.5f, y + size * 0.52f, size * 0.85f, size * 0.52f, false);
    }

    // Fog: three stacked horizontal lines.
    private final void drawFog(Canvas canvas, float x, float y, float size) {
        STROKE_PAINT.setStyle(Paint.Style.STROKE);
        float yy = y + size * 0.3f;
        canvas.drawLine(x + size * 0.15f, yy, x + size * 0.85f, yy, STROKE_PAINT);
        yy = y + size * 0.5f;
        canvas.drawLine(x + size * 0.05f, yy, x + size * 0.95f, yy, STROKE_PAINT);
        yy = y + size * 0.7f;
        canvas.drawLine(x + size * 0.2f, yy, x + size * 0.8f, yy, STROKE_PAINT);
    }

    // Haze: broken horizontal dashes on three rows.
    private final void drawHaze(Canvas canvas, float x, float y, float size) {
        STROKE_PAINT.setStyle(Paint.Style.STROKE);
        float yUpper = y + size * 0.32f;
        float yMid = y + size * 0.52f;
        float yLower = y + size * 0.72f;
        canvas.drawLine(x + size * 0.1f, yUpper, x + size * 0.4f, yUpper, STROKE_PAINT);
        canvas.drawLine(x + size * 0.55f, yUpper, x + size * 0.9f, yUpper, STROKE_PAINT);
        canvas.drawLine(x + size * 0.2f, yMid, x + size * 0.8f, yMid, STROKE_PAINT);
        canvas.drawLine(x + size * 0.1f, yLower, x + size * 0.45f, yLower, STROKE_PAINT);
        canvas.drawLine(x + size * 0.6f, yLower, x + size * 0.9f, yLower, STROKE_PAINT);
    }

    // Sunny: a sun ring with rays.
    private final void drawSunny(Canvas canvas, float x, float y, float size) {
        float cx = x + size * 0.5f;
        float cy = y + size * 0.5f;
        STROKE_PAINT.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, size * 0.22f, STROKE_PAINT);
        float inner = size * 0.32f;
        float outer = size * 0.44f;
        // Eight rays, 45 degrees apart.
        for (int i = 0; i < 8; i++) {
            // Rays span 0.32 to 0.44 of the size. The ring edge plus half the stroke reaches about
            // 0.27, so rays never touch the ring.
            double rad = Math.toRadians(i * 45.0);
            float ca = (float) Math.cos(rad);
            float sa = (float) Math.sin(rad);
            canvas.drawLine(cx + inner * ca, cy + inner * sa,
                    cx + outer * ca, cy + outer * sa, STROKE_PAINT);
        }
    }

    /**
     * Paints the icon for {@code type} into the {@code size} square at ({@code x}, {@code y}) with
     * {@code color}. Nothing is drawn for a non-positive size.
     */
    public final void drawWeatherIcon(Canvas canvas, WeatherType type,
                                      float x, float y, float size, int color) {
        // Returns before touching the shared paints, so their color stays unchanged.
        if (size <= 0f) return;
        STROKE_PAINT.setColor(color);
        // 10% of the size with a 1px floor: size 24 gives 2.4px, size 8 gives 1px.
        STROKE_PAINT.setStrokeWidth(Math.max(1f, size * 0.1f));
        FILL_PAINT.setColor(color);
        // A null type throws here, since switching on a null enum throws NullPointerException.
        switch (type) {
            case SUNNY:
                drawSunny(canvas, x, y, size);
                return;
            case CLOUDY:
                drawCloudy(canvas, x, y, size);
                return;
            case OVERCAST:
                drawOvercast(canvas, x, y, size);
                return;
            case RAIN:
                drawRain(canvas, x, y, size);
                return;
            case THUNDER:
                drawThunder(canvas, x, y, size);
                return;
            case SNOW:
                drawSnow(canvas, x, y, size);
                return;
            case FOG:
                drawFog(canvas, x, y, size);
                return;
            case HAZE:
                drawHaze(canvas, x, y, size);
                return;
        }
    }

    // Maps a weather description to a WeatherType by keyword; falls back to SUNNY.
    public final WeatherType parseWeatherType(String text) {
        // The first match wins, so text containing both 雷 and 雨 yields THUNDER, and text
        // containing both 雪 and 雨 yields SNOW.
        if (StringsKt.contains(text, "雷", false)) return WeatherType.THUNDER;
        if (StringsKt.contains(text, "雪", false)) return WeatherType.SNOW;
        if (StringsKt.contains(text, "雨", false)) return WeatherType.RAIN;
        if (StringsKt.contains(text, "雾", false)) return WeatherType.FOG;
        if (StringsKt.contains(text, "霾", false) || StringsKt.contains(text, "沙", false) || StringsKt.contains(text, "尘", false)) return WeatherType.HAZE;
        if (StringsKt.contains(text, "阴", false)) return WeatherType.OVERCAST;
        if (StringsKt.contains(text, "多云", false)) return WeatherType.CLOUDY;
        if (StringsKt.contains(text, "晴", false)) return WeatherType.SUNNY;
        return WeatherType.SUNNY;
    }

    /**
     * Checks follow parseWeatherType's order; changing one without the other makes glyph and icon
     * disagree.
     */
    public final String glyphFor(String text) {
        // Thunder, snow, rain and fog/haze first, then overcast, cloudy, sunny (= fallback).
        if (StringsKt.contains(text, "雷", false)) return "⛈";
        if (StringsKt.contains(text, "雪", false)) return "❄";
        if (StringsKt.contains(text, "雨", false)) return "🌧";
        if (StringsKt.contains(text, "雾", false) || containsAny(text, "霾", "沙", "尘")) return "🌫";
        if (StringsKt.contains(text, "阴", false)) return "☁";
        if (StringsKt.contains(text, "多云", false)) return "⛅";
        return "☀";
    }

    /**
     * True on the first hit; an empty keyword list gives false.
     */
    private boolean containsAny(String text, String... keywords) {
        for (String keyword : keywords) {
            if (StringsKt.contains(text, keyword, false)) {
                return true;
            }
        }
        return false;
    }
}
