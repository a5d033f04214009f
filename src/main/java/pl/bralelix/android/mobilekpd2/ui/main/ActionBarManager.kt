/*
 * Keeps the app toolbar in step with the alarm controller: it installs the toolbar as the support
 * action bar, then switches between a logo and a two-line display with an LED strip. refresh() is
 * the single place that rebuilds this state. It runs on resume, on controller changes and on
 * display property changes, and is always posted to the UI thread. onResume() subscribes this
 * object to the current display and to controller changes, and onPause() removes both
 * subscriptions, so the two calls must stay paired. LED taps and the login button call back into
 * the host through selectView and fragmentManager.
 */
package pl.bralelix.android.mobilekpd2.ui.main

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager

import java.beans.PropertyChangeEvent
import java.util.function.Consumer
import java.util.function.Supplier

import pl.bralelix.android.mobilekpd2.EmptyAnimatorListener
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.AppView
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.ui.authorization.AuthHelper
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.android.mobilekpd2.views.DisplayView
import pl.bralelix.integra.model.Display

/**
 * Implements the display listener so that propertyChange() is called whenever the controller's
 * display content changes.
 */
class ActionBarManager(
    private val toolbar: Toolbar,
    fragmentManager: FragmentManager,
    actionBar: Supplier<ActionBar>,
    setSupportActionBar: Consumer<Toolbar>,
    private val currentView: Supplier<AppView?>,
    selectView: Consumer<AppView?>
) : Display.DisplayPropertyChangeListener {
    private val ledsAndDisplayFl: FrameLayout
    private val ledsLl: LinearLayout
    private val lineADv: DisplayView
    private val lineBDv: DisplayView
    private val logInIb: ImageButton

    /**
     * Mode of the toolbar navigation button; setting it also changes the navigation icon.
     */
    var toolBarMode = ToolBarMode.SETTINGS
        set(value) {
            field = value
            when (value) {
                ToolBarMode.SETTINGS -> toolbar.setNavigationIcon(R.drawable.gear_multicolor_2)
                ToolBarMode.DISCONNECT -> toolbar.setNavigationIcon(R.drawable.ic_disconnect)
                ToolBarMode.BACK -> toolbar.setNavigationIcon(R.drawable.toolbar_back)
            }
        }
    /**
     * Registers this object on the display of each newly selected controller and refreshes the
     * toolbar; it stays registered only between onResume() and onPause().
     */
    private val controllerChangedListener =
        Consumer<ICommunicationController> { controller ->
            controller.controlPanel!!.display.addDisplayPropertyChangeListener(
                this
            )
            Utils.runOnUiThread { this.refresh() }
        }
    private val actionBar: ActionBar

    init {
        // Sets the top padding to the status bar height while keeping the other paddings, so the
        // toolbar content starts below the status bar.
        toolbar.setPadding(
            toolbar.paddingLeft, Utils.getStatusBarHeight(
                toolbar.context
            ), toolbar.paddingRight, toolbar.paddingBottom
        )
        val titleGroup = toolbar.findViewById<ViewGroup>(R.id.titleGroup)
        ledsAndDisplayFl = titleGroup.findViewById(R.id.leds_and_display)
        ledsLl = titleGroup.findViewById(R.id.leds)
        ledsLl.findViewById<View>(R.id.ledTrouble).setOnClickListener {
            // Taps on each LED are ignored until the controller manager is started; otherwise they
            // select the matching view.
            if (IntegraApp.getControllerManager().isStarted()) {
                selectView.accept(AppView.TROUBLES)
            }
        }
        ledsLl.findViewById<View>(R.id.ledArm).setOnClickListener {
            if (IntegraApp.getControllerManager()
                    .isStarted()
            ) {
                selectView.accept(AppView.PARTITIONS)
            }
        }
        ledsLl.findViewById<View>(R.id.ledService).setOnClickListener {
            if (IntegraApp.getControllerManager()
                    .isStarted()
            ) {
                selectView.accept(AppView.KEYPAD)
            }
        }
        ledsLl.findViewById<View>(R.id.ledAlarm).setOnClickListener {
            if (IntegraApp.getControllerManager()
                    .isStarted()
            ) {
                selectView.accept(AppView.ZONES_NOK)
            }
        }
        lineADv = titleGroup
            .findViewById(R.id.toolbar_display_M1)
        lineBDv = titleGroup
            .findViewById(R.id.toolbar_display_M2)
        logInIb = titleGroup
            .findViewById(R.id.logInButton)
        logInIb.setImageResource(R.drawable.ic_not_logged)
        logInIb.setOnClickListener {
            // The callback's Int is passed to Toast.makeText as a string resource id.
            AuthHelper.doLogin(
                TAG,
                fragmentManager
            ) { integer: Int? ->
                Toast.makeText(
                    IntegraApp.getContext(), integer!!, Toast.LENGTH_SHORT
                ).show()
            }
        }
        // Runs the setter so the gear icon is actually applied (see the note on toolBarMode).
        toolBarMode = ToolBarMode.SETTINGS
        // The toolbar is handed to setSupportActionBar before the action bar supplier is read.
        setSupportActionBar.accept(toolbar)
        this.actionBar = actionBar.get()
        this.actionBar.setDisplayShowTitleEnabled(false)
        // The up arrow is shown except in sw600dp landscape.
        this.actionBar
            .setDisplayHomeAsUpEnabled(!IntegraApp.getInstance().isSw600dpLand)
    }

    override fun propertyChange(evt: PropertyChangeEvent) {
        // refresh() changes views, so it is posted through Utils.runOnUiThread instead of running
        // on the caller's thread.
        Utils.runOnUiThread { this.refresh() }
    }

    /**
     * Each step checks for null, so resuming with no controller, panel or display only subscribes
     * to controller changes and refreshes.
     */
    fun onResume() {
        val controller =
            IntegraApp.getControllerManager().controller
        if (controller != null) {
            val controlPanel = controller.controlPanel
            if (controlPanel != null) {
                val display = controlPanel.display
                if (display != null) {
                    display.addDisplayPropertyChangeListener(this)
                }
            }
        }
        IntegraApp.getControllerManager()
            .addControllerChangedListener(this.controllerChangedListener)
        refresh()
    }


    fun onPause() {
        IntegraApp.getControllerManager()
            .removeControllerChangedListener(this.controllerChangedListener)
        val controller =
            IntegraApp.getControllerManager().controller
        if (controller != null) {
            val controlPanel = controller.controlPanel
            if (controlPanel != null) {
                val display = controlPanel.display
                if (display != null) {
                    display.removeDisplayPropertyChangeListener(this)
                }
            }
        }
    }

    fun refresh() {
        // When not started, the display and login button are hidden and the logo is used, except
        // in sw600dp landscape. When started, the login button shows only for a user who is not
        // logged in.
        if (!IntegraApp.getControllerManager().isStarted()) {
            ledsAndDisplayFl.visibility = View.GONE
            if (!IntegraApp.getInstance().isSw600dpLand) {
                actionBar.setLogo(R.drawable.toolbar_integra_control)
                actionBar.setDisplayUseLogoEnabled(true)
            }
            logInIb.visibility = View.GONE
        } else {
            ledsAndDisplayFl.visibility = View.VISIBLE
            actionBar.setDisplayUseLogoEnabled(false)
            if (IntegraUtils.user.isLogged) {
                logInIb.visibility = View.GONE
            } else {
                logInIb.visibility = View.VISIBLE
            }
        }
        // refreshDisplay() returns true when a line holds text, so the LED strip is hidden while
        // the display shows text and shown when it is blank or missing.
        val displayOff = refreshDisplay()
        if (displayOff) {
            hideLedsPanel()
        } else {
            showLedsPanel()
        }
    }

    /**
     * Refreshes the toolbar display lines.
     *
     * @return true if any display line shows text, false otherwise
     */
    private fun refreshDisplay(): Boolean {
        // Lines stay empty when the current view is KEYPAD, which makes the method return false.
        var lineA = ""
        var lineB = ""
        val controller =
            IntegraApp.getControllerManager().controller
        if (controller != null) {
            val controlPanel = controller.controlPanel
            if (controlPanel != null) {
                val display = controlPanel.display
                if (display != null) {
                    //show display lines only if not using keypad view
                    if (currentView.get() != AppView.KEYPAD) {
                        lineA = display.getDisplayLineA(false, false)!!
                        // A line made only of asterisks, such as "****", is blanked and counts as
                        // empty.
                        if (lineA.matches("^\\*+$".toRegex())) {
                            lineA = ""
                        }
                        lineB = display.getDisplayLineB(false, false)!!
                        if (lineB.matches("^\\*+$".toRegex())) {
                            lineB = ""
                        }
                    }
                    // Trimming everything up to ' ' also treats control characters as blank.
                    val emptyA = lineA.trim { it <= ' ' }.isEmpty()
                    val emptyB = lineB.trim { it <= ' ' }.isEmpty()
                    lineADv.setText(lineA)
                    lineADv.setCursorPosition(display.cursorPosition)
                    lineBDv.setText(lineB)
                    // Both lines take one shared cursor position, with line B offset by 16. For
                    // example, a position of 20 gives line A 20 and line B 4.
                    lineBDv.setCursorPosition(display.cursorPosition - 16)
                    lineADv.refresh()
                    lineBDv.refresh()
                    return !(emptyA && emptyB)
                }
            }
        }
        return false
    }

    private fun showLedsPanel() {
        // Animates only when the strip is moved off its resting place. At the default translationY
        // of 0, the call does nothing.
        if (ledsLl.translationY != 0f) {
            ledsLl.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(ANIMATION_TIME.toLong())
                .setListener(object : EmptyAnimatorListener() {
                    override fun onAnimationStart(animation: Animator) {
                        // Made visible on start, so the fade-in and slide-down can be seen.
                        ledsLl.setVisibility(View.VISIBLE)
                    }
                })
                .start()
        }
    }

    private fun hideLedsPanel() {
        // The strip slides up by its own height. Before layout the height is 0, and -0f equals 0f,
        // so the early return skips the animation.
        val ledsHeight = ledsLl.height
        if (ledsLl.translationY == -ledsHeight.toFloat()) {
            return
        }
        ledsLl.animate()
            .alpha(0f)
            .translationY(-ledsHeight.toFloat())
            .setDuration(ANIMATION_TIME.toLong())
            .setListener(object : EmptyAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    // Set to GONE only when the animation ends, so the strip stays visible while
                    // it fades out.
                    ledsLl.setVisibility(View.GONE)
                }
            })
            .start()
    }

    /**
     * Selects which navigation icon the toolBarMode setter applies.
     */
    enum class ToolBarMode {
        SETTINGS, DISCONNECT, BACK
    }

    companion object {
        /**
         * Passed to AuthHelper.doLogin by the login button.
         */
        private const val TAG = "ActionBarManager"
        /**
         * Duration of the LED strip show and hide animations, in milliseconds once passed to
         * setDuration.
         */
        private const val ANIMATION_TIME = 150
    }
}
