/*
 * Checked exception for a song whose media path could not be found; it keeps the song so a handler
 * can read it back through getSong.
 */
package com.obvevo.android.player.exception;

import com.obvevo.dev.bajao.model.Content;

public class MediaPathNotAvailableException extends Exception {
    private static final long serialVersionUID = 1L;
    private Content song;
    
    public MediaPathNotAvailableException(Content song){
        super(" media path not found "+song);
        this.song=song;
    }
    
    public Content getSong(){
        return song;
    }
}
