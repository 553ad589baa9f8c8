/*
 * Sends files as a multipart/form-data POST over one HttpURLConnection. The connection and its
 * output stream are fields shared by the methods, so the calls must come in order.
 * connectForMultipart opens both, and each addFilePart writes one part to the stream.
 * finishMultipart writes the closing boundary and closes the stream, and getResponse reads the
 * whole reply.
 */
package com.obvevo.dev.bajao.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A multipart/form-data POST: connectForMultipart, then addFilePart for each file,
 * finishMultipart, and getResponse for the answer. Call it off the main thread.
 */
public class HttpClient {

    private static final String DELIMITER = "--";
    private static final String LINE_END = "\r\n";

    private final String url;
    /**
     * Fixed once per instance from the clock, so every part and the closing line of one request
     * use the same boundary.
     */
    private final String boundary = "Boundary" + System.currentTimeMillis();
    private HttpURLConnection con;
    private OutputStream os;

    public HttpClient(String url) {
        this.url = url;
    }

    public void connectForMultipart() throws Exception {
        con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        con.connect();
        os = con.getOutputStream();
    }

    public void addFilePart(String paramName, String fileName, byte[] data) throws Exception {
        // Each part opens with "--" plus the boundary, then its headers, a blank line, the raw
        // bytes and a line end.
        os.write((DELIMITER + boundary + LINE_END).getBytes());
        os.write(("Content-Disposition: form-data; name=\"" + paramName + "\"; filename=\"" + fileName + "\"" + LINE_END).getBytes());
        os.write(("Content-Type: application/octet-stream" + LINE_END).getBytes());
        os.write(("Content-Transfer-Encoding: binary" + LINE_END).getBytes());
        os.write(LINE_END.getBytes());
        os.write(data);
        os.write(LINE_END.getBytes());
    }

    public void finishMultipart() throws Exception {
        // The closing boundary ends in an extra "--", which tells the server that no part follows.
        os.write((DELIMITER + boundary + DELIMITER + LINE_END).getBytes());
        os.close();
    }

    public String getResponse() throws Exception {
        InputStream is = con.getInputStream();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = is.read(buffer)) != -1)
            response.write(buffer, 0, n);
        is.close();
        con.disconnect();
        // The reply is read fully into memory and decoded as UTF-8 after the connection is closed.
        return response.toString("UTF-8");
    }
}
