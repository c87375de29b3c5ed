package com.tordaza.networkmodels.upload;

/**
 * The upload paths of UEUploadWorker, named by its "action" input.
 */
public enum UploadAction {
    UPLOAD_DATA,
    UPLOAD_CRASH_DATA,
    UPLOAD_ANR_DATA
}
