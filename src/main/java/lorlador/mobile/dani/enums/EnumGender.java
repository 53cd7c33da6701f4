/*
 * Two gender codes, 1 and 2. byValue maps a stored code back and returns null for any other code,
 * including 0.
 */
package lorlador.mobile.dani.enums;

public enum EnumGender {
	boy(1),
	girl(2);
	
	private int _value;
	
	EnumGender(int Value) 
	{
        this._value = Value;
    }
	
	public static EnumGender byValue(int value)
	{
		for (EnumGender type : EnumGender.values())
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
