package pl.bralelix.android.mobilekpd2.users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.integra.model.UserModel;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    private LoggedIn app;

    @Before
    public void logIn() throws Exception {
        app = LoggedIn.start();
    }

    @After
    public void endProcess() {
        app.stop();
    }

    @Test
    public void listsCreatesRefusesAndDeletesUsers() throws Exception {
        app.main.selectView(AppView.USERS);
        waitFor(() -> app.shown().contains("Guest|"));
        assertTrue(app.shown().contains("Owner|"));

        createUser("Carol", "4321");
        waitFor(() -> app.shown().contains("Carol|")); // the saved name, at once
        assertEquals("The user has been created", ShadowToast.getTextOfLatestToast());

        createUser("Dave", "5678"); // Guest's code
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Wrong code"));
        assertTrue(!app.shown().contains("Dave|"));

        app.click("Carol"); // the editor reads the user, then deletes it
        waitFor(() -> editor() != null && editor().getView() != null && SettingsTest.texts(editor().getView()).contains("Normal"));
        editor().getView().findViewById(R.id.deleteUser).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> editor() == null && !app.shown().contains("Carol|"));
        assertEquals("The user has been deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownUserStaysListedWhenASearchIsSetBeforeTheListIsLaidOut() throws Exception {
        app.main.selectView(AppView.USERS);
        View users = app.fragment(UsersFragment.class.getName()).getView();
        ((EditText) users.findViewById(R.id.searchInput)).setText("Gu"); // as a search the screen restores
        androidx.recyclerview.widget.RecyclerView list = users.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0); // the groups' first layout
        assertTrue(app.shown().contains("You|Owner|")); // the own user's group is not filtered
    }

    @Test
    public void changesOwnCodeAndTheNewOneLogsIn() throws Exception {
        app.main.selectView(AppView.USERS);
        app.click("Owner"); // the own row: its codes
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_change_password).performClick();
        androidx.appcompat.app.AlertDialog input = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) LoggedIn.find(input.getWindow().getDecorView(), EditText.class::isInstance)).setText("2468");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "The code has been changed".equals(ShadowToast.getTextOfLatestToast()));

        app.click(app.main.getString(R.string.HamburgerMenu_More));
        app.click(app.main.getString(R.string.Control_Panel_Info));
        app.click(app.main.getString(R.string.Auth_Wyloguj));
        Supplier<UserModel.LoggedUser> user = () -> IntegraApp.getControllerManager().getController().getControlPanel().getUser();
        waitFor(() -> !user.get().isLogged());
        app.click(app.main.getString(R.string.Auth_Zaloguj));
        waitFor(() -> app.fragment("AuthorizationDialogFrag") != null && app.fragment("AuthorizationDialogFrag").getView() != null);
        app.enterCode("1234");
        waitFor(() -> "Wrong code [Code: 0x05]".equals(user.get().getErrorMessage()));
        int delete = R.id.keypad_key_delete;
        LoggedIn.press(app.fragment("AuthorizationDialogFrag").getView(), delete, delete, delete, delete);
        app.enterCode("2468");
        waitFor(() -> user.get().isLogged());
    }

    @Test
    public void clearingTheTimeOfATemporaryUserKeepsItsTime() throws Exception {
        openNewUserEditor();
        View editor = editor().getView();
        pickType(editor, UserModel.Type.TEMPORARY);
        String oneDay = "1 " + app.main.getString(R.string.days);
        waitFor(() -> SettingsTest.texts(editor).contains(oneDay));

        type(editor.findViewById(R.id.userTime), ""); // the field cleared, then OK

        assertTrue(editor() != null);
        assertTrue(SettingsTest.texts(editor).contains(oneDay));
    }

    @Test
    public void createsAScheduledUserWithTimeAndSchemeInTheOrderAChangeSends() throws Exception {
        openNewUserEditor();
        type(editor().getView().findViewById(R.id.userName), "Night");
        type(editor().getView().findViewById(R.id.userPassword), "4321");
        saveScheduled(5, 3);
        waitFor(() -> app.shown().contains("Night|"));
        int[] created = timeFields(3);

        app.click("Night"); // the editor reads the user, then the same time and scheme are saved
        waitFor(() -> editor() != null && editor().getView() != null
                && SettingsTest.texts(editor().getView()).contains(app.main.getString(R.string.UserTypeScheduled)));
        saveScheduled(5, 3);
        waitFor(() -> "The user has been updated".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(created, timeFields(3));
    }

    /** The users list's add button: the editor of a new user. */
    private void openNewUserEditor() throws Exception {
        app.main.selectView(AppView.USERS);
        waitFor(() -> app.shown().contains("Guest|"));
        app.main.findViewById(R.id.fab).performClick();
        waitFor(() -> editor() != null && editor().getView() != null);
    }

    /** The editor's type row, then the type picked from its list. */
    private void pickType(View editor, UserModel.Type type) throws Exception {
        editor.findViewById(R.id.userType).performClick();
        waitFor(() -> app.fragment("ItemPicker") != null
                && ((androidx.fragment.app.DialogFragment) app.fragment("ItemPicker")).getDialog() != null);
        ((androidx.appcompat.app.AlertDialog) ((androidx.fragment.app.DialogFragment) app.fragment("ItemPicker")).getDialog())
                .getListView().performItemClick(null, type.ordinal(), type.ordinal());
    }

    /** In the open editor: the scheduled type, then the time and the scheme, saved. */
    private void saveScheduled(int time, int scheme) throws Exception {
        View editor = editor().getView();
        pickType(editor, UserModel.Type.SCHEDULED);
        type(editor.findViewById(R.id.userTime), String.valueOf(time));
        type(editor.findViewById(R.id.userScheme), String.valueOf(scheme));
        editor.findViewById(R.id.bt_save).performClick();
        waitFor(() -> editor() == null);
    }

    /** The time and time count bytes the stand-in took from the last create or change of the user. */
    private int[] timeFields(int number) throws Exception {
        for (Object u : (java.util.List<?>) field(app.panel.getPanel(), "users")) {
            if ((int) field(u, "number") == number) return new int[] {(int) field(u, "time"), (int) field(u, "timeCnt")};
        }
        throw new AssertionError("no user " + number);
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private androidx.fragment.app.Fragment editor() {
        return app.fragment("UserEditorDialogFragment");
    }

    /** Opens the new-user editor with the button, types the name and the code and saves. */
    private void createUser(String name, String code) throws Exception {
        app.main.findViewById(R.id.fab).performClick();
        waitFor(() -> editor() != null && editor().getView() != null);
        View editor = editor().getView();
        type(editor.findViewById(R.id.userName), name);
        type(editor.findViewById(R.id.userPassword), code);
        editor.findViewById(R.id.bt_save).performClick();
        waitFor(() -> editor() == null);
    }

    /** Opens the field's input dialog, types the text and accepts it. */
    private void type(View field, String text) throws Exception {
        field.performClick();
        androidx.appcompat.app.AlertDialog input = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) LoggedIn.find(input.getWindow().getDecorView(), EditText.class::isInstance)).setText(text);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !input.isShowing()); // the dialog hands the click on through a message
    }

}
