/*
 * Static getters returning fixed build metadata strings: version, build number, build date and
 * commit hash.
 */
package pl.bralelix.satellites;

public final class Info {

    public static String getVersion() {
        return "1.7.3-SNAPSHOT";
    }

    public static String getBuild() {
        return "44729";
    }

    public static String getBuildDate() {
        return "2023-10-13";
    }

    public static String getCommitHash() {
        return "dd10219";
    }

}
