/*
 * Converts gettext .po translation files into Java .properties files, and builds relabelled
 * properties files from existing .properties files. poToProperties scans one folder level for .po
 * files and pairs each msgctxt with the msgstr that follows it, including quoted continuation
 * lines. It then writes one properties file per input, named after the text after the last
 * underscore in the input's name. extractZoneTypes finds a base properties file and its language
 * variants, looks up a fixed list of key fragments under a "Teksty_" prefix, and writes them under
 * an "LBL" prefix with a few per-fragment changes. The two methods share no state, and main runs
 * only poToProperties.
 */
package pl.bralelix.util.zanata;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class PoToPropertiesTransformer {

    /**
     * Line prefixes the parser looks for; main passes these as the msgctxt and msgstr arguments.
     */
    private static final String msgctxt = "msgctxt";

    private static final String msgstr = "msgstr";

    private static final String prefixZoneTypesZanataKeys = "Teksty_";

    /**
     * Key fragments read by extractZoneTypes; order matters because "_Wej_cia_Wyj_cia_" and
     * "_Wyj_ciowa_" are handled differently at their first index than at later repeats.
     */
    private static final String[] zoneTypesZanataKeys = {"_Wej_cia_Wyj_cia_", "_Wej_ciowa_", "_Op__niona_z_syg__",
            "_Op__niona_wewn__", "_Obwodowa_", "_Zwyk_a_", "_Wyj_ciowa_", "_Cicha_G_o_na_", "_Zewn_trzna_",
            "_24h_sabota_owa_", "_24h_wibracyjna_", "_24h_bankomatowa_", "_Napadowa_g_o_na_", "_Napadowa_cicha_",
            "_Med____przycisk_", "_Med____pilot_", "_Licznikowa_L_", "_24h_po_arowa_", "_24h_po___cz_dymu_",
            "_24h_po___COMBUST__", "_24h_po___cz_wody_", "_24h_po___cz_temp__", "_24h_po___przycisk_",
            "_24h_po___DUCT_", "_24h_po___cz_p_om__", "_24h_zabezp_ob_PPO__", "_24h_cz_ci_n_wody_",
            "_24h_cz_ci_n__CO2_", "_24h_cz__zaworu_", "_24h_cz_poz_wody_", "_24h_za___pomp_", "_24h_awaria_pomp_",
            "_Bez_akcji_alarmowej_", "_24h_pom__og_lna_", "_24h_pom__czujnik_gazu_", "_24h_pom__zamarzanie_",
            "_24h_pom__utrata_ogrzewania_", "_24h_pom__wyciek_wody_", "_24h_pom__zabezpieczenie__nie_w_amaniowe__",
            "_24h_pom__niskie_ci_nienie_gazu_w_butli_", "_24h_pom__zbyt_wysoka_temperatura_",
            "_24h_pom__zbyt_niska_temperatura_", "_Techn__kontrola_drzwi_", "_Techn__przycisk_drzwi_",
            "_Techn__awaria_AC_", "_Techn__awaria_AKU_", "_Techn__awaria_GSM_", "_Techn__przec_zas_",
            "_Awaria_lokalna_", "_Blokuj_ca_gr__", "_Za___czuwanie_", "_Wy__czuwanie_", "_Za__wy__czuwanie_",
            "_Kasuj_ca_alarm_", "_Wartownicza_", "_Wej_cia_Wyj_cia_", "_Wej_cia_Wyj_cia_", "_Wyj_ciowa_",
            "_24h_w_amaniowa_", "_Ko_cz_ca_czas_na_wyj_cie_", "_Blokuj_ca_weryfikacj__", "_detector_mask_",
            "_Wyl_grup__wyj__", "_Zal_grup__wyj__", "_Wej_cia_Wyj_cia_wewn_", "_Wej_ciowa_wewn_", "_Monit_pozarowa_"};

    /**
     * Expects three arguments in order: output folder, input folder holding .po files, and the
     * base name for output files; with fewer, args access throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws IOException {

        poToProperties(msgctxt, msgstr, args[0], args[1], args[2]);
    }

    /**
     * The parameters shadow the class constants and are used only in startsWith, while the
     * substring offsets below are fixed to the lengths of the literals "msgctxt \"" and "msgstr
     * \"", so callers need prefixes of those same lengths.
     */
    public static void poToProperties(
            String msgctxt, String msgstr, String arg0, String arg1, String arg2) throws IOException {

        System.out.println("arg[0] = " + arg0 + " arg[1] = " + arg1 + " arg[2] = " + arg2);

        // Depth 1 visits the folder and its direct entries only, so subfolders are not searched;
        // each matching file is handled on its own.
        try (Stream<Path> walk = Files.walk(Paths.get(arg1), 1, FileVisitOption.FOLLOW_LINKS)) {
            walk
                .filter(path -> path.toString().endsWith(".po"))
                .distinct()
                .forEach(
                        path -> {
                            // Reads as UTF-8; an IOException on one file is printed and the walk
                            // goes on with the next file.
                            try (BufferedReader in = new BufferedReader(
                                    new InputStreamReader(new FileInputStream(path.toFile()), StandardCharsets.UTF_8.name()))) {

                                // Holds the pending msgctxt until the next msgstr uses it.
                                String key = null;

                                String value = null;

                                // the key of the msgstr that the following quoted lines continue
                                String valueKey = null;

                                // A fresh Properties for each .po file, so keys from different
                                // files never mix.
                                Properties p = new Properties();

                                String line;

                                // A msgctxt must sit on one line. Lines starting with a quote
                                // right after a msgstr continue its text and are appended to it.
                                for (line = in.readLine(); line != null; line = in.readLine()) {

                                    if (line.startsWith(msgctxt)) {

                                        // Strips the prefix and the last character, taken to be
                                        // the closing quote, e.g. msgctxt "Teksty_X" yields
                                        // Teksty_X.
                                        key = line.substring("msgctxt \"".length(), line.length() - 1);
                                        valueKey = null;

                                    } else if (line.startsWith(msgstr)) {

                                        // Same stripping as for msgctxt; msgstr "" gives an empty
                                        // value that continuation lines then extend.
                                        value = line.substring("msgstr \"".length(), line.length() - 1);

                                        // A msgstr with no preceding msgctxt is dropped, and its
                                        // continuation lines are ignored too because valueKey then
                                        // becomes null.
                                        if (key != null && value != null) {

                                            p.setProperty(key, value);
                                        }

                                        // a context applies only to the next translation
                                        valueKey = key;
                                        key = null;
                                    } else if (line.startsWith("\"") && valueKey != null) {

                                        // Appends the text between the quotes and rewrites the
                                        // entry, e.g. msgstr "ab " followed by "cd" stores ab cd.
                                        value += line.substring(1, line.length() - 1);
                                        p.setProperty(valueKey, value);
                                    } else {

                                        // Any other line, such as msgid, a comment or a blank,
                                        // ends the continuation, so quoted lines after a msgid are
                                        // never appended.
                                        valueKey = null;
                                    }
                                }

                                String absolutePath = path.toString();
                                // Takes the text between the last underscore and the last dot of
                                // the path, e.g. in/app_pl.po gives pl; with no underscore, the
                                // whole path before the extension is used.
                                String fileName =
                                        absolutePath.substring(absolutePath.lastIndexOf('_') + 1, absolutePath.lastIndexOf('.'));

                                try (FileOutputStream out = new FileOutputStream(arg0 + File.separator + arg2 + "_" + fileName + ".properties")) {
                                    p.store(out, null);
                                }

                            } catch (IOException e) {

                                e.printStackTrace();
                            }
                        });
        }
    }

    /**
     * For each inputFile[_lang].properties in inputFolder, writes outputFile[_lang].properties in
     * the same folder, keeping the language suffix.
     */
    public static void extractZoneTypes(String inputFolder, String inputFile, String outputFile) throws IOException {

        // inputFile is inserted into the regex as is; the optional group captures a lowercase
        // suffix, e.g. base messages matches messages.properties (group 2 null) and
        // messages_pl.properties (group 2 "pl").
        Pattern p = Pattern.compile(inputFile + "(_([a-z]+))?\\.properties");

        try (Stream<Path> walk = Files.walk(Paths.get(inputFolder), 1, FileVisitOption.FOLLOW_LINKS)) {
            walk
                .filter(path -> path.toString().endsWith(".properties"))
                .distinct()
                .forEach(
                        path -> {
                            Matcher m = p.matcher(path.getFileName().toString());

                            // matches needs the whole file name to fit, so other .properties files
                            // in the folder are skipped.
                            if (!m.matches()) return;

                            String language = m.group(2);

                            Properties p1 = new Properties();

                            final Properties p2 = new Properties();

                            try (FileInputStream in = new FileInputStream(path.toFile())) {

                                p1.load(in);

                            } catch (IOException e) {

                                e.printStackTrace();

                                // An unreadable file is skipped and no output is written for it.
                                return;
                            }

                            for (int i = 0; i < zoneTypesZanataKeys.length; i++) {

                                String zoneTypeZanataKey = zoneTypesZanataKeys[i];
                                // Source keys are "Teksty_" plus the fragment, e.g.
                                // Teksty__Zwyk_a_ with a double underscore, since fragments start
                                // with one; output keys are "LBL" plus the fragment.
                                String zoneTypeZanataValue = p1.getProperty("Teksty_" + zoneTypeZanataKey);

                                // keys repeated later in the list produce suffixed variants
                                switch (zoneTypeZanataKey) {
                                    case "_Wej_cia_Wyj_cia_":
                                        {
                                            // Index 0 is the first occurrence and gets the plain
                                            // label; the two later repeats both write the same
                                            // _warunkowa_ and _finalna_ variants, joined with "-"
                                            // and with a space.
                                            if (i > 0) {
                                                // If the suffix key is missing, the joined value
                                                // contains the text null, because string
                                                // concatenation turns null into "null".
                                                p2.setProperty(
                                                        "LBL" + zoneTypeZanataKey + "_warunkowa_",
                                                        zoneTypeZanataValue
                                                                + "-"
                                                                + p1.getProperty("Teksty__warunkowa_"));
                                                p2.setProperty(
                                                        "LBL" + zoneTypeZanataKey + "_finalna_",
                                                        zoneTypeZanataValue
                                                                + " "
                                                                + p1.getProperty("Teksty__finalna_"));
                                                break;
                                            }

                                            p2.setProperty("LBL" + zoneTypeZanataKey, zoneTypeZanataValue);
                                        }
                                        break;
                                    case "_Wyj_ciowa_":
                                        {
                                            // The first occurrence is at index 6 and gets the
                                            // plain label; the later repeat adds only a _finalna_
                                            // variant.
                                            if (i > 6) {
                                                p2.setProperty(
                                                        "LBL" + zoneTypeZanataKey + "_finalna_",
                                                        zoneTypeZanataValue + " " + p1.getProperty("Teksty__finalna_"));
                                                break;
                                            }

                                            p2.setProperty("LBL" + zoneTypeZanataKey, zoneTypeZanataValue);
                                        }
                                        break;
                                    case "_Awaria_lokalna_":
                                        {
                                            // Upper-cases the first character using the default
                                            // locale, e.g. abc becomes Abc; this needs a present,
                                            // non-empty value.
                                            zoneTypeZanataValue =
                                                    zoneTypeZanataValue.substring(0, 1).toUpperCase()
                                                            + zoneTypeZanataValue.substring(
                                                            1, zoneTypeZanataValue.length());

                                            p2.setProperty("LBL" + zoneTypeZanataKey, zoneTypeZanataValue);
                                        }
                                        break;
                                    case "_Blokuj_ca_gr__":
                                    case "_Licznikowa_L_":
                                        {
                                            // Appends the literal text {0} to the label.
                                            p2.setProperty("LBL" + zoneTypeZanataKey, zoneTypeZanataValue + "{0}");
                                        }
                                        break;
                                    default:
                                        {
                                            // Properties rejects null values, so a fragment
                                            // missing from the source raises NullPointerException
                                            // here and ends the whole walk.
                                            p2.setProperty("LBL" + zoneTypeZanataKey, zoneTypeZanataValue);
                                        }
                                        break;
                                }
                            }

                            try (FileOutputStream out =
                                        new FileOutputStream(
                                                inputFolder
                                                        + File.separator
                                                        + (language == null ? outputFile : outputFile + "_" + language)
                                                        + ".properties")) {

                                p2.store(out, null);

                            } catch (IOException e) {

                                // A write failure is printed and the walk goes on with the next
                                // file.
                                e.printStackTrace();
                            }
                        });
        }
    }
}
