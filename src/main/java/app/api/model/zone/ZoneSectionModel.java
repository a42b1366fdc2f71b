/*
 * List row carrying a PrivateCommunity. The constructor passes 0 to ViewItem, while getViewType
 * returns the private sectionType field, which no method here assigns.
 */
package app.api.model.zone;

import app.event.PrivateCommunity;
import app.myzone.adapter.ViewItem;

public final class ZoneSectionModel extends ViewItem {

    private int sectionType;
    private PrivateCommunity sectionModel;

    @Override
    public int getViewType() {
        return sectionType;
    }

    protected ZoneSectionModel() {
        super(0);
    }

    public final PrivateCommunity getSectionModel() {
        return sectionModel;
    }
}
