/*
 * Adds a long-press gesture to the control-center volume slider that opens a media output dialog,
 * and keeps the slider's normal touch handling unchanged. It installs two hooks. The first runs
 * after MediaOutputSwitcherDialogUI.start, keeps a weak reference to that instance and resolves
 * its dialog manager's create method once. The second watches
 * HnCentralSliderView.dispatchTouchEvent, but only for QsVolumeContainer instances. It arms a
 * delayed runnable on finger down and cancels it on up, cancel or movement past the touch slop.
 * When the runnable fires, it opens the dialog through the cached instance and method if both
 * exist, and otherwise sends a broadcast.
 */
package io.github.bralefen.honorduo.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.UserHandle;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.bralefen.honorduo.model.TrioConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * 控制中心音量条 UX:
 *   [A] 长按音量滑条 → 弹出荣耀媒体输出面板 (HN MediaDialogEx, 经 mMediaOutputDialogManager.create).
 *       触发方式: 在 HnCentralSliderView 上拦截 dispatchTouchEvent, 通过 View.postDelayed
 *       安排一个 longPressTimeout 回调, 手指抬起 / 滑动出阈值时取消, 超时未取消即触发.
 *       荣耀面板不可用时回退为发广播唤起系统媒体输出面板.
 *   [B] MediaOutputSwitcherDialogUI.start() 被调用时缓存 this (弹窗 provider), 供[A]复用.
 */
public final class CcVolumeHook {
    /**
     * Shared singleton: install is an instance method, while every helper below is static and all
     * per-gesture state lives in static maps.
     */
    public static final CcVolumeHook INSTANCE = new CcVolumeHook();

    private CcVolumeHook() {}

    private static final String CLS_SLIDER_VIEW = "com.android.systemui.settings.brightness.HnCentralSliderView";
    private static final String CLS_QS_VOLUME = "com.android.systemui.qsvolume.QsVolumeContainer";
    private static final String CLS_SWITCHER_UI = "com.android.systemui.media.dialog.MediaOutputSwitcherDialogUI";
    private static final String CLS_CC_MEDIA_VIEW = "com.android.systemui.media.HnControlCenterMediaView";
    private static final String CLS_LOADING_ICON = "com.android.systemui.media.HnMediaLoadingIconControllerImpl";

    private static final String HOST_PACKAGE = "com.android.systemui";

    // 唤起系统媒体输出面板的广播 action（回退用）.
    private static final String ACTION_MEDIA_OUTPUT =
            "com.android.systemui.action.LAUNCH_SYSTEM_MEDIA_OUTPUT_DIALOG";

    /**
     * Maps a slider's identity key to its armed timeout runnable; the same object must be kept so
     * cancelLongPress can pass it to removeCallbacks.
     */
    private static final ConcurrentHashMap<Integer, Runnable> pending = new ConcurrentHashMap<>();
    /**
     * Maps the same key to the {x, y} of the finger-down point, which the move branch uses to
     * measure the distance moved.
     */
    private static final ConcurrentHashMap<Integer, float[]> downPos = new ConcurrentHashMap<>();

    // weak 缓存: 打开控制中心后由 hook B 写入, long-press 时读取
    private static volatile WeakReference<Object> switcherUiRef;
    // 反射解析一次的 create(...) 方法句柄
    private static volatile Method createDialogMethod;

    /**
     * Returns the sum of the counts from both installers; an installer whose class cannot be found
     * contributes 0.
     */
    public final int install(XposedModule module, ClassLoader classLoader) {
        int count = 0;
        count += CcVolumeHook.installSwitcher(module, classLoader);
        count += CcVolumeHook.installSlider(module, classLoader);
        return count;
    }

    // [B] 缓存 MediaOutputSwitcherDialogUI 实例
    private static int installSwitcher(XposedModule module, ClassLoader classLoader) {
        // A missing class skips this hook, and the slider hook still installs, but it then always
        // takes the broadcast path because nothing fills the cache.
        Class<?> cls = Refl.cls(CLS_SWITCHER_UI, classLoader);
        if (cls == null) return 0;
        return TrioHooks.INSTANCE.hook(module, Refl.method(cls, "start"), "honorduo-ccvol-switcher",
                chain -> interceptSwitcherStart(classLoader, chain));
    }

