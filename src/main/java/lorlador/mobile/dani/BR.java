/*
 * Three integer constants, _all, appTheme and subscription, numbered 0 to 2.
 */
package lorlador.mobile.dani;

public class BR {
    public static final int _all = 0;
    public static final int appTheme = 1;
    public static final int subscription = 2;
}
