/*
 * Carries a response with a count string and two item arrays, apply and stk. It parcels rc, then
 * cnts, then each array through its element type's CREATOR, in that order for both reading and
 * writing.
 */
package com.drateto.parser.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class AEget implements Parcelable {
    public String rc;
    public String cnts;
    public AEgetApplyItem[] apply;
    public AEgetStkItem[] stk;

    public AEget(Parcel in) {
        rc = in.readString();
        cnts = in.readString();
        apply = in.createTypedArray(AEgetApplyItem.CREATOR);
        stk = in.createTypedArray(AEgetStkItem.CREATOR);
    }

    public static final Creator<AEget> CREATOR = new Creator<AEget>() {
        @Override
        public AEget createFromParcel(Parcel in) {
            return new AEget(in);
        }

        @Override
        public AEget[] newArray(int size) {
            return new AEget[size];
        }
    };

    /**
     * Returns the array field itself, so changes the caller makes to its elements are seen by this
     * object.
     */
    public AEgetApplyItem[] getApplyItem() {
        return apply;
    }

    /**
     * Throws NumberFormatException when cnts is null or not a decimal integer; for example "12"
     * gives 12 and "12a" fails.
     */
    public int getCount() {
        return Integer.parseInt(cnts);
    }

    public AEgetStkItem[] getStkItem() {
        return stk;
    }

    @Override
    public String toString() {
        return "AEget{" +
                "\nrc='" + rc + '\'' +
                "\n, cnts='" + cnts + '\'' +
                "\n, apply=" + Arrays.toString(apply) +
                "\n, stk=" + Arrays.toString(stk) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rc);
        dest.writeString(cnts);
        dest.writeTypedArray(apply, flags);
        dest.writeTypedArray(stk, flags);
    }
}
