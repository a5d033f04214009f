/*
 * Callbacks the splash presenter uses to reach its attached view.
 */
package pl.bralelix.android.mobilekpd2.splash;

interface SplashView {
    boolean areViewsImportedTEMP();

    void prepareSettingsStoreTEMP();
}
