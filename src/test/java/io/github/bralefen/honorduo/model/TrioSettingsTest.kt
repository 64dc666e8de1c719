/*
 * Checks how TrioSettings reads SharedPreferences: legacy packed ring layouts are migrated,
 * capsule-only keys apply only to the capsule style, a Bundle round trip and merge give the same
 * values, copies are deep, the out-of-ring order always decodes to a permutation, and
 * TrioAppearance derives its flags from the settings. Each test writes raw keys into the
 * preferences file and parses them again with TrioSettings.from.
 */
package io.github.bralefen.honorduo.model

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrioSettingsTest {
    /**
     * This is the preferences file TrioSettings.from reads, so writing raw keys here simulates
     * stored settings.
     */
    private val sp: SharedPreferences =
        RuntimeEnvironment.getApplication().getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE)

    /**
     * Builds the expected zone array in zone order; ringZones holds five zones.
     */
    private fun zones(vararg rows: IntArray) = arrayOf(*rows)
    private val none = IntArray(0)

    @Test
    fun legacyPackedLayoutsMigrate() {
        // ring_slots_v2 has 4-bit fields and wins over ring_slots.
        sp.edit().putInt("ring_slots_v2", 0x31).putInt("ring_slots", 7).commit()
        // 0x31 gives part 1 in the first 4-bit field and part 3 in the second, so the first zone
        // holds [1] and the second [3]; ring_slots = 7 is ignored.
        assertArrayEquals(zones(intArrayOf(1), intArrayOf(3), none, none, none), TrioSettings.from(sp).ringZones)
        // ring_slots has 3-bit fields; the retired mobile part 2 becomes SIM 1 and shows it.
        sp.edit().clear().putInt("ring_slots", 3 or (2 shl 6)).commit()
        val s = TrioSettings.from(sp)
        assertArrayEquals(zones(intArrayOf(3), none, intArrayOf(7), none, none), s.ringZones)
        assertTrue(s.showSim1)
        // Signal parts leave the centre zone for the bottom one.
        sp.edit().clear().putString("ring_layout", "|3,7|8||").commit()
        // Part 7 in the second zone moves to the third, after the 8 already there, while 3 stays.
        assertArrayEquals(zones(none, intArrayOf(3), intArrayOf(8, 7), none, none), TrioSettings.from(sp).ringZones)
    }

    @Test
    fun capsuleKeysAreReadOnlyForTheCapsuleStyle() {
        sp.edit().putString("ring_layout", "1||||").putString("ring_layout@capsule", "|3|||").commit()
        assertArrayEquals(intArrayOf(1), TrioSettings.from(sp, 3f, 0).ringZones[0])
        // The third argument picks the style: style 0 reads ring_layout and style 2 reads
        // ring_layout@capsule.
        assertArrayEquals(intArrayOf(3), TrioSettings.from(sp, 3f, 2).ringZones[1])
        assertTrue(Prefs.isCapsuleKey("show_wifi@capsule"))
        assertEquals("show_wifi", Prefs.styledBase("show_wifi@capsule"))
        // font_path gets no @capsule suffix for the capsule style.
        assertEquals("font_path", Prefs.styledKey("font_path", Prefs.STYLE_CAPSULE))
    }

    @Test
    fun mobileTypeModeDefaultsAndLegacyBoolean() {
        assertEquals(Prefs.DEF_MOBILE_TYPE_MODE, TrioSettings.from(sp).mobileTypeMode)
        assertTrue(TrioAppearance.of(TrioSettings.from(sp)).typeOutOfRing)
        sp.edit().putBoolean("show_mobile_type", true).commit()
        // With no int key stored, the legacy boolean true maps to mode 1.
        assertEquals(1, TrioSettings.from(sp).mobileTypeMode)
        sp.edit().putInt("mobile_type_mode", 0).commit()
        // A stored mobile_type_mode wins over the legacy boolean.
        assertEquals(0, TrioSettings.from(sp).mobileTypeMode)
    }

    @Test
    fun bundleRoundTripAndMerge() {
        sp.edit().putInt("trio_style", 2).putBoolean("show_wifi@capsule", true)
            .putString("ring_layout@capsule", "7|3||1|").putInt("cap_gap", 250)
            .putInt("trio_bt_battery", 0).putString("font_path", "/f.ttf").commit()
        val s = TrioSettings.from(sp)
        assertEquals(s, TrioSettings.fromBundle(s.toBundle()))

        // Keys in the bundle override the base settings and all other fields come from s, which is
        // left unchanged.
        val merged = TrioSettings.fromBundle(Bundle().apply { putInt("cap_gap", 20) }, s)
        assertEquals(20, merged.capGap)
        assertTrue(merged.showWifi)
        assertEquals(250, s.capGap)
    }

    @Test
    fun copyIsDeepAndEqualsSeesZones() {
        sp.edit().putString("ring_layout", "1|3||").commit()
        val s = TrioSettings.from(sp)
        val c = s.copy()
        assertEquals(s, c)
        c.ringZones[0][0] = 4
        // Changing the copy's inner zone array leaves the original alone, so copy() copies the
        // zone arrays too.
        assertEquals(1, s.ringZones[0][0])
        assertNotEquals(s, c)
        // Another style's components, its mobile activity arrows among them, come from that style.
        c.showMobileActivity = !s.showMobileActivity
        assertEquals(c.showMobileActivity, s.withComponentsFrom(c, s.trioStyle).showMobileActivity)
    }

    @Test
    fun outOrderIsAlwaysAPermutation() {
        // Duplicates and values outside 1..3 are dropped and the missing ones follow in ascending
        // order: "3,3,9" keeps 3 and then adds 1 and 2.
        assertArrayEquals(intArrayOf(3, 1, 2), Prefs.decodeOutOrder("3,3,9"))
        assertEquals("2,1,3", Prefs.encodeOutOrder(intArrayOf(2)))
        // A short array is completed the same way, and null gives the default order 1,2,3.
        assertEquals("1,2,3", Prefs.encodeOutOrder(null))
    }

    @Test
    fun appearanceDerivesItsRules() {
        sp.edit().putBoolean("harmony_stacked", true).commit()
        // The stacked signal style switches the glyph appearance off.
        assertFalse(TrioAppearance.of(TrioSettings.from(sp)).enabled)
        sp.edit().clear().putBoolean("panel_native_icons", true).commit()
        val a = TrioAppearance.of(TrioSettings.from(sp))
        assertTrue(a.enabled && a.glyph)
        // Native panel icons keep the glyph on but stop the morph from running live.
        assertFalse(a.morphLive)
    }
}