    private static Object interceptSwitcherStart(ClassLoader classLoader, XposedInterface.Chain chain) throws Throwable {
        // The original start runs first and its result is returned unchanged; if it throws, the
        // exception propagates before the cache is written.
        Object proceed = chain.proceed();
        Object thisObject = chain.getThisObject();
        if (thisObject != null) {
            // Refreshed on every start call; the weak reference means this cache does not keep the
            // dialog UI object alive.
            switcherUiRef = new WeakReference<>(thisObject);
            // Resolution runs only while the method is unknown, so a failed attempt leaves it null
            // and is retried on the next start call.
            if (createDialogMethod == null) {
                Object createResult;
                try {
                    Field field = thisObject.getClass().getDeclaredField("mMediaOutputDialogManager");
                    field.setAccessible(true);
                    // Looks create up on the runtime class of the manager held in the field, using
                    // getMethod, so only a public create is found; a null field value throws and
                    // lands in the catch below.
                    Class<?> cls = field.get(thisObject).getClass();
                    Class<?> cls2 = Boolean.TYPE;
                    // The eight parameter types here must match the order and count of the objArr
                    // that triggerMediaOutput builds.
                    createResult = cls.getMethod("create",
                            new Class<?>[]{String.class, cls2, classLoader.loadClass(CLS_CC_MEDIA_VIEW), classLoader.loadClass(CLS_LOADING_ICON), cls2, UserHandle.class, MediaSession.Token.class, cls2});
                } catch (Throwable th) {
                    createResult = new Result.Failure(th);
                }
                // Failure is only logged, and createDialogMethod stays null, which sends long
                // presses down the broadcast path.
                Throwable exceptionOrNull = createResult instanceof Result.Failure ? ((Result.Failure) createResult).exception : null;
                if (exceptionOrNull != null) {
                    TrioHooks.INSTANCE.log(5, "ccvol: 解析 create 方法失败: " + exceptionOrNull.getMessage());
                }
                createDialogMethod = createResult instanceof Result.Failure ? null : (Method) createResult;
            }
        }
        return proceed;
    }

    // [A] 长按音量滑条 → 触发荣耀媒体输出面板
    // hook HnCentralSliderView.dispatchTouchEvent, 只对 QsVolumeContainer 实例生效.
    private static int installSlider(XposedModule module, ClassLoader classLoader) {
        Class<?> cls = Refl.cls(CLS_SLIDER_VIEW, classLoader);
        if (cls == null) return 0;
        return TrioHooks.INSTANCE.hook(module, Refl.method(cls, "dispatchTouchEvent", MotionEvent.class),
                "honorduo-ccvol-slider", chain -> interceptSliderTouch(module, chain));
    }

