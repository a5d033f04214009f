// Stand-in for com.maltaisn:iconpack-default (not served): gives an empty icon pack, so the icon
// dialog works with no icons.
package com.maltaisn.iconpack.defaultpack;

import com.maltaisn.icondialog.pack.IconPack;
import com.maltaisn.icondialog.pack.IconPackLoader;

public class IconPackDefault {
    public static IconPack createDefaultIconPack(IconPackLoader loader) {
        return new IconPack();
    }
}
