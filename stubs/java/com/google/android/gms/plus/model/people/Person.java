package com.google.android.gms.plus.model.people;

/**
 * Stand-in for Google+'s Person: the signed-in user's name and gender (0 male, 1 female,
 * 2 other, as Google+ numbers them).
 */
public final class Person {

    public static final class Name {

        private final String mGivenName;
        private final String mFamilyName;

        public Name(String givenName, String familyName) {
            mGivenName = givenName;
            mFamilyName = familyName;
        }

        public String getGivenName() {
            return mGivenName;
        }

        public String getFamilyName() {
            return mFamilyName;
        }
    }

    private final Name mName;
    private final int mGender;

    /**
     * A plain class here, while the library's Person is an interface with many more fields.
     */
    public Person(Name name, int gender) {
        mName = name;
        mGender = gender;
    }

    public Name getName() {
        return mName;
    }

    public int getGender() {
        return mGender;
    }
}
