/*
 * An empty class whose only content is its BindingBuildInfo annotation.
 */
package pl.bralelix.android.mobilekpd2;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}
