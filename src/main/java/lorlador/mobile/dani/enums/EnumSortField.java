/*
 * Sort options for lists, each pairing a numeric code with a string resource for its display
 * title. byValue maps a code back and returns null when no option matches, for example 0 or 5.
 */
package lorlador.mobile.dani.enums;

import lorlador.mobile.dani.R;

public enum EnumSortField {
    mostSelling(1, R.string.mostSelling),
    popular(2, R.string.papular),
    mostVisited(3, R.string.mostVisited),
    newest(4, R.string.newest);

    private int _value;
    private int _resTitle;

    EnumSortField(int Value, int resTitle) {
        this._value = Value;
        this._resTitle = resTitle;
    }

    public static EnumSortField byValue(int value) {
        for (EnumSortField type : EnumSortField.values()) {
            if (type.getValue() == value)
                return type;
        }
        return null;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Returns a resource id, not text; resolve it through a Context before display.
     */
    public int get_resTitle() {
        return _resTitle;
    }
}
