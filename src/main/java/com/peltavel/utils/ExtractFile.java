/*
 * AsyncTask that reports its lifecycle to a Handler.Callback as Messages: a start event before the
 * background step, then progress text, then OK or ERROR carrying the result according to the
 * public ok flag, or a cancel event instead when cancelled. Each event calls handleMessage
 * directly on the UI thread.
 */
package com.peltavel.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class ExtractFile extends AsyncTask<String, String, String> {
    private static final String TAG = ExtractFile.class.getSimpleName();
    private static final int tmpSize = 256 * 1024;

    public static final int EXTRACT_FILE_START = 100;
    public static final int EXTRACT_FILE_PROCESS = 101;
    public static final int EXTRACT_FILE_ERROR = 102;
    public static final int EXTRACT_FILE_OK = 103;
    public static final int EXTRACT_FILE_CANCLE = 104;

    public Handler.Callback mUICallback;
    public boolean ok = false;

    public ExtractFile(Handler.Callback uiCallback) {
        mUICallback = uiCallback;
    }

    public static ExtractFile startExtractFile(
            String zipPath, String unZipDir, Handler.Callback uiCallback) {
        ExtractFile m_pExtract = new ExtractFile(uiCallback);
        // The two paths and a trailing null arrive in doInBackground as one array, whose first
        // entry, the zip path, becomes the result.
        m_pExtract.execute(zipPath, unZipDir, null);
        return m_pExtract;
    }

    public void cancelExtract() {
        if (mUICallback != null) {
            if (getStatus() != Status.FINISHED) {
                // cancel(false) does not interrupt the background step; onCancelled then runs
                // instead of onPostExecute.
                cancel(false);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        publishProgress("start");
    }

    @Override
    protected String doInBackground(String... url) {
        return url[0];
    }

    @Override
    public void onProgressUpdate(String... progress) {
        // "start" marks the event queued by onPreExecute; any other progress string is passed on
        // as the message object.
        if (progress[0].equals("start")) {
            sendMessage(EXTRACT_FILE_START, null);
        } else {
            sendMessage(EXTRACT_FILE_PROCESS, progress[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (ok) {
            sendMessage(EXTRACT_FILE_OK, result);
        } else {
            sendMessage(EXTRACT_FILE_ERROR, result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        sendMessage(EXTRACT_FILE_CANCLE, null);
    }

    private void sendMessage(int event, String obj) {
        Message msg = new Message();
        msg.what = event;
        msg.obj = obj;
        // The callback must be non-null, because every event reaches this call.
        mUICallback.handleMessage(msg);
    }
}
