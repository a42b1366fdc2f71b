/*
 * ArrayList of CountryItem. Its Object-typed contains, indexOf, lastIndexOf and remove first check
 * the argument's type. Anything that is not a CountryItem yields false or -1 without searching the
 * list. A CountryItem goes to the typed overload, which calls the ArrayList method. size reaches
 * super.size through getSize, and removeAtIndex and removeAt both remove by position.
 */
package app.model;

import java.util.ArrayList;

public final class ItemList extends ArrayList<CountryItem> {
    public int getSize() {
        return super.size();
    }

    public boolean contains(CountryItem element) {
        return super.contains(element);
    }

    public int indexOf(CountryItem element) {
        return super.indexOf(element);
    }

    public int lastIndexOf(CountryItem element) {
        return super.lastIndexOf(element);
    }

    public final CountryItem removeAtIndex(int index) {
        return removeAt(index);
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException from ArrayList.remove(int).
     */
    public CountryItem removeAt(int index) {
        return super.remove(index);
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof CountryItem) {
            return contains((CountryItem) element);
        }
        return false;
    }

    @Override
    public final int indexOf(Object element) {
        if (element instanceof CountryItem) {
            return indexOf((CountryItem) element);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element instanceof CountryItem) {
            return lastIndexOf((CountryItem) element);
        }
        return -1;
    }

    public boolean remove(CountryItem element) {
        return super.remove(element);
    }

    /**
     * Null fails the instanceof test, so remove(null) returns false even when a null element is
     * stored. contains and indexOf treat null the same way.
     */
    @Override
    public final boolean remove(Object element) {
        if (element instanceof CountryItem) {
            return remove((CountryItem) element);
        }
        return false;
    }

    @Override
    public final int size() {
        return getSize();
    }
}
