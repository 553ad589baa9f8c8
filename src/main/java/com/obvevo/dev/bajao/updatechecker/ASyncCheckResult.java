/*
 * Callback interface with one method per result of an asynchronous check; only a found version
 * carries data.
 */
package com.obvevo.dev.bajao.updatechecker;

public interface ASyncCheckResult {

    void versionDownloadableFound(String version);

    void appUnpublished();

    void storeError();

    void networkError();

    void multipleApksPublished();

}
