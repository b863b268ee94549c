package com.nornetec.interfaces;

/**
 * Asks the screen to load the page that failed again (the retry button of a list's footer).
 */
public interface PaginationAdapterCallback {

    void retryPageLoad();
}
