// Stand-in for Play services' Status: a status code (0 or less is success) and an optional message.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements Parcelable {
    public static final Status RESULT_SUCCESS = new Status(0, null);
    public static final Status RESULT_INTERNAL_ERROR = new Status(8, null);

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel in) {
            return new Status(in.readInt(), in.readString());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    public final int statusCode;
    public final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the code and message are parceled; Play services' Status also carries a resolution
        // PendingIntent.
        out.writeInt(statusCode);
        out.writeString(statusMessage);
    }
}
