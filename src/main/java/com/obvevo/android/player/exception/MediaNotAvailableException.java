/*
 * Checked exception for when there is no current media item; the no-argument form supplies a
 * default message.
 */
package com.obvevo.android.player.exception;

public class MediaNotAvailableException extends Exception {
    private static final long serialVersionUID = 1L;
    
    public MediaNotAvailableException(){
        this("Currently playing  item is null Kindly check it .");
    }
    
    public MediaNotAvailableException(String msg){
        super(msg);
    }
}
