/*
 * Flattens text to one line, e.g. "a\r\n  b" becomes "a b".
 */
package pl.bralelix.android.mobilekpd2.utils

import kotlin.text.Regex

fun String.removeLineBreaks() =
        this.replace(Regex("[\r\n]+"), " ")
                .replace(Regex("\\s+"), " ")
