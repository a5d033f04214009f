/*
 * Wraps the presenter's view, which getView may return as null, in an Optional.
 */
package pl.bralelix.android.mobilekpd2.ui;

import java.util.Optional;

import nucleus.presenter.Presenter;

public abstract class MyPresenter<View> extends Presenter<View> {

    protected Optional<View> getViewOptional() {
        return Optional.ofNullable(getView());
    }
}
