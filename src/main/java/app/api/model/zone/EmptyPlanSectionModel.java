/*
 * Empty-plan list row whose view type is the section type given to the constructor. Two instances
 * are equal exactly when their view types match, and the hash code is that view type itself, so
 * equal rows always hash alike, as hashing requires.
 */
package app.api.model.zone;

import app.myzone.adapter.ViewItem;

public final class EmptyPlanSectionModel extends ViewItem {

    private final int sectionType;

    public EmptyPlanSectionModel(final int sectionType) {
        super(sectionType);
        this.sectionType = sectionType;
    }

    @Override
    public int getViewType() {
        return sectionType;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof EmptyPlanSectionModel)) return false;
        final EmptyPlanSectionModel that = (EmptyPlanSectionModel) o;
        if (getViewType() != that.getViewType()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return getViewType();
    }

    @Override
    public String toString() {
        return "MyZoneSectionEmptyPlanModel(type=" + getViewType() + ")";
    }
}
