package com.melrivel.utils.dialogs.sheetmetalreconstruction;

/**
 * One entry of a sectioned combo box: either a thing that can be chosen, shown by its name, or a
 * section header that cannot be chosen and carries no thing.
 */
public class ComboBoxItem<T> {

    private final String name;
    private final boolean selectable;
    private final T thing;

    /**
     * Section headers are built with selectable false and a null thing, so getThing() returns null
     * for them; callers test for that null.
     */
    public ComboBoxItem(String name, boolean selectable, T thing) {
        this.name = name;
        this.selectable = selectable;
        this.thing = thing;
    }

    public String getName() {
        return name;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public T getThing() {
        return thing;
    }

    /**
     * The name is what the default cells and the button cell show.
     */
    @Override
    public String toString() {
        return name;
    }
}
