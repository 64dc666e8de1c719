// Stand-in for miuix (top.yukonga.miuix.kmp), the UI library, which no registry serves: not the real library.
// The fourteen styles and their sizes are those that the app's unnamed/DefaultValueProvider (case 21) builds.
package top.yukonga.miuix.kmp.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

class TextStyles(
    main: TextStyle,
    paragraph: TextStyle,
    body1: TextStyle,
    body2: TextStyle,
    button: TextStyle,
    footnote1: TextStyle,
    footnote2: TextStyle,
    headline1: TextStyle,
    headline2: TextStyle,
    subtitle: TextStyle,
    title1: TextStyle,
    title2: TextStyle,
    title3: TextStyle,
    title4: TextStyle,
) {
    var main by mutableStateOf(main)
    var paragraph by mutableStateOf(paragraph)
    var body1 by mutableStateOf(body1)
    var body2 by mutableStateOf(body2)
    var button by mutableStateOf(button)
    var footnote1 by mutableStateOf(footnote1)
    var footnote2 by mutableStateOf(footnote2)
    var headline1 by mutableStateOf(headline1)
    var headline2 by mutableStateOf(headline2)
    var subtitle by mutableStateOf(subtitle)
    var title1 by mutableStateOf(title1)
    var title2 by mutableStateOf(title2)
    var title3 by mutableStateOf(title3)
    var title4 by mutableStateOf(title4)
}

fun defaultTextStyles() = TextStyles(
    main = TextStyle(fontSize = 17.sp),
    paragraph = TextStyle(fontSize = 17.sp, lineHeight = 1.2.em),
    body1 = TextStyle(fontSize = 16.sp),
    body2 = TextStyle(fontSize = 14.sp),
    button = TextStyle(fontSize = 17.sp),
    footnote1 = TextStyle(fontSize = 13.sp),
    footnote2 = TextStyle(fontSize = 11.sp),
    headline1 = TextStyle(fontSize = 17.sp),
    headline2 = TextStyle(fontSize = 16.sp),
    subtitle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold),
    title1 = TextStyle(fontSize = 32.sp),
    title2 = TextStyle(fontSize = 24.sp),
    title3 = TextStyle(fontSize = 20.sp),
    title4 = TextStyle(fontSize = 18.sp),
)

val LocalTextStyles = staticCompositionLocalOf { defaultTextStyles() }
