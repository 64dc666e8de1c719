/*
 * Exercises SettingsRepository against the app's own shared preferences under Robolectric. Each
 * test calls setters and then checks one of three things: the raw keys in the store, the
 * TrioSettings that read() builds from it, or flags that TrioAppearance derives from those
 * settings. Other tests cover the JSON export and import round trip, the bundled preset, snapshot
 * capture and restore, the copy pushed to the Xposed remote preferences, mutually exclusive
 * switches, range clamping and per-style keys.
 */
package io.github.bralefen.honorduo.ui

import android.content.Context
import io.github.bralefen.honorduo.model.Prefs
import io.github.bralefen.honorduo.model.TrioAppearance
import io.github.bralefen.honorduo.model.TrioSettings
import io.github.libxposed.api.XposedFramework
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo = SettingsRepository(app)
    /**
     * Opened under Prefs.NAME, the same store the repository writes, so tests can look at raw keys
     * such as "cap_gap" or "show_wifi@capsule".
     */
    private val prefs = app.getSharedPreferences(Prefs.NAME, Context.MODE_PRIVATE)

    @Test
    fun setterIsStoredAndReadBackWithDerivedRules() {
        repo.setDualSignal(true)
        repo.setCapGap(140)
        assertEquals(140, prefs.getInt("cap_gap", 0))
        val s = repo.read()
        assertTrue(s.dualSignal)
        assertEquals(140, s.capGap)
        // Dual signal rules the glyph out even though merge icons is on by default.
        assertFalse(TrioAppearance.of(s).glyph)
    }

    @Test
    fun backupExportsEverySettingAndImportRestoresIt() {
        repo.setTrioStyle(2)
        repo.setShowWifi(true)
        repo.setOutOrder(intArrayOf(3, 1, 2))
        repo.setFontPath("/fonts/a.ttf")
        repo.setLowThreshold(30)
        val before = repo.read()
        val json = repo.exportToJson()
        // The keys the store holds after the five setters are what the export must carry, so
        // matching them against the JSON's keys shows that nothing was dropped or added.
        val keys = prefs.all.keys
        assertEquals(keys, JSONObject(json).keys().asSequence().toSet())
        // commit() empties the store at once, so the import has to rebuild everything from the
        // JSON. Its return value must equal the number of keys it wrote back.
        prefs.edit().clear().commit()
        assertEquals(keys.size, repo.importFromJson(json))
        assertEquals(before, repo.read())
    }

    @Test
    fun writesAndImportsReachTheFramework() {
        // After an XposedFramework is built on the app, the repository's writes also land in the
        // preferences named "xposed_remote_" plus Prefs.NAME, which the test opens directly.
        XposedFramework(app)
        val remote = app.getSharedPreferences("xposed_remote_" + Prefs.NAME, Context.MODE_PRIVATE)
        repo.setHideSim2(true)
        assertTrue(remote.getBoolean("systemui.hide_sim2", false))
        // Emptying the remote copy first means everything in it afterwards came from the import,
        // so matching it against read() shows that imports are pushed as well.
        remote.edit().clear().commit()
        repo.importFromJson(
            """{"cap_gap": 250, "temp_threshold": 50, "signal_mode": 1, "dual_signal": true,
            "ring_spacing_x": 5, "systemui.notif.hide_usb": true, "color_normal_on_dark": -1}""",
        )
        assertEquals(repo.read(), TrioSettings.from(remote))
    }

    @Test
    fun bundledPresetIsImported() {
        // Only a positive count is required; the checks below then look at what the preset turned
        // on.
        assertTrue(repo.importBundledPreset("presets/author.json") > 0)
        val a = TrioAppearance.of(repo.read())
        assertTrue(a.ownsWifi() && a.ownsValue() && a.drawsSim1())
    }

    @Test
    fun restorePrefsWritesBackTheSnapshot() {
        repo.setClockSize(40)
        // The snapshot is taken with clock size 40. Restoring it brings the size back and also
        // removes "systemui.hide_sim2", a key set after the capture.
        val snapshot = repo.capturePrefs()
        repo.setClockSize(30)
        repo.setHideSim2(true)
        repo.restorePrefs(snapshot)
        assertEquals(snapshot, repo.capturePrefs())
        assertFalse(prefs.contains("systemui.hide_sim2"))
    }

    @Test
    fun exclusivePairsTurnTheOtherOff() {
        // Turning either dual signal or merge icons on turns the other off. Turning dual signal
        // off afterwards does not bring merge icons back.
        repo.setDualSignal(true)
        repo.setMergeIcons(true)
        assertFalse(repo.read().dualSignal)
        repo.setDualSignal(true)
        assertFalse(repo.read().mergeIcons)
        repo.setDualSignal(false)
        assertFalse(repo.read().mergeIcons)

        repo.setPanelNativeIconsExclusive(true)
        assertFalse(repo.read().trioMorph)
        repo.setTrioMorphExclusive(true)
        assertFalse(repo.read().panelNativeIcons)
    }

    @Test
    fun settersClampTheirRanges() {
        // Setting low to 15 pulls critical down to 15. Raising low to 150 stores 100 and leaves
        // critical at 15.
        repo.setLowThreshold(15)
        assertEquals(15, repo.read().criticalThreshold)
        repo.setLowThreshold(150)
        assertEquals(100, repo.read().lowThreshold)
        assertEquals(15, repo.read().criticalThreshold)
        repo.setTrioBtBattery(0)
        assertEquals(0, repo.read().trioBtBattery)
        repo.setTrioBtBattery(7)
        assertEquals(3, repo.read().trioBtBattery)
        // Out-of-range values come back as the nearest allowed ones: 9 columns give 5, a
        // temperature of 10 gives 30, signal mode 3 gives 1, and scope 7 gives SCOPE_ALL.
        repo.setSignalColumns(9)
        repo.setTempThreshold(10)
        repo.setSignalMode(3)
        repo.setEffectiveScope(7)
        val s = repo.read()
        assertEquals(5, s.signalColumns)
        assertEquals(30, s.tempThreshold)
        assertEquals(1, s.signalMode)
        assertEquals(Prefs.SCOPE_ALL, s.effectiveScope)
    }

    @Test
    fun perStyleKeysFollowTheCurrentStyle() {
        // This false goes to the plain key while style 0 is still current.
        repo.setShowValue(false)
        // Under style 2, showWifi is written to "show_wifi@capsule" instead of the plain key.
        // readForStyle(0) therefore still reads false.
        repo.setTrioStyle(2)
        repo.setShowWifi(true)
        assertTrue(prefs.getBoolean("show_wifi@capsule", false))
        assertFalse(prefs.contains("show_wifi"))
        assertTrue(repo.read().showWifi)
        assertFalse(repo.readForStyle(0).showWifi)
        // With no capsule twin the capsule style falls back to the plain key.
        assertFalse(repo.read().showValue)
    }

    @Test
    fun wifiPositionPlacesAndRemovesWifi() {
        // Position 1 makes the value 1 the only entry of ring zone 0 and turns showWifi on.
        // Position 0 removes that value from every zone and turns showWifi off.
        repo.setWifiPosition(1)
        assertArrayEquals(intArrayOf(1), repo.read().ringZones[0])
        assertTrue(repo.read().showWifi)
        repo.setWifiPosition(0)
        assertFalse(repo.read().ringZones.any { 1 in it })
        assertFalse(repo.read().showWifi)
    }
}
