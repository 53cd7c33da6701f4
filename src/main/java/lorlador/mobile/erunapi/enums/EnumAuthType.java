/*
 * Enum of auth types whose only constant is test.
 */
package lorlador.mobile.erunapi.enums;

public enum EnumAuthType {
    test
}
