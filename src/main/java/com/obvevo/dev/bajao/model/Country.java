/*
 * Pairs a country name with its code and compares countries by both values, allowing nulls. Two
 * static helpers turn a list of countries into parallel arrays of names and codes.
 */
package com.obvevo.dev.bajao.model;

import java.util.List;

public class Country {

    String name;
    String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Country{");
        sb.append("name='").append(name).append('\'');
        sb.append(", code='").append(code).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance equal a Country that has the same name and code.
        if (!(o instanceof Country)) return false;

        Country country = (Country) o;

        if (code != null ? !code.equals(country.code) : country.code != null) return false;
        if (name != null ? !name.equals(country.name) : country.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null name or code contributes 0, which matches the null handling in equals.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    /**
     * Returns one slot per list entry, in list order, so index i here matches index i of
     * getCountriesCodes for the same list; a null name stays null, and an empty list gives an
     * empty array.
     */
    public static String[] getCountriesNames(List<Country> mCountryList) {
        int i = 0;
        String[] mCountries = new String[mCountryList.size()];
        for (Country mCountry : mCountryList) {
            mCountries[i++] = mCountry.name;
        }
        return mCountries;
    }

    /**
     * Mirrors getCountriesNames but copies codes, keeping the same indexes.
     */
    public static String[] getCountriesCodes(List<Country> mCountryList) {
        int i = 0;
        String[] mCountries = new String[mCountryList.size()];
        for (Country mCountry : mCountryList) {
            mCountries[i++] = mCountry.code;
        }
        return mCountries;
    }
}
