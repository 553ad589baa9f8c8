/*
 * Holds the one shared tag string used for update-checker log output.
 */
package com.obvevo.dev.bajao.updatechecker.data;

public class Constants {

    public static final String LOG_TAG = "UpdateChecker";

}
