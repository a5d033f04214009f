/*
 * A menu entry that carries a display label and a drawable resource id on top of the id, target
 * view and availability held by MenuElement.
 */
package pl.bralelix.android.mobilekpd2.ui.menu;

import pl.bralelix.android.mobilekpd2.application.AppView;

public class SimpleMenuElement extends MenuElement {

    private final String label;
    private final int imageId;

    /**
     * Package-private, so Index1 entries can only be created inside the menu package. Index2
     * entries use the public constructor below.
     */
    SimpleMenuElement(MenuContentBase.Index1 id, String label, int imageId, AppView appView,
                             char availability) {
        super(id, appView, availability);
        this.imageId = imageId;
        this.label=label;
    }

    public SimpleMenuElement(MenuContentBase.Index2 id, String label, int imageId, AppView appView,
                             char availability) {
        super(id, appView, availability);
        this.imageId = imageId;
        this.label=label;
    }

    public int getImageId() {
        return imageId;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the label, so adapters that render items through toString show the label text.
     */
    @Override
    public String toString() {
        return label;
    }

}
