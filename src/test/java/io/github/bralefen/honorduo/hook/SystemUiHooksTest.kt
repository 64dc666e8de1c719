/*
 * Drives the module's SystemUI hooks through the SystemUi harness from the module example: each
 * test switches a setting on ui.settings, fires the hooked host method with ui.call or
 * ui.framework.call, and, where a hook posts its work, runs the main looper with idle before
 * checking views or the static TrioState fields. The checks cover the glyph that takes over the
 * battery and signal icons, the bar clock overlay, replaced and hidden icons, the dual-signal
 * stack and notification filter, shade and panel tweaks, and the samplers that feed TrioState.
 */
package io.github.bralefen.honorduo.hook

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.service.notification.StatusBarNotification
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.app.Notification
import android.content.ComponentName
import android.content.IntentFilter
import com.android.systemui.SystemUiContext
import com.android.systemui.controllercenter.HnControlCenterHeader
import com.android.systemui.media.dialog.MediaOutputSwitcherDialogUI
import com.android.systemui.qsvolume.QsVolumeContainer
import com.android.systemui.statusbar.NotificationListener
import com.android.systemui.statusbar.StatusBarIconView
import com.android.systemui.statusbar.notification.panelheader.NotifCenterHeaderInteractorImpl
import com.android.systemui.statusbar.notification.panelheader.NotifMgeBtn
import com.android.systemui.statusbar.notification.panelheader.viewmodel.NotifCenterHeaderViewModelImpl
import com.android.systemui.statusbar.phone.HnPanelViewControllerImpl
import com.android.systemui.statusbar.phone.HnPhoneStatusBarAnimController
import com.android.systemui.statusbar.phone.HwNotchStatusBar
import com.android.systemui.statusbar.phone.HwPanelView
import com.android.systemui.statusbar.phone.HwPhoneStatusBarPolicy
import io.github.bralefen.honorduo.example.ModuleExample.SystemUi
import io.github.bralefen.honorduo.model.TrioState
import io.github.bralefen.honorduo.render.TrioZones
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Each job of the hooks on the SystemUI stand-in, as the module example plays it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
class SystemUiHooksTest {
    /**
     * JUnit builds a new instance of the class for each test method, so each test gets its own
     * harness and settings object.
     */
    private val ui = SystemUi()
    /**
     * Resource ids are resolved by name through SystemUiContext, so tests name icons and views the
     * way the host resources do.
     */
    private fun id(name: String) = SystemUiContext.id(name)
    /**
     * The !! fails the test at once if the view is not in the status bar contents.
     */
    private fun view(name: String) = ui.contents.findViewById<View>(id(name))!!
    /**
     * Runs main-looper tasks due within the given time and moves the clock on; hooks that post
     * delayed work show no effect until this runs.
     */
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    /**
     * setIcon is invoked through the framework with no receiver, the target view and an icon id,
     * so the hook's signal sampling runs as it would for a real icon update.
     */
    private fun setIcon(view: View?, icon: String) = ui.framework.call(SystemUi.setIcon(), null, view, id(icon))

