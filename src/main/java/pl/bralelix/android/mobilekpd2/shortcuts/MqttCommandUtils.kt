/*
 * Sends output-control commands to a device over an MQTT server connection and returns each send
 * as an RxJava Completable. The public builders turn a requested output state, or a timed mono
 * output, into a command object. That object is serialized to bytes and handed to
 * sendMqttCommands, which connects first and then sends each byte array in order. No connection is
 * opened and nothing is sent until the returned Completable is subscribed.
 */
package pl.bralelix.android.mobilekpd2.shortcuts

import android.content.Context

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.integra.command.MNCommand
import pl.bralelix.integra.command.MNData
import pl.bralelix.integra.command.MNOutputs
import pl.bralelix.integra.command.THMonoOn
import pl.bralelix.satellites.DeviceId
import pl.bralelix.satellites.SecretId
import pl.bralelix.satellites.contact.ConnectionErrorCode
import pl.bralelix.satellites.contact.ContactException
import pl.bralelix.satellites.contact.ServerMqtt

object MqttCommandUtils {

    /**
     * Seconds allowed for each step on its own. The connect step and every command each get their
     * own limit, so a call with two commands has three limits of 8 s, about 24 s at most.
     */
    private const val TIMEOUT_MQTT_CMD = 8L

    /**
     * Picks which MNOutputs command controlOutputsMqtt builds. The same userCode and output set go
     * into each.
     */
    enum class OutputState { OFF, ON, SWITCH }

    fun controlOutputsMqtt(
        context: Context,
        deviceId: String,
        secretId: String,
        key: String,
        userCode: String,
        outputState: OutputState,
        outputNumbers: Set<Int>
    ): Completable {
        // The when covers every OutputState, so a new state needs a new branch here.
        val command = when (outputState) {
            OutputState.OFF -> MNOutputs.Off(userCode, outputNumbers)
            OutputState.ON -> MNOutputs.On(userCode, outputNumbers)
            OutputState.SWITCH -> MNOutputs.Switch(userCode, outputNumbers)
        }

        return sendMqttCommand(context, deviceId, secretId, key, command)
    }

    fun turnOnMonoOutputMqtt(
        context: Context,
        deviceId: String,
        secretId: String,
        key: String,
        userCode: String,
        output: Int,
        time: Int
    ): Completable {
        // Wraps THMonoOn in MNData to get an MNCommand. The output and time are passed through as
        // given.
        return sendMqttCommand(context, deviceId, secretId, key, MNData(THMonoOn(userCode, output, time)))
    }

    private fun sendMqttCommand(
        context: Context,
        deviceId: String,
        secretId: String,
        key: String,
        command: MNCommand
    ): Completable {
        // A single command becomes a one-element list, so it shares the connect, timeout and close
        // handling of sendMqttCommands.
        return sendMqttCommands(
            context,
            deviceId,
            secretId,
            key,
            listOf(command.toBytes())
        )
    }

    fun sendMqttCommands(
        context: Context,
        deviceId: String,
        secretId: String,
        key: String,
        commands: List<ByteArray>
    ): Completable {
        // ServerMqtt is built when this is called, but it only connects on subscription. Anything
        // DeviceId.create or SecretId.create throws is thrown by this call, not delivered through
        // onError.
        val serverMqtt = ServerMqtt(DeviceId.create(deviceId), SecretId.create(secretId), key)

        val connectMqtt = Completable
            .create { emitter: CompletableEmitter ->
                try {
                    serverMqtt.startConnection()
                    emitter.onComplete()
                } catch (e: ContactException) {
                    // Known error codes become localized messages and other codes become their
                    // enum name. A null code falls back to the ContactException's own message.
                    emitter
                        .onError(
                            Exception(
                                e.connectionErrorCode?.let {
                                    when (it) {
                                        ConnectionErrorCode.SERVER_CANT_CONNECT_TO_DEVICE ->
                                            context.getString(R.string.error_server_cant_connect_to_device)
                                        ConnectionErrorCode.ERROR_TERMINAL_MODE ->
                                            context.getString(R.string.error_terminal_mode)
                                        ConnectionErrorCode.ERROR_INVALID_VERSION ->
                                            context.getString(R.string.error_invalid_version)
                                        else -> it.name
                                    }
                                } ?: e.message
                            )
                        )
                }
            }
            .timeout(TIMEOUT_MQTT_CMD, TimeUnit.SECONDS)

        // Each command gets its own Completable, but none sends until concat subscribes to it
        // after the previous step completes.
        val sendCommands = commands.map { command ->
            Completable.create { emitter ->
                serverMqtt.sendMqttRequest(command) { connectionErrorCode, reason ->
                    if (connectionErrorCode == ConnectionErrorCode.ERROR_SUCCESS) {
                        emitter.onComplete()
                    } else {
                        // Any code other than ERROR_SUCCESS fails the chain, with the code's name
                        // and the reason in the message.
                        emitter.onError(Exception("Request failed: ${connectionErrorCode.name} ($reason)"))
                    }
                }
            }.timeout(TIMEOUT_MQTT_CMD, TimeUnit.SECONDS)
        }

        // concat runs the connect step first and the commands one after another. The first error
        // or timeout skips the rest. An empty command list only connects. The connection is closed
        // however it ends. Work runs on IO and results arrive on the main thread.
        return Completable.concat(listOf(connectMqtt) + sendCommands)
            .doFinally { serverMqtt.close() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
