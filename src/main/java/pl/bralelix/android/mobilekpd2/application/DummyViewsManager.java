/*
 * Views manager fixed on AppView.PARTITIONS. View requests, previous-view requests and transition
 * executors are ignored, so getCurrentView never changes and no transition ever runs.
 */
package pl.bralelix.android.mobilekpd2.application;

class DummyViewsManager implements IViewsManager {
    @Override
    public AppView getCurrentView() {
        return AppView.PARTITIONS;
    }

    @Override
    public void requestView(AppView view) {

    }

    @Override
    public void onViewTransitionRequested(AppView oldView, AppView newView) {
    }

    @Override
    public void registerViewTransitionExecutor(IViewTransitionExecutor executor) {

    }

    @Override
    public void unregisterViewTransitionExecutor(IViewTransitionExecutor executor) {

    }

    @Override
    public void requestPreviousView() {

    }
}
