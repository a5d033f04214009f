/*
 * Wraps a camera model together with the local id of the profile it belongs to, so the camera can
 * be passed between screens as a Parcelable and can work out its stream address. When the model
 * uses the central address, the host comes from that profile. In indirect connection mode the
 * controller's IP is looked up asynchronously through a push-find callback. In any other mode the
 * profile's host is used. Without the central address, the model builds the URL from an empty
 * host.
 */
package pl.bralelix.android.mobilekpd2.application.profiles

import android.os.Parcel
import android.os.Parcelable

import io.reactivex.rxjava3.core.Single

import java.net.URI

import kotlin.jvm.JvmField

import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.rtsp.model.AbstractCamera
import pl.bralelix.satellites.notify.handler.FindPushHandler

open class Camera : AbstractCamera {
    val cameraModel: CameraModel
    private val profileLocalId: Int

    /**
     * Writes the id and then the model, the same order in which the Parcel constructor reads them
     * back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(profileLocalId)
        dest.writeParcelable(cameraModel, flags)
    }

    override fun describeContents(): Int = 0

    constructor(profileLocalId: Int, cameraModel: CameraModel) {
        this.profileLocalId = profileLocalId
        this.cameraModel = cameraModel
    }

    constructor(parcel: Parcel) {
        profileLocalId = parcel.readInt()
        // The model's class loader is needed to unparcel it; the non-null assertion throws if the
        // parcel holds null there.
        cameraModel = parcel.readParcelable(CameraModel::class.java.classLoader)!!
    }

    open override fun getStreamUri(mainStream: Boolean): Single<URI> {
        if (cameraModel.getUseCentralAddress()) {
            // Uses the connected controller's profile when it has the same local id, else the stored
            // profile with this id, else the draft being edited (a new system not saved yet).
            val connectData: Profile =
                IntegraApp.getControllerManager().controller?.profile?.takeIf { cp -> cp.localId == profileLocalId }
                    ?: IntegraApp.getInstance().profilesModel.profiles.get(profileLocalId)
                    ?: IntegraApp.getInstance().profilesModel.tempProfile
            return connectData.let { cd ->
                if (cd.connectionMode == "indirect") {
                    // The lookup runs only when the Single is subscribed, and every subscription
                    // starts a new lookup.
                    Single.create<URI> { emitter ->
                        cd.findIpWithMacOrImei(object : FindPushHandler {
                            // The boolean is ignored; only the found IP goes into the URL.
                            override fun pushFindSuccess(b: Boolean, ip: String) {
                                emitter.onSuccess(cameraModel.getStreamUrl(mainStream, ip))
                            }

                            override fun pushFindNotFound() {
                                emitter.onError(IllegalStateException("Controller address not found"))
                            }

                            override fun pushFindUnexpectedFail(
                                s: String?,
                                throwable: Throwable
                            ) {
                                emitter.onError(throwable)
                            }

                            override fun pushFindWrongCentralType(s: String) {
                                emitter.onError(IllegalStateException(s))
                            }
                        })
                    }
                } else Single.just(
                    cameraModel.getStreamUrl(
                        mainStream,
                        cd.host
                    )
                )
            }
        } else return Single.just(cameraModel.getStreamUrl(mainStream, ""))
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Camera> = object : Parcelable.Creator<Camera> {
            override fun createFromParcel(source: Parcel): Camera = Camera(source)
            override fun newArray(size: Int): Array<Camera?> = arrayOfNulls(size)
        }
    }
}
