/*
 * List row that keeps its section type, passing it to ViewItem and also returning it as its view
 * type.
 */
package app.api.model.zone;

import app.myzone.adapter.ViewItem;

public final class ZoneSectionFirstModel extends ViewItem {

    private final int sectionType;

    public ZoneSectionFirstModel(final int sectionType) {
        super(sectionType);
        this.sectionType = sectionType;
    }

    @Override
    public int getViewType() {
        return sectionType;
    }
}
