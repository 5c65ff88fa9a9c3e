/*
 * Holds media channel statistics as five ChannelStatistics lists and moves them across a Parcel.
 * writeToParcel and CREATOR must handle the lists in the same order (ar, as, cr, pr, ps), because
 * a Parcel has no field names. getTotalList flattens whichever lists are present into one new
 * list.
 */
package com.melderel.ev.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaStatistics implements Parcelable{
    public List<ChannelStatistics> ar;
    public List<ChannelStatistics> as;
    public List<ChannelStatistics> cr;
    public List<ChannelStatistics> pr;
    public List<ChannelStatistics> ps;

    @Override
    public int describeContents() {
        // Zero: the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in createFromParcel; swapping two lines would load
        // data into the wrong field.
        dest.writeTypedList(this.ar);
        dest.writeTypedList(this.as);
        dest.writeTypedList(this.cr);
        dest.writeTypedList(this.pr);
        dest.writeTypedList(this.ps);
    }

    public static final Creator<MediaStatistics> CREATOR = new Creator<MediaStatistics>() {
        @Override
        public MediaStatistics createFromParcel(Parcel source) {
            MediaStatistics model = new MediaStatistics();
            // Read as they were written, typed lists; a null list comes back null.
            model.ar = source.createTypedArrayList(ChannelStatistics.CREATOR);
            model.as = source.createTypedArrayList(ChannelStatistics.CREATOR);
            model.cr = source.createTypedArrayList(ChannelStatistics.CREATOR);
            model.pr = source.createTypedArrayList(ChannelStatistics.CREATOR);
            model.ps = source.createTypedArrayList(ChannelStatistics.CREATOR);
            return model;
        }

        @Override
        public MediaStatistics[] newArray(int size) {
            return new MediaStatistics[size];
        }
    };

    /**
     * Concatenates in the order ar, as, pr, ps, cr, which differs from the parcel order. Null
     * lists are skipped, so the result is never null and is empty when all five are null. For
     * example, ar of 2 and cr of 1 gives 3 entries with the cr entry last.
     */
    public List<ChannelStatistics> getTotalList() {
        List<ChannelStatistics> totalList = new ArrayList<>();
        if (ar != null) {
            totalList.addAll(ar);
        }
        if (as != null) {
            totalList.addAll(as);
        }
        if (pr != null) {
            totalList.addAll(pr);
        }
        if (ps != null) {
            totalList.addAll(ps);
        }
        if (cr != null) {
            totalList.addAll(cr);
        }
        return totalList;
    }
}
