package pl.bralelix.android.mobilekpd2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import stubs.ShadowFileBackupHelperBase;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileBackupHelperBase.class)
public class MyBackupAgentTest {

    @BeforeClass
    public static void keyStore() {
        stubs.AndroidKeyStoreProvider.install();
    }

    @After
    public void endProcess() {
        IntegraApp.getInstance().getProfilesModel().close();
        SettingsStore.forgetItself();
    }

    @Test
    public void backedUpStoresComeBackAfterFactoryReset() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsTest.addProfiles("Home", "Office");
        SettingsStore.getInstance().save(app);
        byte[] settings = Files.readAllBytes(app.getFileStreamPath("SettingStore").toPath());
        byte[] profiles = Files.readAllBytes(app.getFileStreamPath("ProfileStore").toPath());

        MyBackupAgent agent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
        BackupDataOutput data = BackupDataOutputFactory.newInstance();
        try (ParcelFileDescriptor state = state(app)) {
            agent.onBackup(null, data, state);
        }

        new Restore().restore(app);
        assertFalse(app.getFileStreamPath("ProfileStore").exists());

        BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
        shadowOf(data).getEntities().forEach(input::addEntity);
        try (ParcelFileDescriptor state = state(app)) {
            agent.onRestore(input.build(), 1, state);
        }
        assertArrayEquals(settings, Files.readAllBytes(app.getFileStreamPath("SettingStore").toPath()));
        assertArrayEquals(profiles, Files.readAllBytes(app.getFileStreamPath("ProfileStore").toPath()));
    }

    private static ParcelFileDescriptor state(Application app) throws Exception {
        File file = File.createTempFile("state", null, app.getCacheDir());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
