/*
 * Keeps the current and previous AppView and tells every registered ViewTransitionExecutor about
 * each change. requestView is the single entry point: it checks for the main thread, shifts the
 * current view into previous, and notifies executors synchronously on that thread.
 * requestPreviousView reuses requestView, so calling it twice in a row toggles between the same
 * two views.
 */
package pl.bralelix.android.mobilekpd2.application;

import android.content.Intent;
import android.os.Looper;

import java.util.Optional;

import java.text.MessageFormat;
import java.util.concurrent.CopyOnWriteArraySet;

class ViewsManagerImpl implements ViewsManager {
    private static final String TAG = "ViewsManagerImpl";

    /**
     * Iteration works on a snapshot, so an executor may unregister itself (for example while
     * finishing) during notification without breaking the loop. Registering the same executor
     * twice has no effect.
     */
    private final CopyOnWriteArraySet<ViewTransitionExecutor> viewTransitionExecutors = new CopyOnWriteArraySet<>();

    private AppView previousView;
    private AppView currentView;

    @Override
    public AppView getCurrentView() {
        return currentView;
    }

    @Override
    public AppView getPreviousView() {
        return previousView;
    }

    @Override
    public void requestView(AppView appView) {
        requestView(appView, null);
    }

    @Override
    public void requestView(AppView appView, Intent intent) {
        new StringBuilder().append("requestView: ").append(appView.name());

        // Runs before any state changes, so a call from another thread throws and leaves both
        // views untouched.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException("Must run on UI thread!");
        }

        previousView = currentView;
        currentView = appView;

        MessageFormat.format("oldView: {0}, newView: {1}", previousView, currentView);

        onViewTransitionRequested(previousView, currentView, intent);
    }

    @Override
    public void onViewTransitionRequested(AppView previousView, AppView currentView, Intent intent) {
        for (ViewTransitionExecutor transitionExecutor : viewTransitionExecutors) {
            transitionExecutor.onViewTransition(previousView, currentView, intent);
        }
    }

    @Override
    public void registerViewTransitionExecutor(ViewTransitionExecutor viewTransitionExecutor) {
        viewTransitionExecutors.add(viewTransitionExecutor);
    }

    @Override
    public void unregisterViewTransitionExecutor(ViewTransitionExecutor viewTransitionExecutor) {
        viewTransitionExecutors.remove(viewTransitionExecutor);
    }

    @Override
    public void requestPreviousView() {
        // When there is no previous view, nothing happens. Otherwise, with current A and previous
        // B, this makes B current and A previous.
        Optional.ofNullable(previousView).ifPresent(this::requestView);
    }

}
