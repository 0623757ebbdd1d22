/*
 * Runs statistics upload work off the main thread. upload() starts an AsyncTask whose background
 * step returns an empty string, and its progress and result callbacks take no action.
 */
package com.velsabex.c1952d.statistics;

import android.os.AsyncTask;

public class StatisticsUpload {

    public static final String RESPONSE_NULL = "1";
    public static final String SOCKET_TIMEOUT = "7";
    public static final String FILE_ERROR = "8";
    public static final String NET_ERROR = "9";

    /**
     * A new task is built on each call, since an AsyncTask instance can be executed only once.
     */
    public static void upload() {
        new UploadTask().execute();
    }

    private static class UploadTask extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
