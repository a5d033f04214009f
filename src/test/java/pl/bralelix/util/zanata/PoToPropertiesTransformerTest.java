/*
 * Runs the .po-to-properties conversion end to end in a temporary directory. It checks that each
 * msgctxt becomes a key and its msgstr the value, including a msgstr that spans several quoted
 * lines.
 */
package pl.bralelix.util.zanata;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.Test;

public class PoToPropertiesTransformerTest {

    @Test
    public void aTranslationWrappedOverSeveralLinesIsKeptWhole() throws Exception {
        Path dir = Files.createTempDirectory("po");
        // The second msgstr starts empty and continues as "Ein langer " and "Text", which must
        // join into one value with the space kept.
        Files.write(dir.resolve("app_de.po"), ("msgctxt \"Teksty_Gate\"\nmsgid \"Brama\"\nmsgstr \"Tor\"\n\n"
                + "msgctxt \"Teksty_Long\"\nmsgid \"\"\n\"Długi tekst\"\nmsgstr \"\"\n\"Ein langer \"\n\"Text\"\n").getBytes(StandardCharsets.UTF_8));

        PoToPropertiesTransformer.main(new String[]{dir.toString(), dir.toString(), "texts"});

        Properties p = new Properties();
        // The file is read back as ISO-8859-1, the charset Properties files use by default.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(dir.resolve("texts_de.properties").toFile()), StandardCharsets.ISO_8859_1)) {
            p.load(in);
        }
        assertEquals("Tor", p.getProperty("Teksty_Gate"));
        assertEquals("Ein langer Text", p.getProperty("Teksty_Long"));
    }
}
