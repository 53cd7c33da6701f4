/*
 * Checked exception type whose constructor takes a message argument and calls super() with no
 * arguments.
 */
package com.dallero.sdk.view.web;

public class SdkException extends Exception {

    public SdkException(String message){
        super();
    }

}
