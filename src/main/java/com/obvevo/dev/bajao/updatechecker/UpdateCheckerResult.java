package com.obvevo.dev.bajao.updatechecker;

/**
 * Final result reported to the caller, with one method for each kind of outcome.
 */
public interface UpdateCheckerResult {

    // Either that method
    void foundUpdateAndShowIt(String version);

    // Or that method
    void foundUpdateAndDontShowIt(String version);

    // If no update found
    void returnUpToDate(String version);

    void returnNetworkError();

    void returnAppUnpublished();

    void returnStoreError();

    void returnMultipleApksPublished();

}
