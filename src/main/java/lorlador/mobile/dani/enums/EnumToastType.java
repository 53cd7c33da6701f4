package lorlador.mobile.dani.enums;

/**
 * The look of a toast: the int values are what the older makeToast(.., int) overload passes.
 */
public enum EnumToastType {
    TOAST_TYPE_ERROR(-1),
    TOAST_TYPE_NORMAL(0),
    TOAST_TYPE_SUCCESS(1);

    private int _value;

    EnumToastType(int Value) {
        this._value = Value;
    }

    /**
     * An unknown value is a normal toast.
     */
    public static EnumToastType byValue(int value) {
        for (EnumToastType type : EnumToastType.values()) {
            if (type.getValue() == value)
                return type;
        }
        // Only -1 and 1 reach another type; every other int, 0 included, ends here.
        return TOAST_TYPE_NORMAL;
    }

    public int getValue() {
        return _value;
    }
}
