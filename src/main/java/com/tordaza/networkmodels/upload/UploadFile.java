/*
 * Pairs one file path with its RecodingType so an upload request can say which kind of recording
 * each file holds, and passes through a Parcel as a string followed by a Serializable.
 */
package com.tordaza.networkmodels.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.tordaza.models.recording.enums.RecodingType;

public class UploadFile implements Parcelable {

    private String filePath;
    private RecodingType recodingType;

    public UploadFile(String filePath, RecodingType recodingType) {
        this.filePath = filePath;
        this.recodingType = recodingType;
    }

    /**
     * Read order matches writeToParcel: the path comes first, then the type, which is cast back
     * from the Serializable read.
     */
    public UploadFile(Parcel in) {
        this.filePath = in.readString();
        this.recodingType = (RecodingType) in.readSerializable();
    }

    public static final Creator<UploadFile> CREATOR = new Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel in) {
            return new UploadFile(in);
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public RecodingType getRecodingType() {
        return recodingType;
    }

    public void setRecodingType(RecodingType recodingType) {
        this.recodingType = recodingType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        // writeSerializable uses Java serialization for the type, so RecodingType must stay
        // Serializable for this round trip to work.
        dest.writeSerializable(recodingType);
    }
}
