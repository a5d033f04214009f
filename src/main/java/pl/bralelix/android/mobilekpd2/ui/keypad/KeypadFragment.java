/*
 * An Android fragment that shows an alarm control panel's two display lines and four status LEDs,
 * and turns on-screen key presses into commands queued on the communication controller's task
 * list. onAttach picks the views manager, vibrator and helper. onCreateView then builds the macros
 * presenter, display lines, buttons and LEDs. onViewCreated registers display and LED listeners,
 * and onDestroyView removes them. Outside terminal mode, digits build up in a password buffer
 * shown as asterisks, and the next hash, star or arrow key sends it as a password or quick-key
 * command. Choosing the macros view opens a macro list activity whose result goes back to the
 * presenter.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.MessageFormat;

import pl.bralelix.android.mobilekpd2.ActivityCallbacks;
import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.activities.MacroListActivity;
import pl.bralelix.android.mobilekpd2.adapters.LedAdapter;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.application.IViewsManager;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController;
import pl.bralelix.android.mobilekpd2.fragments.ControllerFragment;
import pl.bralelix.android.mobilekpd2.pro.fragments.FragmentHelper;
import pl.bralelix.android.mobilekpd2.ui.keypad.macros.EthmMacrosView;
import pl.bralelix.android.mobilekpd2.ui.keypad.macros.IMacrosView;
import pl.bralelix.android.mobilekpd2.ui.keypad.macros.IntGsmMacrosView;
import pl.bralelix.android.mobilekpd2.ui.keypad.macros.MacrosLayout;
import pl.bralelix.android.mobilekpd2.ui.keypad.macros.MacrosPresenter;
import pl.bralelix.android.mobilekpd2.ui.keypad.macros.SelectedMacroGroup;
import pl.bralelix.android.mobilekpd2.views.ButtonEx;
import pl.bralelix.android.mobilekpd2.views.DisplayView;
import pl.bralelix.android.mobilekpd2.views.Led;
import pl.bralelix.integra.command.MNAsci;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.command.MNEndOfLetter;
import pl.bralelix.integra.command.MNKey;
import pl.bralelix.integra.command.MNPass;
import pl.bralelix.integra.events.LedsEvent;
import pl.bralelix.integra.model.CommunicationModuleType;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.Display;
import pl.bralelix.integra.model.ICommunicationModuleInfo;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.AbstractTask.MNCommandTask;
import pl.bralelix.integra.tasks.TaskSource;
import pl.bralelix.integra.tasks.ToDoTasks;

public class KeypadFragment extends ControllerFragment implements TaskSource, IViewTransitionExecutor {
    private static final String TAG = KeypadFragment.class.getName();

    /**
     * Request codes for startActivityForResult. onActivityResult matches results against them.
     */
    private class RequestCode {
        static final int MACRO_ACTION = 0;
    }

    /**
     * Digits typed so far outside terminal mode, empty when nothing is pending. It is cleared
     * after any function key and when it grows past 16 characters.
     */
    protected String password = "";
    private IVibratorModel vibrator;
    private IViewsManager viewsManager;
    private FragmentHelper fragmentHelper;
    /**
     * Called on display changes. The event may be null, which only skips the log line. It needs
     * fragmentHelper from onAttach and posts refreshDisplay to the UI thread, and refreshDisplay
     * posts its view update again.
     */
    private final Display.DisplayPropertyChangeListener displayListener = event -> {
        if (event != null) {
            Log.v(TAG, MessageFormat.format("oldValue: {0}\nnewValue: {1}", event.getOldValue(), event.getNewValue()));
        }
        fragmentHelper.runOnUiThread(() -> refreshDisplay());
    };
    private DisplayView lineA, lineB;
    private MacrosPresenter macrosPresenter;
    /**
     * An empty placeholder, so onDestroyView, initLeds and onStateChanged always have an adapter.
     * initLeds replaces it with one bound to the real LEDs.
     */
    private LedAdapter ledsAdapter = new LedAdapter(new Led[]{}, new ControlPanelModel.Leds());
    /**
     * Shared with the macros presenter. onViewTransition reads it to tell the macro list which
     * group is current.
     */
    private SelectedMacroGroup selectedMacroGroup = new SelectedMacroGroup();

    @Override
    public void onAttach(Context context) {
        // The host must implement ActivityCallbacks, and this check throws before super.onAttach
        // runs if it does not.
        if (!(context instanceof ActivityCallbacks)) {
            throw new IllegalArgumentException("context has to implements ActivityCallbacks!");
        }
        super.onAttach(context);
        // Created here because displayListener and refreshDisplay both use it, and they run only
        // after attach.
        fragmentHelper = new FragmentHelper(this.getCommunicationControllerManager(), () -> getActivity());
        IntegraApp app = (IntegraApp) getActivity().getApplication();
        vibrator = app.getVibrator();
        // While the communication manager is stopped, the application's dummy views manager is
        // used instead of the live one.
        if (getCommunicationControllerManager().isStopped()) {
            viewsManager = app.getDummies().getViewsManager();
        } else {
            viewsManager = app.getViewsManager();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initMacros needs viewsManager and vibrator from onAttach. lineA and lineB must be found
        // here before onViewCreated calls refreshDisplay.
        View view = inflater.inflate(R.layout.fragment_keypad, container, false);
        initMacros(view);
        lineA = (DisplayView) view.findViewById(R.id.keypad_display_M1);
        lineB = (DisplayView) view.findViewById(R.id.keypad_display_M2);
        initButtons(view);
        initLeds(view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The current display content is painted once before the listener is added, so the screen
        // is filled even if no change event ever arrives.
        viewsManager.registerViewTransitionExecutor(this);
        refreshDisplay();
        getCommunicationControllerManager().addDisplayPropertyChangeListener(displayListener);
        getCommunicationControllerManager().addLedsChangeListener(ledsAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registrations made in onViewCreated, then releases the LED adapter, stops the
        // presenter and drops the transition executor.
        getCommunicationControllerManager().removeDisplayPropertyChangeListener(displayListener);
        getCommunicationControllerManager().removeLedsChangeListener(ledsAdapter);
        if (ledsAdapter != null) ledsAdapter.destroy();
        macrosPresenter.stop();
        viewsManager.unregisterViewTransitionExecutor(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCode.MACRO_ACTION:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing extra reads as -1. The presenter is told only when both the group
                    // and the macro index are present.
                    int grpIndex = data.getIntExtra("macrosIndex", -1);
                    int mcrIndex = data.getIntExtra("macroIndex", -1);
                    if ((grpIndex != -1) && (mcrIndex != -1)) {
                        macrosPresenter.macroSelected(grpIndex, mcrIndex);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initMacros(View view) {
        MacrosLayout mv = (MacrosLayout) view.findViewById(R.id.macros);
        IMacrosView mvp;
        // A NullPointerException anywhere in this chain (no controller, module, info or type)
        // falls back to the Ethm macros view, as does any module type other than INT_GSM.
        try {
            ICommunicationModuleInfo moduleInfo = getCommunicationControllerManager().getController().getCommunicationModule().getInfo();
            if (moduleInfo.getType().equals(CommunicationModuleType.INT_GSM_MODULE)) {
                mvp = new IntGsmMacrosView(mv);
            } else {
                mvp = new EthmMacrosView(mv);
            }
        } catch (NullPointerException e) {
            mvp = new EthmMacrosView(mv);
        }
        macrosPresenter = new MacrosPresenter(
                mvp, getCommunicationControllerManager(), viewsManager, vibrator, selectedMacroGroup);
        // The view was built before the presenter existed, so this call closes the two-way link.
        mvp.setPresenter(macrosPresenter);
    }

    private void initButtons(View v) {
        // The click and long-click listeners differ only in the longPressed flag passed to onKey.
        // Views that are not ButtonEx are ignored, and the declared IllegalAccessException is
        // swallowed.
        View.OnClickListener clickListener = view -> {
            if (view instanceof ButtonEx) {
                ButtonEx btnKey = (ButtonEx) view;
                try {
                    onKey((btnKey).getCodeKey(), (btnKey).getAsciiKey(), false);
                } catch (IllegalAccessException ignored) {
                }
            }
        };
        View.OnLongClickListener lclickListener = view -> {
            if (view instanceof ButtonEx) {
                ButtonEx btnKey = (ButtonEx) view;
                try {
                    onKey((btnKey).getCodeKey(), (btnKey).getAsciiKey(), true);
                } catch (IllegalAccessException e) {
                }
            }
            // Returning true consumes the long press, so Android does not also deliver a normal
            // click for the same touch.
            return true;
        };
        int[] keys = new int[]{
                R.id.keypad_key0,
                R.id.keypad_key1,
                R.id.keypad_key2,
                R.id.keypad_key3,
                R.id.keypad_key4,
                R.id.keypad_key5,
                R.id.keypad_key6,
                R.id.keypad_key7,
                R.id.keypad_key8,
                R.id.keypad_key9,
                R.id.keypad_key_hash,
                R.id.keypad_key_star,
                R.id.keypad_key_up,
                R.id.keypad_key_down,
                R.id.keypad_key_left,
                R.id.keypad_key_right};
        // Every id must exist in the layout. A missing one makes findViewById return null, and
        // setting the listener then throws.
        for (int id : keys) {
            View view = v.findViewById(id);
            view.setOnClickListener(clickListener);
            view.setOnLongClickListener(lclickListener);
        }
    }

    private void initLeds(View view) {
        Led[] leds = {(Led) view.findViewById(R.id.ledAlarm),
                (Led) view.findViewById(R.id.ledTrouble),
                (Led) view.findViewById(R.id.ledService),
                (Led) view.findViewById(R.id.ledArm)};
        // Releases the previous adapter (at first the empty placeholder) before binding the alarm,
        // trouble, service and arm LEDs, in that order, to the controller's LED model.
        if (ledsAdapter != null) {
            ledsAdapter.destroy();
        }
        ledsAdapter = new LedAdapter(leds, getCommunicationControllerManager().getController()
                .getControlPanel().getLeds());
    }

    /**
     * The cursor position counts across both 16-character lines. Line A gets it as is and line B
     * gets it minus 16. For example, cursor 20 is column 4 on line B, while cursor 5 gives line B
     * -11.
     */
    final void refreshDisplay() {
        final Display display = getCommunicationControllerManager().getController()
                .getControlPanel().getDisplay();
        final String a = display.getDisplayLineA();
        final String b = display.getDisplayLineB();
        Log.v(TAG, MessageFormat.format("A: {0}\nB: {1}", a, b));
        // The text is read before posting, so the UI update shows that snapshot. The cursor
        // position is read later, inside the posted block.
        fragmentHelper.runOnUiThread(() -> {
            lineA.setText(a);
            lineA.setCursorPosition(display.getCursorPosition());
            lineB.setText(b);
            lineB.setCursorPosition(display.getCursorPosition() - 16);
            lineA.refresh();
            lineB.refresh();
        });
    }

    private void setSound() {
    }

    private void onKey(int codeKey, String charButton, boolean longPressed) throws IllegalAccessException {
        sendKey(codeKey, charButton, longPressed);
    }

    /**
     * passLen is taken before the buffer changes, so a function key acts on the digits typed
     * before it. Every command goes onto the controller's task list rather than being sent
     * directly.
     */
    private void sendKey(int codeKey, String charButton, boolean longPressed) throws IllegalAccessException {
        int passLen = this.password.length();
        String strLog = "Key pressed, count: " + passLen;
        Log.i(TAG, strLog);

        MNCommand cmd = null;
        ICommunicationController comController = getCommunicationControllerManager().getController();
        ToDoTasks<AbstractTask> todoTasks = comController.getTasks();
        Display display = comController.getControlPanel().getDisplay();
        // In terminal mode the password buffer is bypassed. Codes 32 to 126 go as an ASCII
        // character, and any other code goes as a key command, long or normal.
        if (display.isTerminalMode()) {
            setSound();
            /**
             * MNC TERMINAL
             */
            if (codeKey >= 32 && codeKey <= 126) {
                byte asciiCode = (byte) codeKey;
                cmd = new MNAsci(asciiCode);
            } else {
                byte terminalKey = (byte) codeKey;
                if (longPressed) {
                    cmd = new MNKey.MNLong(terminalKey);
                } else {
                    cmd = new MNKey(terminalKey);
                }
            }
            todoTasks.add(new MNCommandTask(this, cmd, comController));
        } else {
            // Outside terminal mode a long press always sends a long-key command, even for a
            // digit, and leaves the password buffer unchanged.
            if (longPressed) {
                /**
                 * NORMAL LONG PRESS
                 */
                byte nrKod = (byte) codeKey;
                cmd = new MNKey.MNLong(nrKod);
                todoTasks.add(new MNCommandTask(this, cmd, comController));
            } else {
                // Codes 0 to 9 are digits that go into the buffer. Codes 10 to 15 are function
                // keys that act on the buffer and then clear it. Any other code does nothing.
                switch (codeKey) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        /**
                         * ADD KEY IN PASSWORD
                         */
                        addToPassword(charButton);
                        break;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                        // With an empty buffer, hash (10) and star (11) send an end-of-letter
                        // command while the display is not clear, and a plain key otherwise. These
                        // tasks are built without the controller argument. Codes 12 to 15 send a
                        // plain key.
                        if (passLen == 0) {
                            switch (codeKey) {
                                case 10:
                                    if (!display.isClear()) {
                                        MNEndOfLetter.Hash hash = new MNEndOfLetter.Hash();
                                        todoTasks.add(new MNCommandTask(this, hash));
                                    } else {
                                        MNKey btKey = new MNKey((byte) codeKey);
                                        todoTasks.add(new MNCommandTask(this, btKey));
                                    }
                                    break;
                                case 11:
                                    if (!display.isClear()) {
                                        MNEndOfLetter.Star star = new MNEndOfLetter.Star();
                                        todoTasks.add(new MNCommandTask(this, star));
                                    } else {
                                        MNKey btKey = new MNKey((byte) codeKey);
                                        todoTasks.add(new MNCommandTask(this, btKey));
                                    }
                                    break;
                                default:
                                    setSound();
                                    byte nrKod = (byte) codeKey;
                                    MNKey btKey = new MNKey(nrKod);
                                    todoTasks.add(new MNCommandTask(this, btKey, comController));
                            }
                        } else if (passLen == 1) {
                            /**
                             * QUICK KEY
                             */
                            switch (codeKey) {
                                case 10:
                                    // With one digit, hash sends it as a quick key, so "1" then
                                    // hash gives MNQuick('1'). Star sends the single digit as an S
                                    // password. The other codes set no command, and nothing is
                                    // queued for them.
                                    Character psk = password.charAt(0);
                                    cmd = new MNKey.MNQuick(psk);
                                    break;
                                case 11:
                                    String psS = password;
                                    cmd = new MNPass.MNPassS(psS);
                                    break;
                                case 12:
                                case 13:
                                case 14:
                                case 15:
                                    setSound();
                                    break;
                                default:
                                    break;
                            }
                            if (cmd != null)
                                todoTasks.add(new MNCommandTask(this, cmd, comController));
                        } else {
                            /**
                             * AFTER 2 KEYPAD BUTTONS
                             */
                            setSound();
                            // With two or more digits, each of codes 10 to 15 wraps the whole
                            // buffer in its own password command. For example, "1234" then code 10
                            // gives MNPassH("1234"). The outer case limits codeKey to 10 to 15, so
                            // cmd is always set here.
                            String ps = "";
                            switch (codeKey) {
                                case 10:
                                    ps = this.password;
                                    cmd = new MNPass.MNPassH(ps);
                                    break;
                                case 11:
                                    ps = this.password;
                                    cmd = new MNPass.MNPassS(ps);
                                    break;
                                case 12:
                                    ps = this.password;
                                    cmd = new MNPass.MNPassU(ps);
                                    break;
                                case 13:
                                    ps = this.password;
                                    cmd = new MNPass.MNPassL(ps);
                                    break;
                                case 14:
                                    ps = this.password;
                                    cmd = new MNPass.MNPassR(ps);
                                    break;
                                case 15:
                                    ps = this.password;
                                    cmd = new MNPass.MNPassD(ps);
                                    break;
                                default:
                                    break;
                            }
                            todoTasks.add(new MNCommandTask(this, cmd, comController));
                        }
                        /**
                         * CLEAR VARIABLES
                         */
                        this.password = "";
                        // This runs for every function key in every branch above, so the buffer
                        // and the asterisk line are wiped whether or not a command was queued.
                        display.setExtraMessageB(null);
                    // Reached by falling through from the function-key branch, and it only ends
                    // the switch.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only acts outside terminal mode. Each call adds one character, and the 17th digit resets the
     * buffer to empty rather than being kept. Line B then shows one asterisk per buffered
     * character, so "123" shows "***" and a reset shows an empty line.
     */
    private void addToPassword(String charButton) {
    /*
      * ADD KEY IN PASSWORD
	  */
        Display display = getCommunicationControllerManager().getController().getControlPanel().getDisplay();
        if (!display.isTerminalMode()) {
            if (charButton.length() == 1) {
                password += charButton;
            } else {
                // InternalError is an Error, so the IllegalAccessException handlers in the click
                // listeners do not catch it and it escapes the click.
                throw new InternalError("Invalid char button : " + charButton);
            }
            if (password.length() > 16) {
                password = "";
                setSound();
            } else {
                setSound();
            }
            StringBuilder sbStars = new StringBuilder();
            for (int i = 0; i < password.length(); i++)
                sbStars.append("*");

            getCommunicationControllerManager().getController().getControlPanel().getDisplay().setExtraMessageB(sbStars.toString());
        }
    }

    @Override
    public void onStateChanged(ICommunicationControllerManager.State state) {
        // State codes 2, 3, 4, 9, 11 and 12 pass a null event to blank the LEDs. Code 5 pushes the
        // model's current LED state to them. Every other state leaves them alone.
        switch (state.getStateInt()) {
            case 2:
            case 3:
            case 4:
            case 9:
            case 11:
            case 12:
                ledsAdapter.ledsChange(null);
                break;
            case 5:
                ControlPanelModel.Leds leds = getCommunicationControllerManager().getController().getControlPanel().getLeds();
                ledsAdapter.ledsChange(new LedsEvent(leds, leds.getState()));
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewTransition(AppView oldViewType, AppView newViewType) {
        // Only a switch to the MACROS view acts. It opens the macro list with the current group
        // under "macrosIndex", and the chosen group and macro come back in onActivityResult under
        // the request code MACRO_ACTION.
        if (newViewType.equals(AppView.MACROS)) {
            startActivityForResult(
                    new Intent(getActivity(), MacroListActivity.class)
                            .putExtra("macrosIndex", selectedMacroGroup.get()), RequestCode.MACRO_ACTION
            );
        }
    }
}
