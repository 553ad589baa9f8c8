package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.plus.model.people.Person;

import stubs.LocalIdentity;

/**
 * Stand-in for Google sign-in through Google+ (a GoogleApiClient with Plus.API, then
 * Plus.PeopleApi.getCurrentPerson and Plus.AccountApi.getAccountName): the signed-in user is
 * always the local identity of stubs/identity.properties, so both answer at once.
 */
public final class Plus {

    private Plus() {
    }

    /** The signed-in user: first_name, last_name and gender of the local identity. */
    public static Person getCurrentPerson(Context context) {
        // Takes a Context and answers at once, whereas the library's getCurrentPerson needs a
        // connected GoogleApiClient.
        String gender = LocalIdentity.get("gender");
        int code = "female".equalsIgnoreCase(gender) ? 1 : "male".equalsIgnoreCase(gender) ? 0 : 2;
        return new Person(new Person.Name(LocalIdentity.get("first_name"), LocalIdentity.get("last_name")), code);
    }

    /** The signed-in account's e-mail address. */
    public static String getAccountName(Context context) {
        return LocalIdentity.get("email");
    }
}
