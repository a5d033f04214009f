/*
 * Lets a caller switch which AppView a container of several views shows.
 */
package pl.bralelix.android.mobilekpd2

import pl.bralelix.android.mobilekpd2.application.AppView

interface MultipleAppView {

    fun selectView(newView: AppView)

}
