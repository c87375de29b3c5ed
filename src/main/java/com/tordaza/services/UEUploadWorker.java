/*
 * Runs as a WorkManager job that uploads one payload, chosen by the action input key: general
 * recording data, crash data or ANR data. doWork reads the action and hands the input Data to one
 * handler per action. Each handler parses a JSON payload with Gson, passes it to the upload
 * service and maps the outcome to a WorkManager result. Bad or missing input ends in failure,
 * because rerunning with the same input cannot help, while exceptions during the upload end in
 * retry so that WorkManager runs the job again later.
 */
package com.tordaza.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.tordaza.network.b;
import com.tordaza.networkmodels.upload.UploadAction;
import com.tordaza.networkmodels.upload.UploadCrashOrAnrRequest;
import com.tordaza.networkmodels.upload.UploadRequest;
import com.tordaza.services.recording.c;
import com.tordaza.utilities.e;
import com.tordaza.utilities.q;

import java.util.logging.Level;

public class UEUploadWorker extends Worker {

    public UEUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Data inputData = getInputData();
            // A missing action key gives null and an unknown action falls through to failure
            // below; neither case is retried.
            String action = inputData.getString("action");

            if (action == null) {
                return Result.failure();
            }

            b uploadServices = b.a();

            // Replaces the process-wide default handler for uncaught exceptions, not just this
            // worker's thread, before any upload starts.
            Thread.setDefaultUncaughtExceptionHandler(c.F());

