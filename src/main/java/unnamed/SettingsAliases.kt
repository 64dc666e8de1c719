// Joins for the settings screen's decompiled Java (ui/ComposableSingletons$SettingsScreenKt): the made-up
// holders it calls, as thin objects whose @JvmStatic members hand on to the miuix stand-in. Each shows
// its composable through a group of the caller's composer.
package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Text

object TextKt {
    @Composable @JvmStatic
    fun Text(text: String, modifier: Modifier, color: Long, fontWeight: FontWeight?, style: TextStyle) =
        Text(text, modifier, Color(color.toULong()), fontWeight = fontWeight, style = style)
    /** Every call leaves all but the text at their defaults. */
    @JvmStatic fun Text(
        text: String, modifier: Modifier?, color: Long, fontSize: Long, fontWeight: Any?, fontFamily: Any?, letterSpacing: Long,
        textDecoration: Any?, lineHeight: Long, overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, style: Any?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int,
    ) = composer.compose(-1904611501) { Text(text, modifier ?: Modifier) }
}

object SettingsItemKt {
    /** A settings row that opens something on a tap. */
    @JvmStatic fun SettingsItem(
        title: String, summary: String?, icon: Any?, insideMargin: PaddingValues, onClick: () -> Unit, enabled: Boolean,
        composer: Composer, changed: Int, defaults: Int,
    ) = composer.compose(-1904611502) {
        BasicComponent(title = title, summary = summary, insideMargin = insideMargin, onClick = onClick)
    }
}

object ItemGroupKt {
    /** A card holding a group of rows. */
    @JvmStatic fun ItemGroup(modifier: Modifier?, content: ComposableLambda, composer: Composer, changed: Int, defaults: Int) =
        composer.compose(-1904611503) {
            Card((modifier ?: Modifier).fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
                content.invoke(this, currentComposer, 1)
            }
        }
}
