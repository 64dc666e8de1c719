package io.github.bralefen.honorduo

import io.github.bralefen.honorduo.example.ModuleExample
import io.github.bralefen.honorduo.hook.ClockTicker
import io.github.bralefen.honorduo.hook.TrioHooks
import io.github.bralefen.honorduo.model.TrioConfig
import io.github.bralefen.honorduo.ui.SettingsRepository
import io.github.libxposed.api.XposedFramework
import io.github.libxposed.service.ProcessEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
class ModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val framework = XposedFramework(app)
    private val module = ModuleExample.load(framework, javaClass.classLoader!!).single()

    @Test
    fun moduleLoadsThroughJavaInitListAndReportsEachHook() {
        val hooks = ModuleExample.awaitReport(framework).getString("hooks", "")!!.lines()
        assertTrue(hooks.contains("OK\thonorduo-visibility\tandroid.view.View#setFlags"))
        // Without SystemUI's classes a hook is reported as missing, not lost.
        assertTrue(hooks.any { it.startsWith("FAIL\thonorduo-signal-new\t") })
        assertEquals(ProcessEntry.UP_TO_DATE, HonorDuoApp.xposedService!!.processes().single().state)
    }

    @Test
    fun settingWrittenInTheAppReachesTheModule() {
        assertFalse(TrioConfig.appearance().hideSim2)
        SettingsRepository(app).setHideSim2(true)
        assertTrue(TrioConfig.appearance().hideSim2)
    }

    @Test
    fun hookedMethodRunsUntouchedWhileTheModuleIsDisabled() {
        val hex = Integer::class.java.getMethod("toHexString", Int::class.javaPrimitiveType)
        TrioHooks.hook(module, hex, "test-hex") { "hooked" }
        SettingsRepository(app).setEnabled(false)
        assertEquals("ff", framework.call(hex, null, 255))
        SettingsRepository(app).setEnabled(true)
        assertEquals("hooked", framework.call(hex, null, 255))
    }

    @Test
    fun lunarDateNamesLeapMonthsAndRoundDays() {
        fun lunar(y: Int, m: Int, d: Int) = ClockTicker.formatLunar(GregorianCalendar(y, m - 1, d).time)
        assertEquals("正月初一", lunar(2025, 1, 29))
        assertEquals("正月二十", lunar(2025, 2, 17))
        assertEquals("闰二月初一", lunar(2023, 3, 22))
        assertEquals("腊月廿九", lunar(2025, 1, 28))
    }
}
