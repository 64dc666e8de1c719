/*
 * Measures the frame rate of the main thread's Choreographer and passes each new value to the
 * onSample callback. start runs once: it resolves the default display, creates a main-thread
 * Handler, subscribes to screen state and queues the first poll. The poll runnable runs once per
 * second: it restarts the self-reposting frame callback chain if that chain has stopped, then
 * calls sample. sample turns the frames counted since the last window into a rate and emits it.
 * All counters and flags are written from main-handler tasks and frame callbacks. Sampling halts
 * whenever isFpsActive turns false or the screen goes off.
 */
package io.github.bralefen.honorduo.hook;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.Display;

import io.github.bralefen.honorduo.model.TrioAppearance;
import io.github.bralefen.honorduo.model.TrioConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

/**
 * 刷新率 (FPS) 采样：仅在屏亮、未被抑制且 FPS 显示启用时运行。
 *
 * 数据源是一条持久的 Choreographer FrameCallback 链；每秒轮询一次，
 * 按窗口内累计的帧数折算 FPS，值变化时通过 onSample 上报。
 */
public final class FpsTicker {
    /**
     * Shared singleton: start and onConfigChanged are instance methods, while the sampling
     * machinery is static.
     */
    public static final FpsTicker INSTANCE = new FpsTicker();

    private FpsTicker() {}

    /** 采样间隔（ms）：1 秒聚合一次. */
    private static final long INTERVAL_MS = 1000L;

    // ── 运行态 ──
    private static volatile Function1<Integer, Unit> onSample;
    /**
     * Stays -1 until start finds the default display; it is used only for the refresh-rate
     * fallback in sample.
     */
    private static int displayId = -1;
    private static DisplayManager manager;
    /**
     * Null before start and after a failed start, which turns schedulePoll and onConfigChanged
     * into no-ops.
     */
    private static Handler main;
    private static boolean started = false;
    /**
     * The last emitted value; starting at -1 lets the first positive sample through, and equal
     * values are not re-emitted.
     */
    private static int last = -1;

    // ── Choreographer 链式采样 ──
    // 持久 FrameCallback 链：开始采样时 post 一次，之后在 doFrame 中续注册.
    private static boolean callbackRunning = false;
    private static long windowStartMs = 0L;
    private static int frameCount = 0;

