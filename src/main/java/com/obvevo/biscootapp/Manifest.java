/*
 * Holds one custom permission name as a string constant in a nested permission class.
 */
package com.obvevo.biscootapp;

/* Wrapper class for Manifest */

public final class Manifest {
    
    public final static class permission {
    	public final static String C2D_MESSAGE = "com.obvevo.biscootapp.gcm.permission.C2D_MESSAGE";
    }
}
