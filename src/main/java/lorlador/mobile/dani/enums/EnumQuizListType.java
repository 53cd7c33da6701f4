/*
 * Quiz list categories with fixed codes 1 to 3, exposed through getValue for storage or transfer.
 */
package lorlador.mobile.dani.enums;

public enum EnumQuizListType {
	LastQuizzes(1),
	MyQuizzes(2),
	ResultQuizzes(3);
	
	private int _value;
	
	EnumQuizListType(int Value) 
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
