/*
 * Holds a timer's number, name and state for the timer list.
 */
package pl.bralelix.android.mobilekpd2.timers

class TimerItem(val number: Int, val name: String, val state: State) {


    enum class State {
        OFF, ON, UNKNOWN, NONE
    }

}
