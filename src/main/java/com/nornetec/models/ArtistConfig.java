/*
 * Holds the artist config block that ResponseData carries: version info, last-updated stamps per
 * data kind and a nested artist object.
 */
package com.nornetec.models;

public class ArtistConfig {

    public String android_version_name;
    public int android_version_no;
    public String last_updated_buckets;
    public String last_updated_gifts;
    public String last_updated_packages;
    public Artist artist;

    public static class Artist {
        public String date_diff_for_human;
    }
}
