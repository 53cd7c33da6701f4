/*
 * Download states with fixed int codes 0 through 5, mapped back from stored codes by byValue.
 */
package lorlador.mobile.dani.enums;

public enum EnumDownloadStatus {
	
	def(0),
	pending(1),
	downloading(2),
	downloded(3),
	cancel(4),
	fail(5);
	
	private int _value;
	
	EnumDownloadStatus(int Value) 
	{
        this._value = Value;
    }
	
	/**
	 * Scans values in order and returns null for codes outside 0 to 5, for example 7.
	 */
	public static EnumDownloadStatus byValue(int value)
	{
		for (EnumDownloadStatus type : EnumDownloadStatus.values())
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
