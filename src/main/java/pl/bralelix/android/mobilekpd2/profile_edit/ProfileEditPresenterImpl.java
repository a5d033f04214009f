/*
 * Both back navigation and approval of the profile edit send the user back to the systems view
 * through the views manager.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import pl.bralelix.android.mobilekpd2.application.AppView;

public class ProfileEditPresenterImpl extends ProfileEditPresenter {

    @Override
    public void onBackPressed() {

        viewsManager.requestView(AppView.SYSTEMS);
    }

    @Override
    public void onProfileEditionApproved() {

        viewsManager.requestView(AppView.SYSTEMS);
    }
}