    // Choreographer 回调实例：FPS 未激活时不再续注册.
    private static final Choreographer.FrameCallback frameCallback =
            new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    // Ends the chain by not re-posting and clears the flag, so the next active
                    // poll posts it again.
                    if (!isFpsActive()) {
                        callbackRunning = false;
                        return;
                    }
                    // Counts callbacks since the last sample; sample reads this counter and resets
                    // it.
                    frameCount++;
                    // 持续注册：单一持久链.
                    Choreographer.getInstance().postFrameCallback(this);
                }
            };

    // 1 秒轮询仅做 发射 + 确保 callback 仍在链上.
    private static boolean pollScheduled = false;
    private static final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollScheduled = false;
            if (!isFpsActive()) {
                callbackRunning = false;
                return;
            }
            try {
                // 确保 callback 仍在链上（链已停时补上）.
                if (!callbackRunning) {
                    // A restart resets the window and the count. The sample right after it
                    // therefore sees an elapsed time near 0 ms and reports the display refresh
                    // rate instead.
                    callbackRunning = true;
                    windowStartMs = SystemClock.uptimeMillis();
                    frameCount = 0;
                    Choreographer.getInstance().postFrameCallback(frameCallback);
                }
                // 采样并发射.
                FpsTicker.sample();
            } catch (Throwable t) {
                // 采样失败不该让 hook 异常逃逸.
                if (isFpsActive()) schedulePoll(INTERVAL_MS);
                else callbackRunning = false;
                // A failing sample still reschedules while active, so one exception does not end
                // the one-second polling.
                return;
            }
            // 续下一次 1 秒采样.
            if (isFpsActive()) schedulePoll(INTERVAL_MS);
            else callbackRunning = false;
        }
    };

    /** fps 是否真的要采样：屏亮 + 总开关开 + 未被抑制 + FPS 显示启用（perfFps，或非 glyph 且 ring 含部件 12）. */
    private static boolean isFpsActive() {
        TrioAppearance appearance = TrioConfig.appearance();
        // The ring-part number is passed through as given; perfFps alone is enough, while the ring
        // part counts only when glyph is off.
        return ScreenStateTracker.INSTANCE.isScreenOn()
                && appearance.enabled
                && !StatusBarRowManager.INSTANCE.getSuppressed()
                && (appearance.perfFps || !appearance.glyph && appearance.hasRingPart(12));
    }

    /** 屏幕状态变化：亮屏且激活就立刻续采，灭屏则停. */
    private static void onScreenStateChanged(boolean screenOn) {
        if (!screenOn) {
            // 灭屏：暂停所有 FPS 采样.
            stopSampling();
        } else if (isFpsActive()) {
            // Delay 0 polls at once, which restarts the frame chain if needed and emits a fresh
            // value.
            schedulePoll(0L);
        }
    }

    /** 配置变化：激活则立刻 poll，否则停止采样. */
    private static void applyConfigChange() {
        if (isFpsActive()) {
            schedulePoll(0L);
        } else {
            stopSampling();
        }
    }

    /** 启动采样（只生效一次）. */
    public synchronized void start(Context context) {
        // started is set before the try, so a start that throws is never retried, and main stays
        // null.
        if (started) return;
        started = true;
        try {
            Context app = context.getApplicationContext();
            // Falls back to the given context when there is no application context.
            if (app == null) app = context;
            Object dm = app.getSystemService(Context.DISPLAY_SERVICE);
            manager = dm instanceof DisplayManager ? (DisplayManager) dm : null;
            Display display = manager != null ? manager.getDisplay(Display.DEFAULT_DISPLAY) : null;
            displayId = display != null ? display.getDisplayId() : -1;
            // The listener only posts to this handler, so screen changes are handled on the main
            // thread whatever thread the tracker calls from.
            Handler handler = main = new Handler(Looper.getMainLooper());
            // 注册状态变化：在主线程上处理 ScreenStateTracker 的通知.
            ScreenStateTracker.INSTANCE.addListener(on -> {
                handler.post(() -> dispatchScreenState(on));
                return Unit.INSTANCE;
            });
            // 首次调度：立刻采样一次（若激活）.
            schedulePoll(0L);
        } catch (Throwable t) {
            main = null;
        }
    }

    /** 在主线程上转发屏幕状态变化. */
    private static void dispatchScreenState(boolean screenOn) {
        onScreenStateChanged(screenOn);
    }

    /** 配置变化时在主线程上重新判定：激活则立即采样，否则停止. */
    public void onConfigChanged() {
        // Before a successful start this does nothing.
        if (main == null) return;
        main.post(() -> applyConfigChange());
    }

    private static void schedulePoll(long delayMs) {
        if (main == null) return;
        // Removing the queued poll first keeps at most one queued; schedulePoll(0) also replaces a
        // pending delayed poll.
        main.removeCallbacks(pollRunnable);
        pollScheduled = true;
        if (delayMs <= 0L) main.post(pollRunnable);
        else main.postDelayed(pollRunnable, delayMs);
    }

    private static void stopSampling() {
        callbackRunning = false;
        if (main == null) return;
        // Every caller runs in a main-handler task, so getInstance returns the main thread's
        // Choreographer, the one the chain posts to.
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        main.removeCallbacks(pollRunnable);
        pollScheduled = false;
    }

    /** 采样：按上次采样以来累积的帧数算 FPS；窗口不足 300ms 或无帧时取显示器刷新率. */
    private static void sample() {
        long nowMs = SystemClock.uptimeMillis();
        long elapsed = nowMs - windowStartMs;
        windowStartMs = nowMs;
        int frames = frameCount;
        frameCount = 0;
        int fps = 0;
        // 累积 ≥300ms 且有帧时按帧数折算 FPS.
        if (elapsed >= 300L && frames > 0) {
            fps = MathKt.roundToInt((frames * 1000f) / (float) elapsed);
        }
        else {
            int did = displayId;
            DisplayManager dm = manager;
            if (dm != null) {
                Display d = dm.getDisplay(did);
                if (d != null) fps = MathKt.roundToInt(d.getRefreshRate());
            }
        }
        // A value of 0, from no display or no frames, is never emitted and does not change last.
        if (fps > 0 && fps != last) {
            last = fps;
            Function1<Integer, Unit> cb = onSample;
            if (cb != null) cb.invoke(fps);
        }
    }

    /** 输出回调：在主线程上以新 FPS 调用. */
    public static void setOnSample(Function1<Integer, Unit> cb) { onSample = cb; }
    public static Function1<Integer, Unit> getOnSample() { return onSample; }

}
