/*
 * Declares navigation between AppView screens, requested directly or as the previous view, with
 * IViewTransitionExecutor callbacks that can be registered and unregistered.
 */
package pl.bralelix.android.mobilekpd2.application;

public interface IViewsManager {
    AppView getCurrentView ();
    void onViewTransitionRequested (AppView from, AppView to);
    void registerViewTransitionExecutor (IViewTransitionExecutor executor);
    void unregisterViewTransitionExecutor (IViewTransitionExecutor executor);
    void requestView (AppView view);
    void requestPreviousView ();
}
