package lorlador.mobile.dani.enums;

/**
 * The sort direction sent with a search as sort_type.
 */
public enum EnumSortType {
    /**
     * getValue equals the constant's name, the text sent as sort_type.
     */
    asc("asc"),
    desc("desc");

    private String _value;

    EnumSortType(String Value) {
        this._value = Value;
    }

    public String getValue() {
        return _value;
    }
}
