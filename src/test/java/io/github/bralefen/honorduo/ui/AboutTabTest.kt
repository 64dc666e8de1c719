/*
 * Drives the About tab through AppScreen under Robolectric. Each test opens the app and clicks the
 * tab title via about(). The tests check that the status text reads activated while an
 * XposedFramework exists and inactive once its service dies. They also check that each link row
 * starts a VIEW intent with https data, that the QQ row copies to the clipboard and shows a toast,
 * that the reward dialog opens and closes, and that the enabled-count row opens a sheet whose
 * close-all action brings the count to 0.
 */
package io.github.bralefen.honorduo.ui

import android.content.ClipboardManager
import android.content.Intent
import io.github.bralefen.honorduo.R
import io.github.bralefen.honorduo.example.AppScreen
import io.github.libxposed.api.XposedFramework
import io.github.libxposed.service.XposedService
import io.github.libxposed.service.XposedServiceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AboutTabTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Formats a resource with arguments the way the screen does, so expected texts match exactly,
     * e.g. about_scope_count with 1.
     */
    private fun s(id: Int, vararg args: Any) = app.getString(id, *args)

    private fun about() = AppScreen.start().apply { click(s(R.string.about_title)) }

    /** The framework stand-in goes away, as when the framework stops: its listeners hear the service die. */
    @Suppress("UNCHECKED_CAST")
    private fun frameworkDies() {
        // The fields are read and written with a null receiver, which reflection allows only for
        // static fields.
        val bound = XposedServiceHelper::class.java.getDeclaredField("bound").apply { isAccessible = true }
        val service = bound.get(null) as XposedService
        // The bound service is cleared before any listener is told, so a listener that looks it up
        // again finds none.
        bound.set(null, null)
        val listeners = XposedServiceHelper::class.java.getDeclaredField("listeners").apply { isAccessible = true }
        (listeners.get(null) as List<XposedServiceHelper.OnServiceListener>).forEach { it.onServiceDied(service) }
    }

    @Test
    fun statusReadsActivatedWithTheFrameworkAndInactiveWithout() {
        // Created before the screen starts, so the tab finds it and shows its VERSION with a scope
        // count of 1.
        XposedFramework(app)
        val screen = about()
        assertTrue(screen.has(s(R.string.about_activated)))
        assertTrue(screen.texts().any { it.contains(XposedFramework.VERSION) && it.contains(s(R.string.about_scope_count, 1)) })
        frameworkDies()
        // Runs pending main-looper work so the death notice reaches the screen before the inactive
        // texts are checked.
        screen.idle()
        assertTrue(screen.has(s(R.string.about_inactive)))
        assertTrue(screen.has(s(R.string.about_inactive_hint)))
    }

    @Test
    fun linkRowsOpenTheirLinksAndQqIsCopied() {
        val screen = about()
        val shadowApp = shadowOf(app)
        // Each row label also serves as the assertion message, so a failure names the row whose
        // intent was wrong.
        for (row in listOf(s(R.string.about_github_title), s(R.string.about_update_title), s(R.string.about_trae_title), "HonorHook", s(R.string.credit_stacked_title))) {
            screen.click(row)
            // nextStartedActivity removes the intent it returns, so each click is checked against
            // its own intent only.
            val intent = shadowApp.nextStartedActivity
            assertEquals(row, Intent.ACTION_VIEW, intent.action)
            assertTrue(row, intent.dataString!!.startsWith("https://"))
        }
        screen.click(s(R.string.about_qq_title))
        assertEquals("100000000", app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        assertEquals(s(R.string.about_qq_copied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rewardRowOpensAndClosesTheRewardDialog() {
        val screen = about()
        assertFalse(screen.has(s(R.string.about_reward_dialog_title)))
        screen.click(s(R.string.about_reward_title))
        assertTrue(screen.has(s(R.string.about_reward_dialog_title)))
        screen.click(s(R.string.close))
        assertFalse(screen.has(s(R.string.about_reward_dialog_title)))
    }

    @Test
    fun enabledCountRowOpensTheEnabledItemsSheetThatTurnsThemOff() {
        val screen = about()
        // Counts the toggles on in the stored settings; the test needs at least one so the sheet
        // has something to turn off.
        val count = BatchDisableControlsKt.enabledToggles(SettingsRepository(app).read()).size
        assertTrue(count > 0)
        // The row's label carries the live count, so it is found by that formatted text.
        screen.click(s(R.string.about_enabled_count, count))
        assertTrue(screen.has(s(R.string.enabled_items_title)))
        assertTrue(screen.has(s(R.string.enabled_items_summary, count)))
        // The same label is clicked twice before the row reads a count of 0.
        screen.click(s(R.string.batch_close_all_action))
        screen.click(s(R.string.batch_close_all_action))
        assertTrue(screen.has(s(R.string.about_enabled_count, 0)))
    }
}
