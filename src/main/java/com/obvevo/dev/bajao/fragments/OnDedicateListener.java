/*
 * Declares one callback that receives a text and an id through dedicateToMail.
 */
package com.obvevo.dev.bajao.fragments;

public interface OnDedicateListener {
    public void dedicateToMail(String text, String id);
}
