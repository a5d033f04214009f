package pl.bralelix.android.mobilekpd2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipManagerTest {

    @Test
    public void zipThenUnzipGivesTheSameFiles() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File settings = new File(dir, "settings.json");
        File profiles = new File(dir, "profiles.db");
        Files.write(settings.toPath(), "{\"lang\":\"en\"}".getBytes("UTF-8"));
        Files.write(profiles.toPath(), new byte[]{1, 2, 3, 0, (byte) 0xff});

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        ZipManager.zip(zipped, new File[]{settings, profiles});

        File out = new File(dir, "restored");
        out.mkdirs();
        ZipManager.unzip(new ByteArrayInputStream(zipped.toByteArray()), out);

        assertEquals(2, out.listFiles().length);
        assertArrayEquals(Files.readAllBytes(settings.toPath()), Files.readAllBytes(new File(out, "settings.json").toPath()));
        assertArrayEquals(Files.readAllBytes(profiles.toPath()), Files.readAllBytes(new File(out, "profiles.db").toPath()));
    }
}
