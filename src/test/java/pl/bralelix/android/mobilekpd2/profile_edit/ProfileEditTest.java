/*
 * Tests the profile editor and the systems list with no connection to a panel. Profiles are made
 * by filling the editor's fields, found through the hint of their TextInputLayout, and approving
 * from the menu. They are reopened through the context menu of their row in MainActivity's list.
 * Before each test the settings and profile stores are dropped and loaded again, so each test
 * starts with no profiles. Almost every UI step is followed by idle, so the dialogs, popups and
 * started activities it looks for exist. The class runs on a 480 by 2000 dp screen.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.activities.FileChooserActivity;
import pl.bralelix.android.mobilekpd2.activities.ProfileEditActivity;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.cameras.CameraActivity;
import pl.bralelix.android.mobilekpd2.qr_code.ScanningQrCodeActivity;
import pl.bralelix.android.mobilekpd2.services.MessagingService;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import stubs.panel.Panel;
import stubs.push.PushStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ProfileEditTest {
    static {
        // Installed once when the class loads, before any test builds an activity.
        stubs.AndroidKeyStoreProvider.install();
    }

    private IntegraApp app;

    @Before
    public void freshStores() {
        // The stores are process-wide singletons: each test reads its own (empty) files again.
        SettingsStore.forgetItself();
        // The Robolectric application, cast to IntegraApp for its profiles model.
        app = (IntegraApp) RuntimeEnvironment.getApplication();
        app.getProfilesModel().close();
        // After close, asking for the model again makes it read its files anew.
        app.getProfilesModel();
        // The push token comes from Google's messaging service, which is not reachable here.
        MessagingService.setToken("test-token");
    }

    @Test
    public void editedAddressIsSavedAndShownFromTheSystemsList() {
        // The first profile is made through a fresh editor; createDirectProfile also asserts that
        // exactly one profile is stored.
        createDirectProfile("Home", "192.168.1.10");
        MainActivity main = openSystemsList();
        Activity editor = openFromContextMenu(main, "Home", R.id.menuItemEdit);
        // The field is found by the hint of its TextInputLayout, so the test does not depend on
        // view ids.
        field(editor, R.string.EdycjaProfilu_Adres).setText("10.0.0.7");
        approve(editor);

        MainActivity again = openSystemsList();
        // After the edit, the list still shows Home in its first row.
        assertEquals("Home", rowName(again, 0));
        Activity reopened = openFromContextMenu(again, "Home", R.id.menuItemEdit);
        assertEquals("10.0.0.7", field(reopened, R.string.EdycjaProfilu_Adres).getText().toString());
    }

    @Test
    public void emptyAddressIsRefused() {
        Activity editor = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        field(editor, R.string.EdycjaProfilu_Nazwa).setText("Home");
        chooseDirectConnection(editor);
        field(editor, R.string.EdycjaProfilu_Adres).setText("");
        // An empty address must be refused with the R.string.EdycjaProfilu_NiepoprawneDane toast,
        // no stored profile and the editor still open.
        approve(editor);
        assertEquals(editor.getString(R.string.EdycjaProfilu_NiepoprawneDane), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getProfilesModel().getProfiles().isEmpty());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void qrCodeTextFillsTheConnectionSettings() {
        Activity editor = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        // The menu item opens a dialog; its first list item must start ScanningQrCodeActivity for
        // result.
        shadowOf(editor).clickMenuItem(R.id.qrCode);
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        Intent scan = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ScanningQrCodeActivity.class.getName(), scan.getComponent().getClassName());
        String text = "{\"name\":\"Office\",\"mac\":\"00:1b:9c:0a:0b:0c\",\"id\":\"0123456789abcdef\",\"key\":\"secret\"}";
        // The scan result goes back as RESULT_OK with the JSON text in EXTRA_SCAN_RESULT.
        shadowOf(editor).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanningQrCodeActivity.EXTRA_SCAN_RESULT, text));
        idle();
        assertEquals("Office", field(editor, R.string.EdycjaProfilu_Nazwa).getText().toString());
        // The MAC field is compared with colons removed and in lower case, so any separator or
        // case it is shown with passes.
        assertEquals("001b9c0a0b0c", field(editor, R.string.EdycjaProfilu_MacAdres).getText().toString().replace(":", "").toLowerCase());
        // The id field shows the string R.string.EdycjaProfilu_UkryteId instead of the scanned id.
        assertEquals(editor.getString(R.string.EdycjaProfilu_UkryteId), field(editor, R.string.EdycjaProfilu_Id).getText().toString());
        // the QR code holds no language: the draft's (the default locale's, English) stays
        assertTrue(find(editor.findViewById(R.id.mainLayout), v -> v instanceof TextView && "English".contentEquals(((TextView) v).getText())) != null);
    }

    @Test
    @Config(qualifiers = "+sl-rSI")
    public void aNewSystemOnASlovenianDeviceTakesTheSlovenianLanguage() {
        Activity editor = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        assertTrue(find(editor.findViewById(R.id.mainLayout), v -> v instanceof TextView && "Slovenian".contentEquals(((TextView) v).getText())) != null);
    }

    @Test
    public void addedCameraIsKeptAfterRestart() {
        createDirectProfile("Home", "192.168.1.10");
        Activity editor = openFromContextMenu(openSystemsList(), "Home", R.id.menuItemEdit);
        clickRow(editor, editor.getString(R.string.EdycjaProfilu_Kamery));
        // Menu.FIRST is the menu item that opens a new camera's form in the same editor.
        shadowOf(editor).clickMenuItem(android.view.Menu.FIRST);
        idle();
        field(editor, R.string.EdycjaProfilu_Nazwa).setText("Gate");
        field(editor, R.string.EdycjaProfilu_Adres).setText("192.168.1.20");
        // camera_approve saves the camera; closing the model and reading it again then plays the
        // part of a restart.
        shadowOf(editor).clickMenuItem(R.id.camera_approve);
        idle();

        app.getProfilesModel().close();
        Profile stored = app.getProfilesModel().getProfiles().values().iterator().next();
        assertEquals(1, stored.getCameras().size());
        assertEquals("Gate", stored.getCameras().get(0).getName());
        assertEquals("192.168.1.20", stored.getCameras().get(0).getAddress());
    }

    @Test
    public void secondSystemIsAddedThroughTheSystemsListMenu() {
        createDirectProfile("Home", "192.168.1.10");
        MainActivity main = openSystemsList();
        openFromContextMenu(main, "Home", R.id.menuItemEdit); // its draft is left prepared
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menuItemAdd, 0);
        idle();
        // The editor is built from the intent the list started, so the title must be the
        // new-system string even though Home's draft was left open.
        Activity editor = Robolectric.buildActivity(ProfileEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(editor.getString(R.string.HamburgerMenu_NowySystem), ((Toolbar) editor.findViewById(R.id.toolbar)).getTitle().toString());
        field(editor, R.string.EdycjaProfilu_Nazwa).setText("Office");
        chooseDirectConnection(editor);
        field(editor, R.string.EdycjaProfilu_Adres).setText("192.168.1.11");
        approve(editor);
        MainActivity again = openSystemsList();
        assertEquals("Home", rowName(again, 0));
        // The rows keep their order: Home first, Office second.
        assertEquals("Office", rowName(again, 1));
    }

    @Test
    public void macroFileChooserOpensOnceStorageReadingIsAllowed() {
        Activity editor = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        openMacroFileChooser(editor);
        // The started component must be FileChooserActivity once openMacroFileChooser has granted
        // the permissions requested.
        assertEquals(new ComponentName(editor, FileChooserActivity.class), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent());
    }

    @Test
    public void macroFileWithAWrongPasswordLeavesTheProfilesMacroSource() throws Exception {
        createDirectProfile("Home", "192.168.1.10");
        // The macro source is read before the import, so it can be compared afterwards.
        int source = app.getProfilesModel().getProfiles().values().iterator().next().getMacroSource();
        Activity editor = openFromContextMenu(openSystemsList(), "Home", R.id.menuItemEdit);
        openMacroFileChooser(editor);
        // a macro file encoded with the password "right"
        byte[] image = Panel.macroImage(new Object[][]{{"Garden", "Garden light", new byte[]{0x75, 0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}}});
        // The file is encoded with "right", while the password dialog is given "wrong".
        SettingsStore.coding(image, "right", true);
        File file = new File(app.getCacheDir(), "home.mcr");
        Files.write(file.toPath(), image);
        // The chooser's answer uses FileChooserActivity.SELECTED as the result code and the file
        // path in SELECTED_FILE.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, FileChooserActivity.SELECTED,
                new Intent().putExtra(FileChooserActivity.SELECTED_FILE, file.getPath()));
        idle();
        androidx.appcompat.app.AlertDialog password = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.newPasswordEditText)).getText().append("wrong"); // typed into the field the dialog reads
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the wrong password the profile keeps the macro source it had.
        assertEquals(source, app.getProfilesModel().getProfiles().values().iterator().next().getMacroSource());
    }

    @Test
    public void unsavedProfilesCameraTestShowsThePanelsAddress() throws Exception {
        Activity editor = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        field(editor, R.string.EdycjaProfilu_Nazwa).setText("Home");
        chooseDirectConnection(editor);
        // The profile is not saved; the camera test must still use this typed address.
        field(editor, R.string.EdycjaProfilu_Adres).setText("panel.lan");
        clickRow(editor, editor.getString(R.string.EdycjaProfilu_Kamery));
        shadowOf(editor).clickMenuItem(android.view.Menu.FIRST);
        idle();
        field(editor, R.string.EdycjaProfilu_StrumienGlowny).setText("live");
        clickRow(editor, editor.getString(R.string.EdycjaProfilu_TestStrumienGlowny));
        Activity test = Robolectric.buildActivity(CameraActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        String shown = MessageFormat.format(test.getString(R.string.Stream), "rtsp://panel.lan:554/live");
        LoggedIn.waitFor(() -> find(test.getWindow().getDecorView(), v -> v instanceof TextView && shown.equals(((TextView) v).getText().toString())) != null);
    }

    @Test
    public void profileIsDeletedFromTheSystemsList() {
        createDirectProfile("Home", "192.168.1.10");
        MainActivity main = openSystemsList();
        openFromContextMenu(main, "Home", R.id.menuItemDelete);
        // android.R.id.button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        // The row leaves the list, and after the model is reloaded the stored profiles are empty
        // too.
        assertEquals(0, list(main).getAdapter().getItemCount());
        app.getProfilesModel().close();
        assertTrue(app.getProfilesModel().getProfiles().isEmpty());
    }

    @Test
    public void serverProfileThePushServerDoesNotKnowIsRefused() throws Exception {
        // The push server knows one MAC, id and host triple. The editor sends another MAC with the
        // same id, and the server must answer that the pair was not found.
        PushStandIn push = PushStandIn.start("127.0.0.1", 0, "001B9C010203,0123456789ABCDEF,127.0.0.1");
        push.useFromThisProcess();
        try {
            Activity editor = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
            field(editor, R.string.EdycjaProfilu_Nazwa).setText("Office");
            clickRow(editor, editor.getString(R.string.EdycjaProfilu_TrybPolaczenia));
            ShadowDialog.getLatestDialog().findViewById(R.id.indirect_ethm_button).performClick();
            idle();
            field(editor, R.string.EdycjaProfilu_MacAdres).setText("001B9C0A0B0C");
            field(editor, R.string.EdycjaProfilu_Id).setText("0123456789ABCDEF");
            approve(editor);
            String notFound = editor.getString(R.string.Pushe_NieZnalezionoParyMacId);
            // The lookup finishes off the main thread, so the loop idles the main looper every 100
            // ms for up to 30 s until the toast appears.
            long end = System.currentTimeMillis() + 30000;
            while (!notFound.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                idle();
            }
            assertEquals(notFound, ShadowToast.getTextOfLatestToast());
            assertTrue(app.getProfilesModel().getProfiles().isEmpty());
            assertFalse(editor.isFinishing());
        } finally {
            push.stop();
        }
    }

    /* ------------------------------------------------------------------------------------------ */

    private void createDirectProfile(String name, String address) {
        Activity editor = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
        field(editor, R.string.EdycjaProfilu_Nazwa).setText(name);
        chooseDirectConnection(editor);
        field(editor, R.string.EdycjaProfilu_Adres).setText(address);
        approve(editor);
        // Exactly one stored profile is expected, so this helper works only while the store is
        // empty.
        assertEquals(1, app.getProfilesModel().getProfiles().size());
    }

    private void chooseDirectConnection(Activity editor) {
        clickRow(editor, editor.getString(R.string.EdycjaProfilu_TrybPolaczenia));
        // direct_button is in the dialog opened by the connection-mode row.
        ShadowDialog.getLatestDialog().findViewById(R.id.direct_button).performClick();
        idle();
    }

    private void approve(Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.approve);
        idle();
    }

    private MainActivity openSystemsList() {
        // The "action" extra set to SYSTEMS_VIEW makes MainActivity open the systems list.
        Intent intent = new Intent(app, MainActivity.class).putExtra("action", MainActivity.Action.SYSTEMS_VIEW.name());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Picks an item of the row's context menu; returns the activity it started, if any. */
    private Activity openFromContextMenu(MainActivity main, String name, int itemId) {
        // The context icon is a sibling of the name view, so it is found through the name's
        // parent.
        View nameView = find(list(main), v -> v.getId() == R.id.device_name && name.contentEquals(((TextView) v).getText()));
        ((View) nameView.getParent()).findViewById(R.id.context_icon).performClick();
        idle();
        // The row's context menu is a popup on the application, so it is fetched through the
        // application's shadow.
        ListView items = (ListView) find(shadowOf(app).getLatestPopupWindow().getContentView(), v -> v instanceof ListView);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // The loop clicks each item whose id matches and does not stop at the first.
                items.performItemClick(null, i, 0);
            }
        }
        idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        // When the chosen item starts nothing, as with delete, the result is null.
        return started == null ? null : Robolectric.buildActivity(ProfileEditActivity.class, started).setup().get();
    }

    private androidx.recyclerview.widget.RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.list);
    }

    private String rowName(MainActivity main, int position) {
        // The child index is used as the adapter position, which holds while the list shows its
        // first rows, as on the tall screen.
        return ((TextView) list(main).getChildAt(position).findViewById(R.id.device_name)).getText().toString();
    }

    /** The macros row, "import from file", and reading storage allowed: the file chooser is started. */
    private void openMacroFileChooser(Activity editor) {
        clickRow(editor, editor.getString(R.string.EdycjaProfilu_Makra));
        String fromFile = editor.getString(R.string.EdycjaProfilu_MakraImportujZPliku);
        // The "import from file" option is found by its text within the dialog's views.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && fromFile.contentEquals(((TextView) v).getText())).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Robolectric does not answer permission requests, so the test grants them and delivers
        // the result to the editor by hand.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    private void clickRow(Activity activity, String label) {
        View row = find(activity.findViewById(R.id.mainLayout), v -> v instanceof TextView && label.equals(((TextView) v).getText().toString()));
        // The climb stops at the RecyclerView's direct child, the whole row, which is the view
        // that handles the click.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    private EditText field(Activity activity, int labelId) {
        String label = activity.getString(labelId);
        // Fields are matched by the hint of their TextInputLayout; the EditText inside is
        // returned.
        View layout = find(activity.findViewById(R.id.mainLayout), v -> v instanceof TextInputLayout && label.contentEquals(((TextInputLayout) v).getHint()));
        return ((TextInputLayout) layout).getEditText();
    }

    private interface Match {
        boolean test(View v);
    }

    /**
     * Depth-first in child order: the root is tested first, the first match wins, and null means
     * no view matched.
     */
    private static View find(View root, Match match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs every task already due on the main looper; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
