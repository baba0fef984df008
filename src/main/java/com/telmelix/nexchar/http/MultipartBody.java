package com.telmelix.nexchar.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A multipart/form-data POST: the text fields of getParams() and the files of getDataParams(),
 * with the raw reply handed to the listener.
 */
public class MultipartBody extends Request<NetworkResponse> {
    private final String boundary = "nexchar-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public MultipartBody(Context context, int method, String url, Response.Listener<NetworkResponse> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** A file to upload: its name and its bytes. */
    public static class FilePart {
        final String fileName;
        final byte[] data;

        public FilePart(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    protected Map<String, FilePart> getDataParams() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> field : params.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                            + field.getValue() + "\r\n");
                }
            }
            Map<String, FilePart> files = getDataParams();
            if (files != null) {
                for (Map.Entry<String, FilePart> file : files.entrySet()) {
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    body.write(file.getValue().data);
                    write(body, "\r\n");
                }
            }
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new AuthFailureError(e.getMessage());
        }
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
