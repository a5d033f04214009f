/*
 * Returns fixed build metadata as string constants: version, build number, build date and short
 * commit hash, with no lookup at runtime.
 */
package pl.bralelix.util;

public final class Info {
    public static String getVersion() {
        return "1.12.3";
    }

    public static String getBuild() {
        return "53928";
    }

    public static String getBuildDate() {
        return "2024-11-29";
    }

    public static String getCommitHash() {
        return "de0c521";
    }
}
