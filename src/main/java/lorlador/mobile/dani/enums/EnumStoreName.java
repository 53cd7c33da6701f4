/*
 * Store identifiers, each carrying a fixed string from getValue; DORNA's string differs from its
 * constant name.
 */
package lorlador.mobile.dani.enums;

public enum EnumStoreName {
	DANI("DANI"),
	CAFEBAZAAR("CAFEBAZAAR"),
	DORNA("DORSAPAYMENT");
	
	private String _value;
	
	EnumStoreName(String Value)
	{
        this._value = Value;
    }
	
	public String getValue()
	{
		return _value;
	}
}