    /**
     * Tracks the long-press gesture alongside the slider's own touch handling and never consumes
     * events.
     */
    private static Object interceptSliderTouch(XposedModule module, XposedInterface.Chain chain) throws Throwable {
        Object thisObject = chain.getThisObject();
        View view = thisObject instanceof View ? (View) thisObject : null;
        Object first = CollectionsKt.first(chain.getArgs());
        MotionEvent motionEvent = first instanceof MotionEvent ? (MotionEvent) first : null;
        // 配置判定保守: view / event 任一缺失 → 直接放行, 不做任何长按拦截逻辑
        if (view != null && motionEvent != null
                && view.getClass().getName().equals(CLS_QS_VOLUME)
                && TrioConfig.appearance().ccVolumeLongpress) {
            // Runs only when both view and event are present, the runtime class is exactly
            // QsVolumeContainer rather than a subclass, and the ccVolumeLongpress setting is on.
            try {
                // Action codes: 0 (down) arms the timer, 1 (up) and 3 (cancel) disarm it, and 2
                // (move) disarms only past the slop; other actions, such as a second pointer,
                // leave it as is.
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked != 0) {
                    if (actionMasked != 1) {
                        if (actionMasked != 2) {
                            if (actionMasked == 3) cancelLongPress(view);
                        } else {
                            float[] fArr = downPos.get(key(view));
                            if (fArr != null) {
                                // For example, if the slop is 8 px and the finger went down at
                                // (100, 40), a move to (109, 41) gives |dx| = 9 > 8 and cancels; a
                                // move to (105, 47) keeps the timer.
                                int scaledTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                                if (Math.abs(motionEvent.getX() - fArr[0]) > scaledTouchSlop || Math.abs(motionEvent.getY() - fArr[1]) > scaledTouchSlop)
                                    cancelLongPress(view);
                            }
                        }
                    } else {
                        cancelLongPress(view);
                    }
                } else {
                    startLongPress(view, motionEvent.getX(), motionEvent.getY(), module);
                }
            } catch (Throwable th) {
                // 长按辅助逻辑异常一律吞掉, 绝不影响正常的滑条触摸分发
            }
        }
        // Always forwards the event, so the slider still drags during and after a long press, and
        // the up that follows a fired press reaches it too.
        return chain.proceed();
    }

    private static int key(View view) {
        // Identity hash rather than equals/hashCode, so each slider object gets its own pair of
        // map entries.
        return System.identityHashCode(view);
    }

    private static void fireLongPressTimeout(View view, XposedModule module) {
        // Entries are removed before the dialog opens, so the later finger-up finds no runnable to
        // remove.
        pending.remove(key(view));
        downPos.remove(key(view));
        // A haptic failure is ignored so that the dialog is still attempted.
        try { view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS); } catch (Throwable ignored) {}
        triggerMediaOutput(view, module);
    }

    private static void startLongPress(View view, float x, float y, XposedModule module) {
        // Disarms any earlier timer first, so a repeated down without an up replaces the old
        // runnable instead of stacking a second one.
        cancelLongPress(view);
        downPos.put(key(view), new float[]{x, y});
        Runnable runnable = () -> fireLongPressTimeout(view, module);
        // timeout 时把 view 与 module 都捕获进 Runnable 闭包, 不引用任何业务 instance
        pending.put(key(view), runnable);
        // Uses the system long-press timeout, and the runnable runs on the view's UI thread.
        view.postDelayed(runnable, ViewConfiguration.getLongPressTimeout());
    }

    private static void cancelLongPress(View view) {
        Runnable remove = pending.remove(key(view));
        // With no armed timer nothing is removed from the view, but the stored down position is
        // still cleared.
        if (remove != null) view.removeCallbacks(remove);
        downPos.remove(key(view));
    }

    private static void triggerMediaOutput(View view, XposedModule module) {
        // 优先: 调用荣耀系统自身的媒体输出 provider; create(...) 方法句柄由 hook B 解析并缓存.
        WeakReference<Object> ref = switcherUiRef;
        // The cached instance can be gone when the weak reference was cleared, and then the
        // broadcast fallback runs.
        Object switcherUi = ref != null ? ref.get() : null;
        Method method = createDialogMethod;
        if (switcherUi != null && method != null) {
            Object shown;
            try {
                Class<?> cls = switcherUi.getClass();
                Field declaredField = cls.getDeclaredField("mMediaOutputDialogManager");
                // Stays true only when the manager and the provided dialog object are both
                // non-null; otherwise the call counts as not shown.
                boolean invoked = true;
                declaredField.setAccessible(true);
                Object dialogManager = declaredField.get(switcherUi);
                Field declaredField2 = cls.getDeclaredField("mHnMediaDialogExProvider");
                declaredField2.setAccessible(true);
                Object dialogExProvider = declaredField2.get(switcherUi);
                Object dialogEx = null;
                if (dialogExProvider != null) {
                    // The provider is asked for the dialog object through a public no-argument
                    // get().
                    Method getter = dialogExProvider.getClass().getMethod("get");
                    dialogEx = getter.invoke(dialogExProvider);
                }
                if (dialogManager != null && dialogEx != null) {
                    MediaSessionManager sessionManager = view.getContext().getSystemService(MediaSessionManager.class);
                    Object controllerResult;
                    try {
                        // Uses the first active session; any exception here, including the one
                        // first throws on an empty list, leaves the controller null.
                        List<MediaController> activeSessions = sessionManager.getActiveSessions((ComponentName) null);
                        controllerResult = CollectionsKt.first(activeSessions);
                    } catch (Throwable th) {
                        controllerResult = new Result.Failure(th);
                    }
                    MediaController mediaController = (MediaController) (controllerResult instanceof Result.Failure ? null : controllerResult);
                    String packageName;
                    // Package choice: the controller's package when it is non-empty, otherwise
                    // HOST_PACKAGE. For example, a controller reporting "" or no controller at all
                    // both yield HOST_PACKAGE.
                    if (mediaController != null) {
                        packageName = mediaController.getPackageName();
                        if (packageName != null) {
                            if (!(packageName.length() > 0)) {
                                packageName = null;
                            }
                            if (packageName == null) packageName = HOST_PACKAGE;
                        } else {
                            packageName = HOST_PACKAGE;
                        }
                    } else {
                        packageName = HOST_PACKAGE;
                    }
                    // Without a controller the token argument is null.
                    MediaSession.Token sessionToken = mediaController != null ? mediaController.getSessionToken() : null;
                    Class<?> cls2 = dialogEx.getClass();
                    Object[] objArr = new Object[8];
                    objArr[0] = packageName;
                    // The dialog view is inflated asynchronously with true before create is
                    // invoked.
                    cls2.getMethod("inflateDialogViewAsync", Boolean.TYPE).invoke(dialogEx, Boolean.TRUE);
                    UserHandle myUserHandle = android.os.Process.myUserHandle();
                    objArr[1] = true;
                    // The media-view and loading-icon parameters are passed as null.
                    objArr[2] = null;
                    objArr[3] = null;
                    objArr[4] = true;
                    objArr[5] = myUserHandle;
                    objArr[6] = sessionToken;
                    objArr[7] = true;
                    // Argument order follows the parameter types resolved in
                    // interceptSwitcherStart.
                    method.invoke(dialogManager, objArr);
                } else {
                    invoked = false;
                }
                shown = invoked;
            } catch (Throwable th2) {
                shown = new Result.Failure(th2);
            }
            // Any exception from the reflective steps is logged and turned into false, so the
            // fallback below still runs.
            Throwable exceptionOrNull = shown instanceof Result.Failure ? ((Result.Failure) shown).exception : null;
            if (exceptionOrNull != null) {
                TrioHooks.INSTANCE.log(5, "ccvol: 荣耀媒体弹窗调用失败: " + exceptionOrNull.getMessage());
                shown = Boolean.FALSE;
            }
            // Returns only after a successful create; a missing manager or dialog object falls
            // through to the broadcast.
            if ((Boolean) shown) {
                TrioHooks.INSTANCE.log(4, "ccvol: 长按音量条，已弹出荣耀媒体输出弹窗");
                return;
            }
        }
        // 回退: 发广播唤起系统媒体输出面板
        Object broadcastResult;
        try {
            // setPackage limits delivery of the broadcast to the host package's receivers.
            view.getContext().sendBroadcast(new Intent(ACTION_MEDIA_OUTPUT).setPackage(HOST_PACKAGE));
            TrioHooks.INSTANCE.log(4, "ccvol: 长按音量条，回退弹出系统媒体输出面板");
            broadcastResult = Unit.INSTANCE;
        } catch (Throwable th) {
            broadcastResult = new Result.Failure(th);
        }
        // A broadcast failure is only logged, so a long press ends with no dialog at all in that
        // case.
        Throwable broadcastError = broadcastResult instanceof Result.Failure ? ((Result.Failure) broadcastResult).exception : null;
        if (broadcastError != null) {
            TrioHooks.INSTANCE.log(5, "ccvol: 弹出媒体输出面板失败: " + broadcastError.getMessage());
        }
    }
}
