/*
 * Checks TrioState: refresh copies level, charging state and tint from a host battery view,
 * typeOfName turns data-icon resource names into network type labels, and noteSignalIcon publishes
 * the label of each type icon shown into the static sMobileType.
 */
package io.github.bralefen.honorduo.model

import com.android.systemui.SystemUiContext
import com.android.systemui.battery.HwStatusBarBatteryView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrioStateTest {
    @Test
    fun refreshMirrorsTheHostAfterAttach() {
        val app = RuntimeEnvironment.getApplication()
        TrioState.attachContext(app)
        // SystemUI's battery view (the stand-in) carries the fields that TrioState mirrors by reflection.
        val state = TrioState(HwStatusBarBatteryView(app).apply { mLevel = 15; mIsCharging = true; mTintColor = 0xFF102030.toInt() })
        // refresh copies mLevel, mIsCharging and mTintColor from the battery view into the state.
        state.refresh()
        assertEquals(15, state.level)
        assertTrue(state.charging)
        // Level 15 is at or below the default low threshold of 20.
        assertTrue(state.low)
        // foreground() returns the mirrored tint unchanged.
        assertEquals(0xFF102030.toInt(), state.foreground())
    }

    @Test
    fun typeLabelsFromIconNames() {
        // The label comes from the name's suffix: 5g_a_plus gives 5GA+ and 4gplus gives 4G+.
        assertEquals("5GA+", TrioState.typeOfName("stat_sys_data_fully_connected_5g_a_plus"))
        assertEquals("4G+", TrioState.typeOfName("stat_sys_data_connected_4gplus"))
        assertEquals("H", TrioState.typeOfName("stat_sys_data_connected_h"))
        // A data-disabled icon gives an empty label, while roaming and signal-strength names give
        // null.
        assertEquals("", TrioState.typeOfName("stat_sys_data_disabled_5g"))
        assertNull(TrioState.typeOfName("stat_sys_data_roam_4g"))
        assertNull(TrioState.typeOfName("stat_sys_signal_3"))
    }

    @Test
    fun aTypeIconShownAgainSetsItsLabelAgain() {
        // These resources resolve the ids made by SystemUiContext.id back to their icon names.
        val res = SystemUiContext(RuntimeEnvironment.getApplication()).resources
        // 5G comes again after 4G, so noteSignalIcon must set the label each time and not only on
        // the first sighting.
        for ((icon, label) in listOf("stat_sys_data_fully_connected_5g" to "5G", "stat_sys_data_connected_4g" to "4G",
            "stat_sys_data_fully_connected_5g" to "5G")) {
            TrioState.noteSignalIcon(res, SystemUiContext.id(icon))
            assertEquals(label, TrioState.sMobileType)
        }
    }
}
