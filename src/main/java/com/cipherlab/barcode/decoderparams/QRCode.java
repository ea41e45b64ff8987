/*
 * Holds the QR Code setting as a single Enable_State that starts as TRUE and can travel as a
 * Parcel, written and read back as one Serializable field.
 */
package com.cipherlab.barcode.decoderparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.cipherlab.barcode.decoder.Enable_State;
import com.cipherlab.barcode.decoder.SymbologyType;

public class QRCode implements SymbologyInterface, Parcelable
{
    public Enable_State enable;

    public QRCode() {
        enable = Enable_State.TRUE;
    }

    //region SymbologyInterface members
    public SymbologyType GetSymbologyType() {
        return SymbologyType.QRCode;
    }

    /**
     * Marks the symbology as NotSupport rather than FALSE, a third state apart from on and off.
     */
    public void SetIneffective() { enable = Enable_State.NotSupport; }
    //endregion

    //region Parcelable members
    public static final Creator<QRCode> CREATOR = new Creator<QRCode>() {
        public QRCode createFromParcel(Parcel in) {
            return new QRCode(in);
        }
        public QRCode[] newArray(int size) {
            return new QRCode[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // readFromParcel must read fields in the same order and form they are written here; only
        // enable is written.
        dest.writeSerializable(enable);
    }

    public QRCode (Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        enable = (Enable_State)in.readSerializable();
    }
    //endregion
}
