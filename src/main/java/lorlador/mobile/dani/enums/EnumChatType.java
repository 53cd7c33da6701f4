/*
 * Tags a chat message as sent or received, each with a fixed int code.
 */
package lorlador.mobile.dani.enums;

public enum  EnumChatType {
    Sent(0)
    ,Received(1)
    ;

    private int _value;

    EnumChatType(int Value) {
        this._value = Value;
    }

    public int getValue() {
        return _value;
    }

}
