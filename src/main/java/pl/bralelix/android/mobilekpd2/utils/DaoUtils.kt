/*
 * Reads and writes stored settings through Dao. The user code comes from a Dao opened for the
 * given profile and falls back to a password dialog. The remember-code flag goes through the Dao
 * of whichever controller is currently active.
 */
package pl.bralelix.android.mobilekpd2.utils

import android.content.Context

import io.reactivex.rxjava3.core.Single

import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.application.profiles.Profile
import pl.bralelix.android.mobilekpd2.dao.Dao

object DaoUtils {

    /**
     * If a code is stored, the Single emits it at once. Otherwise it emits only when the dialog
     * callback delivers a code, so if that callback never fires, the Single neither succeeds nor
     * errors.
     */
    fun getUserCodeFromDbOrAskUser(context: Context, profile: Profile): Single<String> {

        return Single.create { emitter ->
            getUserCodeFromDb(profile)?.let {
                emitter.onSuccess(it)
            } ?: run {
                DialogUtils.showPasswordDialog(context, R.string.Auth_HasloUzytkownikaCentrali) {
                    userCode -> emitter.onSuccess(userCode)
                }
            }
        }

    }

    fun getUserCodeFromDb(profile: Profile): String? {
        try {
            // use closes the Dao even on the early return. Any of the three caught exceptions is
            // printed and ends as null, the same result as having no stored code.
            Dao(profile.localId).use {
                return it.getHashProperty("userCode",null)
            }
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * This is null when no controller is active, which makes both remember-code methods fall back.
     */
    private fun getDao() = IntegraApp.getControllerManager().controller?.dao

    fun getUserRememberCode(): Boolean {

        // With the default of 1, an unset property means remembering is on. With no controller the
        // comparison is null == 1, so the result is false.
        return getDao()?.getIntProperty("user_remember_code", 1) == 1
    }

    fun setUserRememberCode(userRememberCode: Boolean) {
        // With no controller, nothing is written.
        getDao()?.setIntProperty("user_remember_code", if (userRememberCode) 1 else 0)
    }
}
