package lorlador.mobile.dani.enums;

/**
 * The colour of a settings row's button.
 */
public enum EnumBtnType {
    /**
     * The values start at 1, so 0 matches no type.
     */
    green(1),
    red(2);

    private int _value;

    EnumBtnType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }
}
