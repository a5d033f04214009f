/*
 * Timber debug tree whose tag is file, line and method, e.g. "Main.kt:42#onCreate".
 */
package pl.bralelix.android.mobilekpd2.utils

import timber.log.Timber

class LineNumberDebugTree : Timber.DebugTree() {

    override fun createStackElementTag(element: StackTraceElement): String? {
        return "${element.fileName}:${element.lineNumber}#${element.methodName}"
    }
}
