package io.github.bralefen.honorduo.model

import android.content.Context
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrioStateTest {
    /** Carries the battery view fields that TrioState mirrors by reflection. */
    @Suppress("unused")
    class Host(context: Context) : View(context) {
        private val mLevel = 15
        private val mIsCharging = true
        private val mIsPowerSave = false
        private val mTintColor = 0xFF102030.toInt()
    }

    @Test
    fun refreshMirrorsTheHostAfterAttach() {
        val app = RuntimeEnvironment.getApplication()
        TrioState.attachContext(app)
        val state = TrioState(Host(app))
        state.refresh()
        assertEquals(15, state.level)
        assertTrue(state.charging)
        // Level 15 is at or below the default low threshold of 20.
        assertTrue(state.low)
        assertEquals(0xFF102030.toInt(), state.foreground())
    }

    @Test
    fun typeLabelsFromIconNames() {
        assertEquals("5GA+", TrioState.typeOfName("stat_sys_data_fully_connected_5g_a_plus"))
        assertEquals("4G+", TrioState.typeOfName("stat_sys_data_connected_4gplus"))
        assertEquals("H", TrioState.typeOfName("stat_sys_data_connected_h"))
        assertEquals("", TrioState.typeOfName("stat_sys_data_disabled_5g"))
        assertNull(TrioState.typeOfName("stat_sys_data_roam_4g"))
        assertNull(TrioState.typeOfName("stat_sys_signal_3"))
    }
}
