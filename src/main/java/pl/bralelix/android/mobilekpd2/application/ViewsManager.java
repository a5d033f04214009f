/*
 * Declares how the app tracks its current and previous view, asks for view changes (optionally
 * with an Intent), and registers executors that are told about each change.
 */
package pl.bralelix.android.mobilekpd2.application;

import android.content.Intent;

public interface ViewsManager {
    AppView getCurrentView();

    AppView getPreviousView();

    void requestView(AppView view);

    void requestView(AppView view, Intent intent);

    void requestPreviousView();

    void onViewTransitionRequested(AppView previousView, AppView currentView, Intent intent);

    void registerViewTransitionExecutor(ViewTransitionExecutor viewTransitionExecutor);

    void unregisterViewTransitionExecutor(ViewTransitionExecutor viewTransitionExecutor);
}
