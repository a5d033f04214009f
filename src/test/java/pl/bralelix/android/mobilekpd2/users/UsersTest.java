package pl.bralelix.android.mobilekpd2.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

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
    public void listsCreatesAndRefusesUsers() throws Exception {
        app.main.selectView(AppView.USERS);
        waitFor(() -> app.shown().contains("Guest|"));
        assertTrue(app.shown().contains("Owner|"));

        createUser("4321");
        waitFor(() -> app.shown().contains("User 3|"));
        assertEquals("The user has been created", ShadowToast.getTextOfLatestToast());

        createUser("5678"); // Guest's code
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Wrong code"));
        assertTrue(!app.shown().contains("User 4|"));
    }

    /** Opens the new-user editor with the button, types the code and saves. */
    private void createUser(String code) throws Exception {
        app.main.findViewById(R.id.fab).performClick();
        waitFor(() -> app.fragment("UserEditorDialogFragment") != null && app.fragment("UserEditorDialogFragment").getView() != null);
        View editor = app.fragment("UserEditorDialogFragment").getView();
        editor.findViewById(R.id.userPassword).performClick();
        androidx.appcompat.app.AlertDialog input = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        editText(input.getWindow().getDecorView()).setText(code);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor.findViewById(R.id.bt_save).performClick();
        waitFor(() -> app.fragment("UserEditorDialogFragment") == null);
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

}
