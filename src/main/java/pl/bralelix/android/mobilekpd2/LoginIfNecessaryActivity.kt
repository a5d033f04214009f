/*
 * Base activity that opens LoginActivity when the profile store is not loaded yet, and then closes
 * itself. It hands LoginActivity its own class, its intent action and its extras under the
 * CALL_ME_ON_FINISH keys. When the store is already loaded, the activity proceeds normally.
 */
package pl.bralelix.android.mobilekpd2

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.login.LoginActivity

abstract class LoginIfNecessaryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!IntegraApp.getInstance().profilesModel.isProfileStoreLoaded) {
            startActivity(
                    Intent(this, LoginActivity::class.java)
                            .putExtra(LoginActivity.Extra.CALL_ME_ON_FINISH, this::class.java)
                            .putExtra(LoginActivity.Extra.CALL_ME_ON_FINISH_ACTION, intent.action)
                            .putExtra(LoginActivity.Extra.CALL_ME_ON_FINISH_ARGS, intent.extras)
            )
            // finish() only schedules the close, so a subclass's onCreate still runs its remaining
            // code after super returns.
            finish()
        }
    }
}
