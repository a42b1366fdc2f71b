/*
 * List row that keeps its section type, passing it to ViewItem and also returning it as its view
 * type.
 */
package app.api.model.zone;

import app.myzone.adapter.ViewItem;

public final class ZoneSectionFourthModel extends ViewItem {

    private final int sectionType;

    public ZoneSectionFourthModel(final int sectionType) {
        super(sectionType);
        this.sectionType = sectionType;
    }

    @Override
    public int getViewType() {
        return sectionType;
    }
}
