/*
 * Maps each user type to the string resource of its localized display name. The when is an
 * argument with no else branch, so it must cover every value of UserModel.Type. Adding a new type
 * stops compilation until a branch and string are added here.
 */
package pl.bralelix.android.mobilekpd2.utils

import android.content.Context

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.integra.model.UserModel

fun Context.getUserTypeAsString(userType: UserModel.Type) =

        getString(when (userType) {
            UserModel.Type.NORMAL -> R.string.UserTypeNormal
            UserModel.Type.ONE_TIME -> R.string.UserTypeOneTime
            UserModel.Type.RENEWABLE -> R.string.UserTypeRenewable
            UserModel.Type.TEMPORARY -> R.string.UserTypeTemporary
            UserModel.Type.DURESS -> R.string.UserTypeDuress
            UserModel.Type.MONO_OUTPUT_OPERATING -> R.string.UserTypeMonoOutputOperating
            UserModel.Type.BI_OUTPUT_OPERATING -> R.string.UserTypeBiOutputOperating
            UserModel.Type.BLOCKING_PARTITION -> R.string.UserTypeBlockingPartition
            UserModel.Type.CASH_MACHINE_ZONE_BYPASSING -> R.string.UserTypeCashMachineZoneBypassing
            UserModel.Type.GUARD -> R.string.UserTypeGuard
            UserModel.Type.SCHEDULED -> R.string.UserTypeScheduled
            UserModel.Type.ADMIN -> R.string.UserTypeAdministrator
            UserModel.Type.SPECIAL -> R.string.UserTypeSpecial
            UserModel.Type.SERVICE -> R.string.UserTypeService
        })
