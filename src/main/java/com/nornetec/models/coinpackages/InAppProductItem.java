/*
 * Holds a coin package and moves it between components as a Parcelable. writeToParcel writes the
 * five fields in one fixed order, and the Parcel constructor reads them back in that same order,
 * so a field added to one must go into the other at the same place. CREATOR is what Android uses
 * to rebuild single items and arrays from a parcel.
 */
package com.nornetec.models.coinpackages;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A purchasable coin package. Parcelable because a list of them travels in an Intent.
 */
public class InAppProductItem implements Parcelable {

    public String packageId;
    public String price;
    public String price_currency_code;
    public String type;
    /**
     * Written with writeLong and read with readLong; the two calls must match or every later read
     * is misaligned.
     */
    public long coins;

    public InAppProductItem() {
    }

    protected InAppProductItem(Parcel in) {
        packageId = in.readString();
        price = in.readString();
        price_currency_code = in.readString();
        type = in.readString();
        coins = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageId);
        dest.writeString(price);
        dest.writeString(price_currency_code);
        dest.writeString(type);
        dest.writeLong(coins);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<InAppProductItem> CREATOR = new Creator<InAppProductItem>() {
        @Override
        public InAppProductItem createFromParcel(Parcel in) {
            return new InAppProductItem(in);
        }

        @Override
        public InAppProductItem[] newArray(int size) {
            return new InAppProductItem[size];
        }
    };
}
