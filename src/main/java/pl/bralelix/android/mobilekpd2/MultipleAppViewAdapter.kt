/*
 * Maps an index to an AppView and back; MultipleAppViewFragment treats -1 from indexOf as not
 * found.
 */
package pl.bralelix.android.mobilekpd2

import pl.bralelix.android.mobilekpd2.application.AppView

interface MultipleAppViewAdapter {

    fun getView(index: Int): AppView
    fun indexOf(appView: AppView): Int

}
