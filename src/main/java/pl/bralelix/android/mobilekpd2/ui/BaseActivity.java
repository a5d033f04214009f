/*
 * Records the resumed activity as the app's current activity, and clears that record on pause or
 * destroy only when it still points at this activity.
 */
package pl.bralelix.android.mobilekpd2.ui;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;

public class BaseActivity extends AppCompatActivity {

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        IntegraApp.getInstance().setCurrentActivity(this);
    }

    @Override
    @CallSuper
    protected void onPause() {
        if (equals(IntegraApp.getInstance().getCurrentActivity())) {
             IntegraApp.getInstance().setCurrentActivity(null);
        }
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // By the time this activity is destroyed, another activity may already have registered
        // itself, so the equality check keeps that registration intact.
        if (equals(IntegraApp.getInstance().getCurrentActivity())) {
             IntegraApp.getInstance().setCurrentActivity(null);
        }
        super.onDestroy();
    }
}
