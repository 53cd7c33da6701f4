/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package lorlador.mobile.dani;

public class DataBindingInfo {

}
