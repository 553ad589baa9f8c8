/*
 * Checked exception for missing network access; the no-argument constructor supplies a default
 * message.
 */
package com.obvevo.android.player.exception;

public class NetworkException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public NetworkException(){
        this("Netowrk is not available .!");
    }
    
    public NetworkException(String msg){
        super(msg);
    }
}
