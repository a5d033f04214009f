/*
 * Hosts the main screen. It picks which fragment fills the content area, keeps the toolbar mode in
 * step with it, and reacts to the communication controller's state. Controller and refresher
 * events arrive through listeners: registerListeners attaches them, controllerChangedListener
 * re-attaches them to a newly created controller, and onPause removes them. Their UI work is
 * posted to the UI thread. A connection goes through onConnecting, which builds the LED adapter,
 * applies the stored menu order and leaves the systems screen. It ends in the stopped branch,
 * which detaches that adapter. Navigation runs through selectView and displayFragment, and
 * currentView plus the toolbar mode are saved so recreation restores the same screen.
 */
package pl.bralelix.android.mobilekpd2.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import io.noties.debug.Debug
import java.util.function.Consumer
import pl.bralelix.android.mobilekpd2.MultipleAppView
import pl.bralelix.android.mobilekpd2.OnBackPressed
import pl.bralelix.android.mobilekpd2.PermissionsHelper
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.adapters.LedAdapter
import pl.bralelix.android.mobilekpd2.application.AppView
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.application.SettingsStore
import pl.bralelix.android.mobilekpd2.application.profiles.Profile
import pl.bralelix.android.mobilekpd2.ethm.ControllerState
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.fragments.SystemsFragment
import pl.bralelix.android.mobilekpd2.login.LoginActivity
import pl.bralelix.android.mobilekpd2.settings.SettingsFragment
import pl.bralelix.android.mobilekpd2.ui.DataDownloadDialogFragment
import pl.bralelix.android.mobilekpd2.ui.authorization.AuthHelper
import pl.bralelix.android.mobilekpd2.ui.menu.MenuContent
import pl.bralelix.android.mobilekpd2.ui.menu.MenuElement
import pl.bralelix.android.mobilekpd2.ui.menu.MenuItemsReorderedCallback
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.Localization
import pl.bralelix.android.mobilekpd2.utils.ReviewUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.android.mobilekpd2.views.Led
import pl.bralelix.integra.EthmThread
import pl.bralelix.integra.events.ChangeListener
import pl.bralelix.integra.events.LedsEvent
import pl.bralelix.integra.refresher.StateManager
import pl.bralelix.integra.refresher.StateRefresher

class MainActivity : AppCompatActivity(), AppFragmentManager, MultipleAppView, MenuItemsReorderedCallback {
    /**
     * Assigned first in onCreate, before the profile-store check, so onRequestPermissionsResult
     * can use it even on the path that finishes at once.
     */
    lateinit var permissionsHelper: PermissionsHelper

    private lateinit var actionBarManager: ActionBarManager

    /**
     * Status indicators in the order alarm, trouble, service, arm; this array is handed to every
     * LedAdapter built in initLedAdapter.
     */
    private lateinit var ledViews: Array<Led>
    /**
     * Null until the first onConnecting; replaced on each connect and destroyed when the
     * controller reaches the stopped state.
     */
    private var ledsAdapter: LedAdapter? = null

    /**
     * Set by the first back press while connected and cleared by the delayed message posted in
     * onBackPressed or by the second press.
     */
    private var backButtonPressedOnce = false

    /**
     * wybrany widok; zapisywany przy tworzeniu albo rotacji; zeby przy rotacji wrocic do tego samego widoku w tej samej zakladce
     */
    private var currentView: AppView? = null

    /**
     * Runs when the controller manager swaps in another controller, so the state listeners follow
     * the new instance without waiting for the next onResume.
     */
    private val controllerChangedListener: Consumer<ICommunicationController> = Consumer { controller ->
        controller.addStateListener(controllerStateListener)
        controller.systemRefresher.stateManager.addChangeListener(stateListener)
    }