            if (action.equals(UploadAction.UPLOAD_DATA.toString())) {
                return c(inputData, uploadServices);
            } else if (action.equals(UploadAction.UPLOAD_CRASH_DATA.toString())) {
                return b(inputData, uploadServices);
            } else if (action.equals(UploadAction.UPLOAD_ANR_DATA.toString())) {
                return a(inputData, uploadServices);
            } else {
                return Result.failure();
            }
        } catch (Throwable throwable) {
            // Reached for anything thrown outside the handlers' own catches, such as from b.a() or
            // c.F(), or an Error other than OutOfMemoryError from a handler.
            e.a(Level.INFO, "MisaRixUploadWorker: " + throwable.getClass().getSimpleName() + " in doWork: " + throwable.getMessage());
            throwable.printStackTrace();

            // Any Throwable that is not an Exception is an Error, and those end the job for good
            // rather than repeat it.
            if (throwable instanceof Exception) {
                // In case of other exceptions, retry the work manager
                return Result.retry();
            } else {
                return Result.failure();
            }
        }
    }

    /**
     * Handles UPLOAD_DATA. A missing or null payload, a parse error, or a request failing
     * isDataValid, fails for good, as the same input cannot succeed on a later run.
     */
    public final Result c(Data inputData, b uploadServices) {
        UploadRequest uploadRequest;
        try {
            // Extract the UploadData from the data
            String uploadDataInput = inputData.getString("upload_data");
            if (uploadDataInput == null) {
                return Result.failure();
            }
            // Gson fills fields directly without calling a constructor, so zipName, s3Url and the
            // other fields come straight from the JSON. It returns null rather than throwing for
            // blank input, hence the check below.
            uploadRequest = new Gson().fromJson(uploadDataInput, UploadRequest.class);
            if (uploadRequest == null) {
                return Result.failure();
            }

            if (!uploadRequest.isDataValid()) return Result.failure();
        } catch (Exception parseException) {
            parseException.printStackTrace();
            return Result.failure();
        }
        try {
            // Runs before the sst check, so q.c0 is reached only after the upload returns without
            // throwing.
            uploadServices.a(uploadRequest);

            // A missing sst key reads as 0, which skips the check. Otherwise q.c0 runs only when
            // the value from q.K equals it: sst 42 with q.K returning 42 runs it, while 41 does
            // not.
            long sstValue = inputData.getLong("sst", 0);
            long sst = q.K(getApplicationContext());

            if (sstValue != 0) {
                if (sst == sstValue) {
                    q.c0(getApplicationContext());
                }
            }
            return Result.success();
        } catch (Exception ex) {
            try {
                e.a(Level.SEVERE, "Error while u z: " + ex.getMessage());
                ex.printStackTrace();
                return Result.retry();
            } catch (Exception loggingException) {
                loggingException.printStackTrace();
                return Result.retry();
            }
        } catch (OutOfMemoryError ex) {
            // OutOfMemoryError is not an Exception, so it needs its own catch; it fails rather
            // than retries, but if logging it throws, the job is retried instead.
            try {
                e.a(Level.SEVERE, "Error while u z: " + ex.getMessage());
                ex.printStackTrace();
                return Result.failure();
            } catch (Exception loggingException) {
                loggingException.printStackTrace();
                return Result.retry();
            }
        }
    }

    /**
     * Handles UPLOAD_CRASH_DATA with the same result rules as c: a missing payload and parse
     * errors fail, upload exceptions retry, and OutOfMemoryError fails.
     */
    public final Result b(Data inputData, b uploadServices) {
        UploadCrashOrAnrRequest uploadRequest;
        try {
            // Extract the UploadData from the data
            String uploadDataInput = inputData.getString("upload_crash_data");
            if (uploadDataInput == null) {
                return Result.failure();
            }
            // Unlike c, no validity check follows, as UploadCrashOrAnrRequest has no isDataValid;
            // any non-null parse result goes to the service.
            uploadRequest = new Gson().fromJson(uploadDataInput, UploadCrashOrAnrRequest.class);
            if (uploadRequest == null) {
                return Result.failure();
            }
        } catch (Exception parseException) {
            parseException.printStackTrace();
            return Result.failure();
        }
        try {
            // Crash requests go to b, while ANR requests in a go to the a overload that takes
            // UploadCrashOrAnrRequest.
            uploadServices.b(uploadRequest);

            return Result.success();
        } catch (Exception ex) {
            try {
                e.a(Level.SEVERE, "Error while u c: " + ex.getMessage());
                ex.printStackTrace();
                return Result.retry();
            } catch (Exception loggingException) {
                loggingException.printStackTrace();
                return Result.retry();
            }
        } catch (OutOfMemoryError ex) {
            try {
                e.a(Level.SEVERE, "Error while u c: " + ex.getMessage());
                ex.printStackTrace();
                return Result.failure();
            } catch (Exception loggingException) {
                loggingException.printStackTrace();
                return Result.retry();
            }
        }
    }

    /**
     * Handles UPLOAD_ANR_DATA with the same result rules as b, reading the upload_anr_data key. It
     * shares the UploadCrashOrAnrRequest type with crash uploads, and the argument type picks the
     * service overload.
     */
    public final Result a(Data inputData, b uploadServices) {
        UploadCrashOrAnrRequest uploadRequest;
        try {
            // Extract the UploadData from the data
            String uploadDataInput = inputData.getString("upload_anr_data");
            if (uploadDataInput == null) {
                return Result.failure();
            }
            uploadRequest = new Gson().fromJson(uploadDataInput, UploadCrashOrAnrRequest.class);
            if (uploadRequest == null) {
                return Result.failure();
            }
        } catch (Exception parseException) {
            parseException.printStackTrace();
            return Result.failure();
        }
        try {
            uploadServices.a(uploadRequest);

            return Result.success();
        } catch (Exception ex) {
            try {
                e.a(Level.SEVERE, "Error while u a: " + ex.getMessage());
                ex.printStackTrace();
                return Result.retry();
            } catch (Exception loggingException) {
                loggingException.printStackTrace();
                return Result.retry();
            }
        } catch (OutOfMemoryError ex) {
            try {
                e.a(Level.SEVERE, "Error while u a: " + ex.getMessage());
                ex.printStackTrace();
                return Result.failure();
            } catch (Exception loggingException) {
                loggingException.printStackTrace();
                return Result.retry();
            }
        }
    }
}
