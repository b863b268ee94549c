/*
 * Holds a comment with its author fields flattened, movable as a Parcelable. writeToParcel writes
 * the fifteen fields in one fixed order and the Parcel constructor reads them in exactly that
 * order, so adding, removing or reordering a field must be done identically in both. CREATOR
 * rebuilds instances and arrays for the framework.
 */
package com.nornetec.models.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment as cached in SQLite (table 8). Parcelable because it travels in an Intent.
 */
public class CommentsListInfo implements Parcelable {

    public String bucketId;
    public String contentId;
    public String _id;
    public String comment;
    public String type;
    public String date_diff_for_human;
    public String status;
    public String replied_by;
    public String commented_by;
    /**
     * Author profile fields kept flat rather than nested, so each one parcels as a single string.
     */
    public String email;
    public String first_name;
    public String last_name;
    public String picture;
    public String gender;
    /**
     * The only int field: written with writeInt and read with readInt, and the order around it
     * must stay the same.
     */
    public int replies;

    public CommentsListInfo() {
    }

    /**
     * Reads strictly in write order; Parcel.writeString accepts null and readString returns it, so
     * null fields survive the round trip.
     */
    protected CommentsListInfo(Parcel in) {
        bucketId = in.readString();
        contentId = in.readString();
        _id = in.readString();
        comment = in.readString();
        type = in.readString();
        date_diff_for_human = in.readString();
        status = in.readString();
        replied_by = in.readString();
        commented_by = in.readString();
        email = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        picture = in.readString();
        gender = in.readString();
        replies = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bucketId);
        dest.writeString(contentId);
        dest.writeString(_id);
        dest.writeString(comment);
        dest.writeString(type);
        dest.writeString(date_diff_for_human);
        dest.writeString(status);
        dest.writeString(replied_by);
        dest.writeString(commented_by);
        dest.writeString(email);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(picture);
        dest.writeString(gender);
        dest.writeInt(replies);
    }

    /**
     * Zero means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentsListInfo> CREATOR = new Creator<CommentsListInfo>() {
        @Override
        public CommentsListInfo createFromParcel(Parcel in) {
            return new CommentsListInfo(in);
        }

        @Override
        public CommentsListInfo[] newArray(int size) {
            return new CommentsListInfo[size];
        }
    };
}