    /**
     * Called by the refresher's StateManager; the source is cast because the event carries it
     * untyped, and events from any other source are ignored.
     */
    private val stateListener = ChangeListener { event ->
        val manager = event.source as? StateManager
        if (manager != null) {
            Debug.d("Current state: " + manager.currentState.name)

            // poza stanami NOT_CONNECTED i IDLE ekran nie gasnie
            when (manager.currentState) {
                // Only the NOT_CONNECTED and IDLE states allow the screen to turn off; every other
                // refresher state keeps it lit while the activity's window is shown.
                StateRefresher.NOT_CONNECTED, StateRefresher.IDLE -> Utils.runOnUiThread { this@MainActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
                else -> Utils.runOnUiThread { this@MainActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
            }

            // w trakcie pobierania nazw pokazujemy dialog pobierania danych
            when (manager.currentState) {
                // The dialog stays up through both the GET_ and POST_ step for users, macros,
                // partitions, zones, outputs, expanders and timers. Any other state dismisses it,
                // with state loss allowed so a dismissal after onSaveInstanceState does not throw.
                StateRefresher.GET_USERS_NAMES, StateRefresher.POST_GET_USERS_NAMES, StateRefresher.GET_MACROS_DOWNLOADING, StateRefresher.POST_MACROS_DOWNLOADING, StateRefresher.GET_PARTITIONS_NAMES, StateRefresher.POST_GET_PARTITIONS_NAMES, StateRefresher.GET_ZONES_NAMES, StateRefresher.POST_GET_ZONES_NAMES, StateRefresher.GET_OUTPUTS_NAMES, StateRefresher.POST_GET_OUTPUTS_NAMES, StateRefresher.GET_EXPANDERS_NAMES, StateRefresher.POST_GET_EXPANDERS_NAMES, StateRefresher.GET_TIMERS_NAMES, StateRefresher.POST_GET_TIMERS_NAMES -> Utils.runOnUiThread { DataDownloadDialogFragment.showNow(this.supportFragmentManager) }
                else -> Utils.runOnUiThread { DataDownloadDialogFragment.dismissAllowingStateLoss(this.supportFragmentManager) }
            }
        }
    }

    /**
     * Receives controller state changes; the log line is written on the calling thread, and
     * everything else is posted to the UI thread because it touches views and fragments.
     */
    private val controllerStateListener  = Consumer<ControllerState> { state ->
        val cms = state.state
        val csStr = state.connectionState?.state?.name
        val u = state.user
        Log.d(TAG, "controllerStateListener: state =[" + cms.name + "] connectionState=[" + csStr + "] user[LWN]=[" + u.isLogged + " " + u.isWaitingForAuth + " " + u.isNotLoggedIn + "]")

        runOnUiThread(Runnable {
            val controllerManager = IntegraApp.getControllerManager()

            when (cms) {
                ICommunicationController.State.STARTED -> {
                    // Only a STARTED controller looks at the connection state; a null connection
                    // state matches no branch and does nothing.
                    when (state.connectionState?.state) {
                        EthmThread.State.CONNECTING -> {
                            onConnecting()
                        }

                        EthmThread.State.CONNECTED -> {
                            // Both user flags must agree before the login dialog is requested, so
                            // a user who is still waiting for authorization is not prompted again.
                            if (!state.user.isLogged && state.user.isNotLoggedIn) {
                                AuthHelper.doLoginOnce(TAG, supportFragmentManager)
                            }
                        }

                        // Passing null to the adapter clears the LEDs while the link is unusable,
                        // but the adapter is kept so a reconnect can reuse the views.
                        EthmThread.State.ERROR, EthmThread.State.BUSY, EthmThread.State.INCORRECT_KEY -> {
                            if (ledsAdapter != null) {
                                ledsAdapter!!.ledsChange(null)
                            }
                        }

                        EthmThread.State.FINISHED -> {
                            // A finished connection stops the whole controller manager, which
                            // should later report STOPPED and reach
                            // onCommunicationControllerManagerStopped.
                            controllerManager.stop()
                            actionBarManager.refresh()
                            if (ledsAdapter != null) {
                                ledsAdapter!!.ledsChange(null)
                            }
                        }

                        else -> {}
                    }
                }
                ICommunicationController.State.STOPPED -> {
                    // Detaches and destroys the LED adapter; the field itself stays set until the
                    // next initLedAdapter replaces it.
                    onCommunicationControllerManagerStopped()
                }
            }
        })
    }

    /**
     * The language check runs before super.onCreate so resources are resolved in the chosen locale
     * from the first inflation.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        Localization.assureCorrectAppLanguage(this)

        permissionsHelper = PermissionsHelper(this)

        val profilesModel = IntegraApp.getInstance().profilesModel
        if (!profilesModel.isProfileStoreLoaded) {
            // Without a loaded profile store this screen cannot work, so it hands off to the login
            // screen and passes this class and the original extras, letting the login flow reopen
            // MainActivity with the same request.
            startActivity(Intent(this, LoginActivity::class.java).putExtra(
                LoginActivity.Extra.CALL_ME_ON_FINISH, MainActivity::class.java)
                .putExtra(LoginActivity.Extra.CALL_ME_ON_FINISH_ARGS, intent.extras))
            finish()
            // super.onCreate must still be called before returning, and null is passed so no saved
            // fragment state is restored into an activity that is already finishing.
            super.onCreate(null)
            return
        }
        super.onCreate(savedInstanceState)
        Debug.i("onCreate(), savedInstanceState: $savedInstanceState")
        setContentView(R.layout.activity_main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // ActionBarManager does not hold the activity. It gets functions to read and set the
        // support action bar, to read currentView and to call selectView, so it always sees the
        // current view rather than a copy.
        actionBarManager = ActionBarManager(toolbar, supportFragmentManager, {supportActionBar!!}, {this.setSupportActionBar(it)}, {currentView}) {
            selectView(it!!)
        }

        // odnosniki do views znacznikow statusu
        this.ledViews = arrayOf<Led>(
            findViewById(R.id.ledAlarm),
            findViewById(R.id.ledTrouble),
            findViewById(R.id.ledService),
            findViewById(R.id.ledArm)
        )

        if (savedInstanceState != null) {
            // Restored with the same keys written in onSaveInstanceState; the toolbar mode is cast
            // without a null check, so it must have been saved whenever the view was.
            currentView = savedInstanceState.getSerializable(PROP_APPVIEW) as AppView?
            actionBarManager.toolBarMode = savedInstanceState.getSerializable(PROP_TOOLBAR_MODE) as ActionBarManager.ToolBarMode
            // A missing saved view falls back to SYSTEMS, for example after recreation before any
            // view was chosen.
            selectView(if (currentView == null) AppView.SYSTEMS else currentView!!)
        } else {
            // A fresh start decides its first screen only from the launching intent's extras; with
            // no ACTION extra no view is selected here.
            onIntentData(intent.extras)
        }
    }


    /**
     * Hides the soft keyboard when a touch lands outside the focused field.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // klawiatura zostaje gdy ktos wybierze do edycji pole, a potem dotknie obok

        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view is EditText) {
                val fr = Rect()
                view.getGlobalVisibleRect(fr)
                // A touch inside the field's visible rectangle keeps focus; any other touch clears
                // it first, so the field does not take the keyboard back at once.
                if (!fr.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
        }
        // The event is always passed on, so the touch still reaches its target view.
        return super.dispatchTouchEvent(ev)
    }


    private fun onConnecting() {
        // Resets the login-dialog flag for the new connection so AuthHelper may show the dialog
        // again.
        AuthHelper.modalLoginDialogPresented = false

        initLedAdapter()

        // zeby od razu dac info jak wyglada menu
        try {
            val controller = IntegraApp.getControllerManager().controller
            // The controller must exist here; the stored order is read under the same key that
            // onMenuItemsReordered writes.
            val properties = controller!!.dao
            val json = properties.getProperty("menu_items_order", null)
            if (json != null) {
                MenuContent.get().setMenuOrderFromJSON(json)
            }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }


        Debug.d("onConnecting(), currentView = $currentView")
        // z ekranu systemow przechodzimy do pierwszego widoku z menu
        if (currentView == AppView.SYSTEMS || currentView == null) {
            // Requires a non-empty menu order; for example, if the order starts with a tab view,
            // that view opens in TabsFragment. A view other than SYSTEMS is left alone, so after
            // rotation the user stays on the same tab.
            selectView(MenuContent.get().orderedAppViews[0])
        }
    }


    /**
     * Builds a fresh adapter for the current controller's LEDs.
     */
    private fun initLedAdapter() {
        val controllerManager = IntegraApp.getControllerManager()
        val controller = controllerManager.controller

        val controlPanel = controller!!.controlPanel
        val leds = controlPanel.leds
        if (ledsAdapter != null) {
            // The old adapter must be unregistered before it is destroyed, otherwise the LED model
            // would keep calling a dead adapter.
            leds!!.removeLedsChangeListener(ledsAdapter!!)
            ledsAdapter!!.destroy()
        }
        ledsAdapter = LedAdapter(ledViews, leds)
        leds!!.addLedsChangeListener(ledsAdapter!!)
        // The current state is pushed once by hand, so the LED views show it at once instead of
        // waiting for the next change event.
        val event = LedsEvent(leds, leds.state)
        ledsAdapter!!.ledsChange(event)
    }


    private fun onCommunicationControllerManagerStopped() {
        if (ledsAdapter != null) {
            // Each link is null-checked because the manager may already have dropped the
            // controller or its panel when STOPPED arrives; the adapter is destroyed in any case.
            val controller = IntegraApp.getControllerManager().controller
            if (controller != null) {
                val controlPanel = controller.controlPanel
                if (controlPanel != null) {
                    val leds = controlPanel.leds
                    leds?.removeLedsChangeListener(ledsAdapter!!)
                }
            }
            ledsAdapter!!.destroy()
        }
    }


    /**
     * Extras of an intent that reaches this already running activity are handled like the launch
     * extras in onCreate.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            onIntentData(intent.extras)
        }
    }

    /**
     * Values of the ACTION extra, matched by name in onIntentData.
     */
    public enum class Action {
        SYSTEMS_VIEW,
        CONNECT_SOME_PROFILE,
        @Suppress("unused")
        ON_SYSTEM_NOTIFICATION,
    }

    /**
     * The ACTION string must equal an Action name exactly, since valueOf throws for any other
     * text. Listeners are registered before acting, so state changes caused by the connection
     * below reach this activity.
     */
    private fun onIntentData(bundle: Bundle?) {
        if (bundle != null) {
            val action = bundle.getString(ACTION)
            if (action != null) {
                val actionEnum = Action.valueOf(action)
                Debug.d("onIntentData(): action = " + actionEnum.name)
                registerListeners()
                when (actionEnum) {
                    Action.SYSTEMS_VIEW -> {
                        // A running controller goes straight to onConnecting, which leaves SYSTEMS
                        // for the first menu view; otherwise the profile list is shown.
                        if (IntegraApp.getControllerManager().isStarted()) {
                            onConnecting()
                        } else {
                            selectView(AppView.SYSTEMS)
                        }
                    }
                    Action.CONNECT_SOME_PROFILE -> {
                        try {
                            if (IntegraApp.getInstance().profilesModel.isProfileStoreLoaded) {
                                val id = bundle.getInt(LOCAL_ID)
                                val controller = IntegraApp.getControllerManager().controller
                                if (controller != null) {
                                    val profile = controller.profile
                                    if (profile != null) {
                                        // Asking for the profile that is already connected only
                                        // refreshes the screen and does not reconnect.
                                        if (id == profile.localId) {
                                            Debug.v("Already connected to profile with id=$id, currentView=$currentView")
                                            onConnecting()
                                            return
                                        }
                                    }
                                }

                                // wybrano inna centrale niz do tej pory byla
                                val mProfile = IntegraApp.getInstance().profilesModel.getProfiles()[id]
                                if (mProfile != null) {
                                    // Stop the current link and show SYSTEMS first, then start the
                                    // new connection, whose progress arrives through the listeners
                                    // registered above.
                                    disconnect()
                                    tryConnect(mProfile)
                                } else {
                                    Toast.makeText(this@MainActivity, R.string.Main_NieZnalezionoCentrali, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (ignored: IllegalArgumentException) {
                        }
                    }
                    Action.ON_SYSTEM_NOTIFICATION -> {
                    }
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home button's meaning follows the toolbar mode: it opens settings on the
                // systems screen, disconnects on a panel view and goes back on a stacked or
                // settings screen.
                when (actionBarManager.toolBarMode) {
                ActionBarManager.ToolBarMode.SETTINGS -> {
                    selectView(AppView.SETTINGS)
                }
                ActionBarManager.ToolBarMode.DISCONNECT -> {
                    disconnect()
                    // The review prompt is offered only after a disconnect the user asked for.
                    ReviewUtils.maybeRequestReviewFlow(this)
                }
                ActionBarManager.ToolBarMode.BACK -> {
                    onBackPressed()
                }
            }
            return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }


    /**
     * Rozlaczenie z centrala i powrot do ekranu wyboru centrali
     */
    private fun disconnect() {
        // Stops the controller, whose STOPPED state then tears down the LED adapter through the
        // listener.
        IntegraApp.getControllerManager().stop()
        selectView(AppView.SYSTEMS)
    }


    /**
     * Polaczenie z profilem
     *
     * @param profile profil
     */
    private fun tryConnect(profile: Profile) {
        val s = profile.name
        Log.d(TAG, "tryConnect(): " + s)
        val controllerManager = IntegraApp.getControllerManager()
        // An already running manager is stopped first, so only one connection is in progress.
        if (controllerManager.isStarted()) {
            controllerManager.stop()
        }

        controllerManager.startConnecting(profile.localId)
    }


    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Settings always returns to SYSTEMS, even if settings was opened from a panel view.
        if (currentView == AppView.SETTINGS) {
            selectView(AppView.SYSTEMS)
        } else {
            val fm = supportFragmentManager
            if (fm.backStackEntryCount >= 1) {
                fm.popBackStack()
                fm.executePendingTransactions()
                // executePendingTransactions makes the count reflect the pop, e.g. 2 entries ->
                // pop -> 1 left -> BACK; 1 -> 0 left -> DISCONNECT.
                actionBarManager.toolBarMode = if (fm.backStackEntryCount > 0) ActionBarManager.ToolBarMode.BACK else ActionBarManager.ToolBarMode.DISCONNECT
                return
            }

            // jezeli Fragment podpiety pod content jest obslugiwane OnBackPressed, to wywolujemy
            val f = supportFragmentManager.findFragmentById(R.id.content)
            // The fragment in the content area may consume the back press; returning true ends the
            // handling here.
            if (f is OnBackPressed) {
                if ((f as OnBackPressed).onBackPressed()) {
                    return
                }
            }


            // With no connection, back leaves the app: the profile store is closed and the
            // settings store is released before finishing.
            if (!IntegraApp.getControllerManager().isStarted()) {
                IntegraApp.getInstance().profilesModel.close()
                SettingsStore.forgetItself()
                finish()
            } else {
                // drugie nacisniecie w ciagu 2,5 s rozlacza z centrala
                if (backButtonPressedOnce) {
                    // The pending reset message is removed, so it cannot clear the flag of a later
                    // first press.
                    IntegraApp.getInstance().mainHandler.removeMessages(MESSAGE_BACK_ID, this)
                    backButtonPressedOnce = false
                    disconnect()
                } else {
                    backButtonPressedOnce = true
                    val self = this
                    // the pending reset carries what = MESSAGE_BACK_ID and this activity as obj so
                    // removeMessages above can cancel it alone; otherwise it could clear the flag
                    // after a later first press.
                    val message = Message.obtain(IntegraApp.getInstance().mainHandler, Runnable {
                        self.backButtonPressedOnce = false
                    })
                    message.what = MESSAGE_BACK_ID
                    message.obj = self
                    // The 2500 ms delay sets the window in which a second press disconnects.
                    IntegraApp.getInstance().mainHandler.sendMessageDelayed(message, 2500)

                    Toast.makeText(this@MainActivity, R.string.NacisnijWsteczPonownieByRozlaczyc, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * Maps a view to its toolbar mode and host fragment: SYSTEMS uses SystemsFragment with a
     * settings button, SETTINGS uses SettingsFragment with a back button, and every panel view
     * shares TabsFragment with a disconnect button.
     */
    override fun selectView(newView: AppView) {
        Debug.d("selectView: " + newView.name)
        currentView = newView

        val mode: ActionBarManager.ToolBarMode
        val fragmentClass: Class<*>

        when (newView) {
            AppView.SYSTEMS -> {
                mode = ActionBarManager.ToolBarMode.SETTINGS
                fragmentClass = SystemsFragment::class.java
            }
            AppView.SETTINGS -> {
                mode = ActionBarManager.ToolBarMode.BACK
                fragmentClass = SettingsFragment::class.java
            }
            else -> {
                mode = ActionBarManager.ToolBarMode.DISCONNECT
                fragmentClass = TabsFragment::class.java
            }
        }

        actionBarManager.refresh()
        actionBarManager.toolBarMode = mode
        // Fragments are tagged with their class name in displayFragment, so an existing host is
        // reused. For example, moving between two panel views keeps one TabsFragment and only
        // switches its tab.
        var fragment = supportFragmentManager.findFragmentByTag(fragmentClass.name)
        if (fragment != null) {
            if (fragment is MultipleAppView) {
                (fragment as MultipleAppView).selectView(newView)
            }
        } else {
            // A new host is made by reflection and needs a public no-argument constructor; only
            // TabsFragment is told its starting view through arguments.
            fragment = fragmentClass.newInstance() as Fragment
            if (fragment is TabsFragment) {
                val args = Bundle()
                args.putSerializable("arg_selectedview", newView)
                fragment.arguments = args
            }
            // The fragment is shown without a back stack entry, so switching views drops any
            // stacked screens.
            displayFragment(fragment, false)
        }

        AnalyticsUtils.setCurrentScreen(this, newView.name, null)
    }


    /**
     * Public entry for fragments that open sub-screens.
     */
    override fun displayFragment(fragment: Fragment, addToBackStack: Boolean) {
        val fm = supportFragmentManager

        if (!addToBackStack) {
            // A root screen first pops every stacked entry immediately, so back cannot return into
            // a screen that belonged to the previous view.
            while (fm.backStackEntryCount > 0) {
                fm.popBackStackImmediate()
            }
        }

        val ft = fm.beginTransaction()
                .replace(R.id.content, fragment, fragment.javaClass.name)
        if (addToBackStack) {
            ft.addToBackStack(fragment.javaClass.name)
        }
        ft.commit()
        // Running the transaction now makes the fragment findable by tag right away, which a quick
        // second selectView relies on.
        fm.executePendingTransactions()
        if (addToBackStack) {
            // A stacked screen always shows a back button; onBackPressed restores DISCONNECT when
            // the stack empties again.
            actionBarManager.toolBarMode = ActionBarManager.ToolBarMode.BACK
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        // Both values are Serializable enums read back in onCreate under the same keys.
        outState.putSerializable(PROP_APPVIEW, currentView)
        outState.putSerializable(PROP_TOOLBAR_MODE, actionBarManager.toolBarMode)
        super.onSaveInstanceState(outState)
    }


    override fun onResume() {
        Localization.assureCorrectAppLanguage(this)

        super.onResume()
        Debug.d("onResume()")
        // Listeners are attached on each resume because onPause removes them.
        registerListeners()

        actionBarManager.onResume()
    }


    /**
     * A controller that does not exist yet is covered by controllerChangedListener, which attaches
     * the listeners once the manager creates one.
     */
    private fun registerListeners() {
        Debug.d("registerListeners()")
        val controller = IntegraApp.getControllerManager().controller
        if (controller != null) {
            controller.addStateListener(controllerStateListener)
            controller.systemRefresher.stateManager.addChangeListener(stateListener)
        }
        IntegraApp.getControllerManager().addControllerChangedListener(controllerChangedListener)
    }


    override fun onPause() {
        actionBarManager.onPause()

        // Removing the change listener first keeps a controller created during pause from getting
        // new listeners that nothing would remove.
        IntegraApp.getControllerManager().removeControllerChangedListener(controllerChangedListener)
        val controller = IntegraApp.getControllerManager().controller
        if (controller != null) {
            controller.systemRefresher.stateManager.removeChangeListener(stateListener)
            controller.removeStateListener(controllerStateListener)
        }

        super.onPause()
    }


    override fun onDestroy() {
        Debug.v("onDestroy()")
        super.onDestroy()
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The helper returns true when it handled the request code; only other codes go to the
        // superclass.
        if (!permissionsHelper.onRequestPermissionsResult(requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Updates the shared menu model, stores its JSON under the key read in onConnecting so the
     * order survives reconnects, and passes the change to the content fragment if it also listens.
     */
    override fun onMenuItemsReordered(menuElements: List<MenuElement?>) {
        MenuContent.get().onMenuItemsReordered(menuElements)
        try {
            val controller = IntegraApp.getControllerManager().controller
            val properties = controller!!.dao
            val json = MenuContent.get().menuOrderJSON
            properties.setProperty("menu_items_order", json)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        val fragment = supportFragmentManager.findFragmentById(R.id.content)
        if (fragment is MenuItemsReorderedCallback) {
            fragment.onMenuItemsReordered(menuElements)
        }
    }

    companion object{
        /**
         * Intent extra keys read in onIntentData: ACTION holds an Action name and LOCAL_ID holds
         * the profile's local id.
         */
        const val ACTION: String = "action"
        const val LOCAL_ID: String = "localId"
        /**
         * Used as the what field of the delayed back-press reset, together with the activity as
         * obj, so removeMessages matches only that message.
         */
        private const val MESSAGE_BACK_ID = 0
        private val TAG = MainActivity::class.java.simpleName
        private const val PROP_APPVIEW = "appview"
        private const val PROP_TOOLBAR_MODE = "toolbar_mode"
    }
}
