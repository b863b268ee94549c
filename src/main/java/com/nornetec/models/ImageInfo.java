/*
 * Carries a single int image id and nothing else.
 */
package com.nornetec.models;

public class ImageInfo {

    public int imageId;
}
