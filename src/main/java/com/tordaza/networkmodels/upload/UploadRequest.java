/*
 * Describes a batch of recording files to upload with the metadata the upload service needs: a
 * version key, an skey, a zip name and URL, and values stamped in by make from the context.
 * isDataValid gates the request by checking the listed files on disk, and the worker checks it
 * before any upload is tried. Only versionKey, skey and files cross a Parcel, so a copy rebuilt
 * from a Parcel has every other field null.
 */
package com.tordaza.networkmodels.upload;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.tordaza.utilities.o;
import com.tordaza.utilities.q;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class UploadRequest implements Parcelable {

    private static final String TAG = "UploadRequest";
    private List<UploadFile> files;
    private String screenDescription;
    private String timeInMillisString;
    private String versionKey;
    private String deviceId;

    private String skey;


    public UploadRequest(List<UploadFile> files) {
        this.files = files;
    }

    public UploadRequest(Parcel in) {
        this.versionKey = in.readString();
        this.skey = in.readString();
        this.files = new ArrayList<>();
        in.readList(files, UploadFile.class.getClassLoader());
    }

    public static final Creator<UploadRequest> CREATOR = new Creator<UploadRequest>() {
        @Override
        public UploadRequest createFromParcel(Parcel in) {
            return new UploadRequest(in);
        }

        @Override
        public UploadRequest[] newArray(int size) {
            return new UploadRequest[size];
        }
    };


    /**
     * The result reflects only the last file whose path is non-null, since each such file
     * overwrites status: [a.zip, notes.txt] gives false while [notes.txt, a.zip] gives true.
     * Entries with a null path are skipped, and a null or empty list gives false. A path passes
     * only if it names an existing regular file whose name ends in .zip.
     */
    private boolean checkZip() {
        boolean status = false;
        if (files != null)
            for (UploadFile uploadFile : files) {
                String filePath = uploadFile.getFilePath();
                if (filePath != null) {
                    File f = new File(filePath);
                    if (f.exists() && f.isFile() && f.getName().endsWith(".zip")) {
                        status = true;
                    } else {
                        status = false;
                    }
                }
            }
        return status;
    }



    public String getTimeInMillisString() {
        return timeInMillisString;
    }

    public String getScreenDescription() {
        return screenDescription;
    }

    public String getVersionKey() {
        return versionKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(versionKey);
        out.writeString(skey);
        out.writeList(files);
    }

    public void setVersionKey(String versionKey) {
        this.versionKey = versionKey;
    }


    public boolean isDataValid() {
        return checkZip();
    }

    /**
     * Fills the time string, screen description and device id from the context; call it before
     * anything reads those getters, which otherwise return null.
     */
    public void make(Context context) throws IOException {
        this.timeInMillisString = String.valueOf(o.f(context).longValue());
        this.screenDescription = "screenshots";
        this.deviceId = q.N(context);
    }

    public int requestFileSize() {
        return files != null ? files.size() : 0;
    }

    public List<UploadFile> getFiles() {
        return files;
    }

    private String zipName;

    public String getZipName() {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }
    private String s3Url;

    public String getS3Url() {
        return s3Url;
    }

    public void setS3Url(String s3Url) {
        this.s3Url = s3Url;
    }

    public void setSkey(String key) {
        skey = key;
    }

    public String getSkey() {return skey;}


    /**
     * 130 random bits written in base 32 give at most 26 characters, since each base-32 digit
     * holds 5 bits.
     */
    private String getUniqueZipName() {
        SecureRandom random = new SecureRandom();
        // Start with a random BigInteger
        return new BigInteger(130, random).toString(32);
    }
}