    @Test
    fun glyphReplacesTheNativeIconsAndFollowsTheBar() {
        val glyph = ui.glyph()!!
        // The glyph is inserted directly after the native battery view in the icon row.
        assertEquals(ui.row.indexOfChild(ui.battery) + 1, ui.row.indexOfChild(glyph))
        for (native in listOf("battery", "mobile_combo", "wifi_combo")) assertEquals(View.GONE, view(native).visibility)
        ui.battery.mLevel = 40
        // The level only reaches the glyph once the hooked onBatteryUpdate runs and samples
        // mLevel.
        ui.call(ui.battery, "onBatteryUpdate")
        setIcon(ui.units()[0].findViewById<View>(id("mobile_signal")), "stat_sys_signal_2")
        setIcon(view("wifi_combo"), "stat_sys_wifi_signal_1")
        ui.contents.mTintColor = Color.BLACK
        ui.call(ui.contents, "refreshTint")
        // Drawing copies the sampled values into glyph.state: battery 40, mobile bars 2 from
        // stat_sys_signal_2, Wi-Fi bars 1 from stat_sys_wifi_signal_1 and the tint black as ink.
        ui.draw()
        with(glyph.state!!) { assertEquals(listOf(40, 2, 1, Color.BLACK), listOf(level, mobileLevel, wifiLevel, ink)) }
        // A capsule on the left reaching over the glyph hides it.
        ui.call(ui.row, "setCapsuleArea", 0, true, glyph.right + 1, 0, 0)
        // The glyph is hidden by alpha, not visibility, so it keeps its place in the row.
        assertEquals(0f, glyph.alpha)
        ui.call(ui.row, "setCapsuleArea", 0, false, 0, 0, 0)
        assertEquals(1f, glyph.alpha)
        ui.settings.setTrioCompactRow(false)
        val iconWidth = ui.call(ui.row, "initIconWidth") as Int
        ui.settings.setTrioCompactRow(true)
        // initIconWidth is read with the compact row off and then on, and the compact width must
        // be the smaller one.
        assertTrue((ui.call(ui.row, "initIconWidth") as Int) < iconWidth)
        ui.settings.setAntiBurnIn(true)
        val shift = listOf(glyph.burnInDx, glyph.burnInDy)
        ui.screen(false)
        ui.screen(true)
        // Only a change of the offset after the screen turns off and on again is checked, not its
        // size.
        assertNotEquals(shift, listOf(glyph.burnInDx, glyph.burnInDy))
        // Scope: with the control centre open the bar is handed back.
        ui.settings.setEffectiveScope(1)
        // The panel view is built with 1000f, which setExpandedHeightInternal later divides into a
        // fraction.
        val controller = HnPanelViewControllerImpl(HwPanelView(ui.context, 1000f))
        ui.call(controller, "setPanelShowingType", 2)
        // Showing type 2 removes the glyph and gives the native battery back.
        assertNull(ui.glyph())
        assertEquals(View.VISIBLE, ui.battery.visibility)
        ui.call(controller, "setPanelShowingType", 0)
        // Showing type 0 puts the glyph back in the same parent as the battery.
        assertSame(ui.battery.parent, ui.glyph()!!.parent)
    }

    @Test
    fun barClockShowsItsPartsInTheClocksPlace() {
        // The clock overlay is the first child of the status bar contents, with the native clock
        // set GONE under it.
        val overlay = ui.contents.getChildAt(0) as BarClockManager.BarClockView
        assertEquals(View.GONE, ui.clock.visibility)
        ui.settings.setClockSeconds(true)
        // The overlay keeps its parts in private fields, read here by reflection.
        fun text(name: String) = BarClockManager.BarClockView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(overlay)
        // With seconds on, the time takes the form H:MM:SS, for example 9:05:07.
        assertTrue((text("time") as String).matches(Regex("\\d+:\\d\\d:\\d\\d")))
        assertEquals("25°C", text("weatherTemp"))
        assertTrue(listOf("date", "weekday", "lunar").all { (text(it) as String).isNotEmpty() })
        ui.settings.setHideStatusClock(true)
        idle(100)
        // After the setting reaches the overlay, it is detached and the native clock stays hidden.
        assertNull(overlay.parent)
        assertEquals(View.GONE, ui.clock.visibility)
        ui.settings.setHideStatusClock(false)
        for (off in listOf(ui.settings::setClockSeconds, ui.settings::setClockDate, ui.settings::setClockWeekday,
                ui.settings::setClockLunar, ui.settings::setClockWeather)) off(false)
        idle(100)
        // With every part off the overlay has nothing to show, so the native clock comes back.
        assertEquals(View.VISIBLE, ui.clock.visibility)
    }

