/*
 * Callback contract that receives the source and target AppView of a view change.
 */
package pl.bralelix.android.mobilekpd2.application;

public interface IViewTransitionExecutor {
    void onViewTransition (AppView from, AppView to);
}
