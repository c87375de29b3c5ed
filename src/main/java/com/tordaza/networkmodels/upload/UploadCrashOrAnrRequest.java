/*
 * Carries a crash or ANR upload, either a single file path or a list of UploadFile entries, plus a
 * version key, file name and device id, and can cross Android component boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor must stay in step, because fields are
 * written and read back by position, with no names or tags.
 */
package com.tordaza.networkmodels.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UploadCrashOrAnrRequest implements Parcelable {

    private String filePath;
    private String versionKey;
    private String fileName;
    private List<UploadFile> files;
    private String deviceId;

    public UploadCrashOrAnrRequest(String filePath) {
        this.filePath = filePath;
    }

    public UploadCrashOrAnrRequest(List<UploadFile> files) {
        this.files = files;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later value into the wrong field.
     */
    public UploadCrashOrAnrRequest(Parcel in) {
        this.filePath = in.readString();
        this.versionKey = in.readString();
        this.fileName = in.readString();
        // readList fills a list supplied by the caller, so one is created here before the list is
        // read.
        this.files = new ArrayList<>();
        this.deviceId = in.readString();  // Read deviceId from Parcel
        in.readList(files, UploadFile.class.getClassLoader());
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getVersionKey() {
        return versionKey;
    }

    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;  // Setter for deviceId
    }

    public static final Creator<UploadCrashOrAnrRequest> CREATOR = new Creator<UploadCrashOrAnrRequest>() {
        @Override
        public UploadCrashOrAnrRequest createFromParcel(Parcel in) {
            return new UploadCrashOrAnrRequest(in);
        }

        @Override
        public UploadCrashOrAnrRequest[] newArray(int size) {
            return new UploadCrashOrAnrRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(versionKey);
        dest.writeString(fileName);
        dest.writeString(deviceId);  // Write deviceId to Parcel
        // The list goes last, after deviceId, to match the read order in the Parcel constructor.
        dest.writeList(files);
    }

    public List<UploadFile> getFiles() {
        return files;
    }
}