    @Test
    fun iconsComeFromTheModuleApkAndAlarmBluetoothAndPrivacyChipHide() {
        val res = ui.context.resources
        val getDrawable = Resources::class.java.getMethod("getDrawable", Int::class.java, Resources.Theme::class.java)
        // getDrawable goes through the framework so the hooked resource lookup runs.
        fun drawable(name: String) = ui.framework.call(getDrawable, res, id(name), null)
        // The alarm icon is swapped for a transparent drawable, so it inks nothing.
        assertEquals(Color.TRANSPARENT, (drawable("stat_sys_alarm") as ColorDrawable).color)
        ui.settings.setReplaceWifiIcon(true)
        ui.settings.setReplaceStatusIcon(true)
        // The replacement Wi-Fi icon is a bitmap from the module's own resources, 48 px wide at
        // the xxhdpi density set on the class.
        assertEquals(48, (drawable("stat_sys_wifi_signal_4") as BitmapDrawable).bitmap.width)
        assertTrue(drawable("stat_sys_data_bluetooth") is BitmapDrawable)
        // The first two children of the row are the alarm and Bluetooth icon views.
        val (alarm, bluetooth) = (0..1).map { ui.row.getChildAt(it) as StatusBarIconView }
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(alarm.visibility, bluetooth.visibility))
        ui.settings.setHideBluetoothIcon(true)
        assertEquals(View.GONE, bluetooth.visibility)
        ui.settings.setHidePrivacyChip(true)
        val chip = View(ui.context)
        ui.call(HwNotchStatusBar(), "togglePrivacyChip", chip, true)
        // The hook keeps the chip GONE even though the host asks to show it.
        assertEquals(View.GONE, chip.visibility)
        ui.settings.setHidePrivacyChip(false)
        // Turning the setting off makes the chip visible again with no further toggle call.
        assertEquals(View.VISIBLE, chip.visibility)
    }

    @Test
    fun signalHooksStackDualAndHideTheirViews() {
        val combo = view("mobile_combo") as LinearLayout
        ui.draw()
        // Before any signal update, the first slot reports the type 5G.
        assertEquals("5G", ui.glyph()!!.state!!.slotTypes[0])
        ui.settings.setHarmonyStacked(true)
        ui.signal("stat_sys_signal_4", "stat_sys_data_fully_connected_5g")
        idle(100)
        // The stacked style turns the combo vertical once the posted work runs.
        assertEquals(LinearLayout.VERTICAL, combo.orientation)
        ui.settings.setHarmonyStacked(false)
        ui.settings.setDualSignal(true)
        ui.settings.setDualSignalLabel(true)
        // The dual-signal view is built with a delay, so the looper runs for 2.1 s first.
        idle(2100)
        // The dual view and its label are added to a FrameLayout that holds the combo, and are
        // found there by tag.
        val host = combo.parent as android.widget.FrameLayout
        val label = host.findViewWithTag<TextView>("hd_dual_label")
        assertEquals(View.VISIBLE, host.findViewWithTag<View>("hd_dual_signal").visibility)
        assertEquals("4G", label.text)
        // The native combo is hidden while the dual view shows.
        assertEquals(View.GONE, combo.visibility)
        ui.settings.setHideSim2(true)
        idle(10)
        // Hiding SIM 2 hides the second signal unit.
        assertEquals(View.GONE, ui.units()[1].visibility)
        ui.settings.setNotifHideUsb(true)
        val listener = NotificationListener()
        for (channel in listOf("usb_connection", "messages")) {
            val sbn = StatusBarNotification("android", "android", 1, null, 1000, 0,
                Notification.Builder(ui.app, channel).build(), android.os.Process.myUserHandle(), null, 0L)
            ui.call(listener, "onNotificationPosted", sbn, null)
        }
        // With the USB filter on, only the notification on the usb_connection channel is dropped
        // before it reaches the listener.
        assertEquals(listOf("messages"), listener.posted.map { it.notification.channelId })
    }

    @Test
    fun shadeAndPanelHooks() {
        ui.settings.setShadeHidePower(true)
        val header = HnControlCenterHeader(ui.context).also { ui.root.addView(it) }
        ui.call(header, "onFinishInflate")
        // The power button is the header's first child and is hidden once the header finishes
        // inflating.
        assertEquals(View.GONE, header.getChildAt(0).visibility)
        ui.settings.setShadeHideBell(true)
        val bell = NotifMgeBtn(ui.context).also { ui.root.addView(it) }
        // onAttachedToWindow is called through the framework so the hook on it runs for the bell.
        ui.framework.call(View::class.java.getDeclaredMethod("onAttachedToWindow"), bell)
        assertEquals(View.GONE, bell.visibility)
        ui.settings.setShadeLunar(true)
        ui.settings.setShadeWeather(true)
        val date = ui.call(NotifCenterHeaderInteractorImpl(), "getCurrentClockDate") as String
        // The header date ends with the lunar date from ClockTicker.formatLunar, then the weather
        // text.
        assertTrue(date, date.endsWith(ClockTicker.formatLunar(java.util.Date()) + " 晴 25°C"))
        ui.settings.setShadeWeatherOpensApp(true)
        // The weather app must be installed with a launcher activity, or clicking the date has
        // nothing to start.
        shadowOf(ui.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.hihonor.android.totemweather" })
        shadowOf(ui.app.packageManager).addActivityIfNotPresent(ComponentName("com.hihonor.android.totemweather", "Weather"))
        shadowOf(ui.app.packageManager).addIntentFilterForActivity(ComponentName("com.hihonor.android.totemweather", "Weather"),
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        ui.call(NotifCenterHeaderViewModelImpl(ui.app), "onClickDate")
        assertEquals("com.hihonor.android.totemweather", shadowOf(ui.app as android.app.Application).nextStartedActivity.component!!.packageName)
        ui.settings.setTrioMorph(true)
        ui.call(HwPanelView(ui.context, 1000f), "setExpandedHeightInternal", 500f)
        // A height of 500 on a 1000 panel marks it expanded and sets the morph fraction to 500 /
        // 1000 = 0.5.
        assertEquals(listOf(true, 0.5f), listOf(TrioState.sPanelExpanded, TrioState.sMorphFraction))
        ui.settings.setCapsuleNoScale(true)
        ui.call(HnPhoneStatusBarAnimController(ui.contents), "updateCapsuleState", 1)
        idle(1000)
        // With capsule scaling off, the contents keep scale 1 after the animation has had a second
        // to run.
        assertEquals(1f, ui.contents.scaleX)
        ui.settings.setCcVolumeLongpress(true)
        val switcher = MediaOutputSwitcherDialogUI()
        ui.call(switcher, "start")
        val slider = QsVolumeContainer(ui.context).also { ui.root.addView(it) }
        // Only ACTION_DOWN is sent, so after 1000 ms the touch counts as held, and the output
        // switcher is shown for SystemUI's own package.
        ui.call(slider, "dispatchTouchEvent", MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        idle(1000)
        assertEquals("com.android.systemui", switcher.mMediaOutputDialogManager.shownFor)
    }

    @Test
    fun samplersFeedTrioState() {
        // The Bluetooth battery part is placed in a ring zone and switched on, so the sampler
        // runs.
        ui.settings.setRingPartPosition(TrioZones.Part.BT_BATTERY, 3)
        ui.settings.setTrioBtBattery(1)
        val policy = HwPhoneStatusBarPolicy(ui.context)
        policy.mBluetooth.mBluetoothBatteryLevel = 80
        ui.call(policy, "updateBluetooth")
        // A known controller level is copied straight into TrioState.
        assertEquals(80, TrioState.sBtBatteryLevel)
        // An unknown controller level is seeded from the connected headset, and the next unknown update keeps it.
        val headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").also { shadowOf(it).setBatteryLevel(70) }
        val proxy = Shadow.newInstanceOf(BluetoothHeadset::class.java).also { shadowOf(it).addConnectedDevice(headset) }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setEnabled(true) }.setProfileProxy(BluetoothProfile.HEADSET, proxy)
        policy.mBluetooth.mBluetoothBatteryLevel = -1
        // Level -1 stands for unknown, which makes the sampler ask the headset profile instead.
        ui.call(policy, "updateBluetooth")
        // The profile answer arrives through posted work, so the looper runs briefly.
        idle(10)
        assertEquals(70, TrioState.sBtBatteryLevel)
        ui.call(policy, "updateBluetooth")
        assertEquals(70, TrioState.sBtBatteryLevel)
        assertEquals("晴 25°C", TrioState.sWeather)
        // The platform reports the current in microamperes: 4 V at 2 A is 8 W.
        shadowOf(ui.app.getSystemService(BatteryManager::class.java)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -2_000_000)
        // Temperature 315 is in tenths of a degree (31.5 °C, shown as 32) and voltage 4000 is in
        // millivolts (4 V); a current of -2,000,000 µA is taken by its size, 2 A, so 4 V × 2 A = 8
        // W.
        ui.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4000))
        ui.settings.setPerfTemp(true)
        // The ticker counts frames for a second (16 ms apart here), then FPS goes off again.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        ui.settings.setPerfFps(true)
        // FPS is switched off after 1100 ms, just past the one-second counting window, so the
        // ticker stops before the check.
        Handler(Looper.getMainLooper()).postDelayed({ ui.settings.setPerfFps(false) }, 1100)
        idle(1300)
        assertTrue(TrioState.sFps > 0)
        assertEquals(32, TrioState.sBatteryTempC)
        assertEquals(8f, TrioState.sChargePowerW, 0.01f)
    }
}
