/*
 * Runs HTTP requests on background threads and reports each result as a Message to a caller's
 * Handler. The three static entry points each start one HttpsThread; which branch it takes depends
 * only on msgTag, not on which entry point was called. With msgTag equal to GET_IMG the thread
 * reads the raw body bytes through httpURLConnectionGet and readStream; any other tag needs an
 * HTTPS URL and reads the body as UTF-8 text. Every message carries the caller's eventId and cbId,
 * so the Handler can match it to its request; a failure sends those two values with no payload.
 */
package com.pelvotia.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtil {

    /**
     * Returns at once; the result arrives later on the Handler, with msgTag as the message's what.
     */
    public static void httpPost(Handler handler, String httpsUrl, int msgTag, int eventId, int cbId){
        new HttpsThread(handler, httpsUrl, msgTag, "POST", eventId, cbId).start();
    }

    public static void httpGet(Handler handler, String httpsUrl, int msgTag, int eventId, int cbId){
        new HttpsThread(handler, httpsUrl, msgTag, "GET", eventId, cbId).start();
    }

    /**
     * Same call as httpGet; bytes come back only when msgTag is GET_IMG, otherwise the body is
     * read as text.
     */
    public static void getImage(Handler handler, String httpsUrl, int msgTag, int eventId, int cbId){
        new HttpsThread(handler, httpsUrl, msgTag, "GET", eventId, cbId).start();
    }

    /**
     * Tag used by every log call in this class.
     */
    private static String TAG = "MicroMsg.NetworkUtil";

    /**
     * One thread per request; all its settings are fixed in the constructor and read once in run.
     */
    static class HttpsThread extends Thread{

        private Handler handler = null;
        private String httpsUrl;
        private String method;
        private int msgTag;
        private int eventId;
        private int cbId;

        public HttpsThread(Handler handler, String httpsUrl, int msgTag, String method, int eventId, int cbId){
            super();
            this.handler = handler;
            this.httpsUrl = httpsUrl;
            this.msgTag = msgTag;
            this.method = method;
            this.eventId = eventId;
            this.cbId = cbId;
        }

        @Override
        public void run() {
            // Image branch. A status of 300 or more, or a failed request, gives null imgdata, and
            // the message is still sent.
            if (msgTag == NetworkUtil.GET_IMG) {
                try {
                    byte[] imgData = NetworkUtil.httpURLConnectionGet(httpsUrl);
                    Message message = Message.obtain();
                    message.what = NetworkUtil.GET_IMG;
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("imgdata", imgData);
                    bundle.putInt("eventId", this.eventId);
                    bundle.putInt("cbId", this.cbId);
                    message.setData(bundle);
                    // With no Handler, the fetched bytes are dropped and nothing is sent.
                    if (handler == null) return;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    sendFailed();
                }
            }
            else {
                HttpsURLConnection urlConnection = null;
                try {
                    URL url = new URL(httpsUrl);

                    // The cast throws for a non-https URL. The exception is caught and logged, and
                    // a message with no result is sent.
                    urlConnection = (HttpsURLConnection) url.openConnection();
                    urlConnection.setAllowUserInteraction(false);
                    // Redirects are not followed, so a 3xx response is not 200 and the message has
                    // no result.
                    urlConnection.setInstanceFollowRedirects(false);
                    urlConnection.setRequestMethod(method);
                    urlConnection.connect();

                    // Any status other than 200 sends a message with no result.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                        Log.d(TAG, "HttpURLConnection.HTTP_OK ");
                        // Checked only after a 200 status, so the body is not read when no one
                        // would receive it; the finally block still disconnects.
                        if (handler == null) return;

                        InputStream is = urlConnection.getInputStream();
                        // The reader buffer is 8 characters, so long bodies are pulled in many
                        // small reads.
                        BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = in.readLine()) != null) {
                            // Every line gets a newline, so line endings come out as \n and the
                            // result always ends with one: a body of a\r\nb gives a\nb\n.
                            sb.append(line).append("\n");
                        }
                        is.close();

                        String result = sb.toString();
                        Log.i(TAG, result);

                        Message message = Message.obtain();
                        // The text branch keeps the caller's msgTag, while the image branch always
                        // uses GET_IMG.
                        message.what = msgTag;
                        Bundle bundle = new Bundle();
                        bundle.putString("result", result);
                        bundle.putInt("eventId", this.eventId);
                        bundle.putInt("cbId", this.cbId);

                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        sendFailed();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    sendFailed();
                } finally {
                    // Runs on every path, including the early return when the Handler is null.
                    if (urlConnection != null) urlConnection.disconnect();
                }
            }
        }

        /**
         * Tells the handler that the request failed: the message has eventId and cbId but no result
         * or imgdata.
         */
        private void sendFailed() {
            if (handler == null) return;
            Message message = Message.obtain();
            message.what = msgTag;
            Bundle bundle = new Bundle();
            bundle.putInt("eventId", this.eventId);
            bundle.putInt("cbId", this.cbId);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Casts only to HttpURLConnection, so plain http URLs work for images, unlike the text branch.
     */
    private static byte[] httpURLConnectionGet(String urlString) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
        if (conn == null) {
            Log.i(NetworkUtil.TAG, "open connection failed.");
        }
        // Asking for the status opens the connection; 404, for example, returns null, while 204 is
        // below 300 and its body is read.
        if (conn.getResponseCode() >= 300) {
            conn.disconnect();
            Log.w(NetworkUtil.TAG, "dz[httpURLConnectionGet 300]");
            return null;
        }
        InputStream is = conn.getInputStream();
        try {
            return readStream(is);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads in chunks of up to 1024 bytes until end of stream. Closes the input stream when done.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        // A 2500-byte body takes at least three reads, since each read returns at most 1024 bytes
        // and may return fewer.
        byte[] buffer = new byte[1024];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        byte[] out = output.toByteArray();
        output.close();
        inputStream.close();
        return out;
    }
    /**
     * Values passed as msgTag and sent back as the message's what; of these, only GET_IMG changes
     * how a request is run.
     */
    public static final int GET_CONFIG = 1;
    public static final int GET_USER_INFO = 2;
    public static final int GET_CASH_LIST = 100;
    public static final int GET_DIVIDEND = 101;
    public static final int GET_PUSH_INFO = 102;
    public static final int GET_IMG = 1000;
    public static final int FYHD_STAT = 1001;
}
