/*
 * Delivery state of a chat message with codes 0 to 2. FragmentChat stores these codes on messages,
 * and byValue returns null for unknown codes.
 */
package lorlador.mobile.dani.enums;

public enum EnumMessageStatus {
	Pending(0),
	Sent(1),
	Error(2)
	;
	
	private int _value;
	
	EnumMessageStatus(int Value) 
	{
        this._value = Value;
    }
	
	public static EnumMessageStatus byValue(int value)
	{
		for (EnumMessageStatus type : EnumMessageStatus.values())
		{
			if (type.getValue() == value)
				return type;
		}
		return null;
	}
	public int getValue()
	{
		return _value;
	}
}
