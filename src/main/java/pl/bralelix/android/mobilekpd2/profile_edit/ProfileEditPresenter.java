/*
 * Base presenter for profile editing. It holds the views manager that the activity injects in
 * onCreate, and it receives two events from the activity: back pressed and edit approved.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import pl.bralelix.android.mobilekpd2.application.IViewsManager;
import pl.bralelix.android.mobilekpd2.ui.MyPresenter;

abstract class ProfileEditPresenter extends MyPresenter<ProfileEditViewGroup> {
    protected IViewsManager viewsManager;

    public void setViewsManager(IViewsManager viewsManager) {
        this.viewsManager = viewsManager;
    }

    public abstract void onBackPressed();
    public abstract void onProfileEditionApproved();
}
