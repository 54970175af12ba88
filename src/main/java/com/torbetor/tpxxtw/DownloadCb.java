/*
 * Receives the relative URL of a finished download and whether it succeeded.
 */
package com.torbetor.tpxxtw;

interface DownloadCb {
    void callback(final String relativeUrl, final Boolean isSuccess);
}
