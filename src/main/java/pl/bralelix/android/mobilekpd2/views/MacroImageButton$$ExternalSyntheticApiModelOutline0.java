/*
 * Empty final class with no members, fields or methods to call.
 */
package pl.bralelix.android.mobilekpd2.views;

public final /* synthetic */ class MacroImageButton$$ExternalSyntheticApiModelOutline0 {
}
