/*
 * Returns fixed build metadata strings held in the class as literals; nothing is computed at
 * runtime.
 */
package pl.bralelix.integra;

/**
 * Klasa posiadająca globalna informacje na temat kompilacji.
 */
public final class Info
{
    public static String getVersion()
    {
        return "1.8.4-SNAPSHOT";
    }

    public static String getBuild()
    {
        return "";
    }

    public static String getBuildDate()
    {
        return "2025-02-26";
    }

    public static String getCommitHash()
    {
        return "327918d";
    }
}
