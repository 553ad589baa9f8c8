/*
 * Callback contract handing a signed-in Person and an email string to whoever implements it.
 */
package com.obvevo.dev.bajao.listeners;

import com.google.android.gms.plus.model.people.Person;

public interface GoogleSignInListener {
    void onSignIn(Person person, String email);
}
