/*
 * Empty class that only carries the data binding library's BindingBuildInfo annotation.
 */
package pl.bralelix.android.mobilekpd2;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
