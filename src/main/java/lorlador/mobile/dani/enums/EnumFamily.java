/*
 * Four family relations, parsed by exact constant name in UserInfo.
 */
package lorlador.mobile.dani.enums;

public enum EnumFamily {
	PARENT,
	SPOUSE,
	CHILD,
	RELEVANT
}
