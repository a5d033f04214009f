package pl.bralelix.android.mobilekpd2.events.filter;

import java.util.function.Function;

import pl.bralelix.integra.model.PartitionModel;

/**
 * The partition-to-number mapping SettingEventsFilterUi.PartitionsPage uses (PartitionModel::getNumber),
 * as a named class, since callers outside the page use it too.
 */
public final class SettingEventsFilterUi$PartitionsPage$$ExternalSyntheticLambda0 implements Function<PartitionModel, Integer> {

    @Override
    public Integer apply(PartitionModel partitionModel) {
        return partitionModel.getNumber();
    }
}
