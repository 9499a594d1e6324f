// Stand-in for Play services' ParcelableGeofence: the geofence as it travels in a transition intent.
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

public final class zzef implements Geofence, Parcelable {
    public static final Creator<zzef> CREATOR = new Creator<zzef>() {
        @Override
        public zzef createFromParcel(Parcel in) {
            return new zzef(in.readString(), in.readDouble(), in.readDouble(), in.readFloat(), in.readInt(), in.readLong());
        }

        @Override
        public zzef[] newArray(int size) {
            return new zzef[size];
        }
    };

    public final String requestId;
    public final double latitude;
    public final double longitude;
    public final float radius;
    public final int transitionTypes;
    public final long expirationDuration;

    public zzef(String requestId, double latitude, double longitude, float radius, int transitionTypes, long expirationDuration) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.transitionTypes = transitionTypes;
        this.expirationDuration = expirationDuration;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the fields bare, in constructor order, which CREATOR reads back in the same
        // order; Play services' geofence uses the SafeParcelable layout and also carries a
        // loitering delay and responsiveness.
        out.writeString(requestId);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeFloat(radius);
        out.writeInt(transitionTypes);
        out.writeLong(expirationDuration);
    }
}
