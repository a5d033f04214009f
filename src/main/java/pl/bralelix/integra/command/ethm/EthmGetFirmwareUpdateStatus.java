/*
 * Decodes a firmware update status reply into one DownloadStatus and one progress byte for each of
 * the three modules, plus the auto-update and starter flags. After the GET_FW_UPDATE_STATUS code
 * (14) come a status byte, an error byte and three progress bytes, in that order. Each status is
 * overwritten in a fixed sequence, so the bit checked later wins: UpdateError over DownloadError
 * over NoNewUpdates over DownloadReady over DownloadActive over Off.
 */
package pl.bralelix.integra.command.ethm;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.command.CACommand;

public class EthmGetFirmwareUpdateStatus extends CACommand {
    public enum DownloadStatus {
        Off,
        DownloadActive,
        DownloadReady,
        DownloadError,
        NoNewUpdates,
        UpdateError
    }
    private DownloadStatus integraStatus, ethmStatus, intGsmStatus;
    private final boolean isAutoUpdate, runStarter;

    private final byte integraProgress, ethmProgress, intGsmProgress;

    public EthmGetFirmwareUpdateStatus(byte[] command) throws IOException {
        super(command);
        ByteArrayInputStream bis = new ByteArrayInputStream(command);
        if (get(bis) != EthmCommand.GetUpdateStatus.GET_FW_UPDATE_STATUS) {
            throw new IOException("Invalid command");
        }

        int statusByte = get(bis);
        int errorByte = get(bis);

        // Status bits 0 to 2 mark an active download for INTEGRA, ETHM and INT-GSM, and bits 3 to
        // 5 then raise each module to DownloadReady; e.g. 0x09 leaves INTEGRA ready and the other
        // two Off.
        integraStatus = (statusByte&0x1)>0? DownloadStatus.DownloadActive:DownloadStatus.Off;
        ethmStatus = (statusByte&0x2)>0? DownloadStatus.DownloadActive:DownloadStatus.Off;
        intGsmStatus = (statusByte&0x4)>0? DownloadStatus.DownloadActive:DownloadStatus.Off;

        integraStatus = (statusByte&0x8)>0? DownloadStatus.DownloadReady:integraStatus;
        ethmStatus = (statusByte&0x10)>0? DownloadStatus.DownloadReady:ethmStatus;
        intGsmStatus = (statusByte&0x20)>0? DownloadStatus.DownloadReady:intGsmStatus;

        isAutoUpdate = (statusByte&0x40)>0;
        runStarter = (statusByte&0x80)>0;

        // Error bits 0 to 2 mean no new updates and bits 3 to 5 a download error, per module in
        // the same order; with error byte 0x48, INTEGRA goes to DownloadError and then to
        // UpdateError through bit 6.
        integraStatus = (errorByte&0x1)>0?DownloadStatus.NoNewUpdates: integraStatus;
        ethmStatus = (errorByte&0x2)>0?DownloadStatus.NoNewUpdates:ethmStatus;
        intGsmStatus = (errorByte&0x4)>0?DownloadStatus.NoNewUpdates:intGsmStatus;

        integraStatus = (errorByte&0x8)>0?DownloadStatus.DownloadError: integraStatus;
        ethmStatus = (errorByte&0x10)>0?DownloadStatus.DownloadError:ethmStatus;
        intGsmStatus = (errorByte&0x20)>0?DownloadStatus.DownloadError:intGsmStatus;

        // Only INTEGRA (bit 6) and ETHM (bit 7) have an update-error bit, so INT-GSM never reaches
        // UpdateError.
        integraStatus = (errorByte&0x40)>0?DownloadStatus.UpdateError: integraStatus;
        ethmStatus = (errorByte&0x80)>0?DownloadStatus.UpdateError:ethmStatus;
        // Progress values are kept as signed bytes, so a raw value above 127 reads back negative,
        // e.g. 200 as -56, in the getters and in toString.
        integraProgress = (byte) get(bis);
        ethmProgress = (byte) get(bis);
        intGsmProgress = (byte) get(bis);
    }

    public DownloadStatus getIntegraStatus() {
        return integraStatus;
    }

    public byte getIntegraProgress() {
        return integraProgress;
    }

    public DownloadStatus getEthmStatus() {
        return ethmStatus;
    }

    public byte getEthmProgress() {
        return ethmProgress;
    }

    public DownloadStatus getIntGsmStatus() {
        return intGsmStatus;
    }

    public byte getIntGsmProgress() {
        return intGsmProgress;
    }

    public boolean isIsAutoUpdate() {
        return isAutoUpdate;
    }

    public boolean isRunStarter() {
        return runStarter;
    }
    @Override
    public String toString() {
        return String.format("EthmGetFirmwareUpdateStatus INTEGRA: %s %d/100; ETHM: %s %d/100; INTGSM  %s %d/100; A:%d S:%d",
                integraStatus.name(),integraProgress,
                ethmStatus.name(),ethmProgress,
                intGsmStatus.name(),intGsmProgress,
                isAutoUpdate?1:0,
                runStarter?1:0);
    }

    @Override
    public int getGoodCrc(byte[] message) {
        return -1;
    }
}
