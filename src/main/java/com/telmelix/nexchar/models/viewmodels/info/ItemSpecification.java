/*
 * Holds one text/value pair of strings and lets it travel through an Android Parcel, with
 * writeToParcel writing text then value and the protected Parcel constructor, reached through
 * CREATOR, reading them back in that same order.
 */
package com.telmelix.nexchar.models.viewmodels.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemSpecification implements Parcelable {

    private String text;
    private String value;

    /**
     * Must read in exactly the order writeToParcel writes; swapping the two reads would silently
     * exchange text and value.
     */
    protected ItemSpecification(Parcel in) {
        text = in.readString();
        value = in.readString();
    }

    public static final Creator<ItemSpecification> CREATOR = new Creator<ItemSpecification>() {
        @Override
        public ItemSpecification createFromParcel(Parcel in) {
            return new ItemSpecification(in);
        }

        @Override
        public ItemSpecification[] newArray(int size) {
            return new ItemSpecification[size];
        }
    };

    public ItemSpecification(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.value);
    }
}
