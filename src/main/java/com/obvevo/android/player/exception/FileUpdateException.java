/*
 * Checked exception for a file that could not be updated; the Content constructor builds its
 * message from the song's URL.
 */
package com.obvevo.android.player.exception;

import com.obvevo.dev.bajao.model.Content;

public class FileUpdateException extends Exception {
    private static final long serialVersionUID = 1L;

    public FileUpdateException(Content song){
        this("Could not update file "+song.getSongUrl());
    }
    
    public FileUpdateException(String msg){
        super(msg);
    }
}
