/*
 * Sends plain HTTP requests for the device module. httpGet fetches a body as UTF-8 text and throws
 * IOException on any failure or non-200 code. post uploads one file as a multipart/form-data body
 * and returns a ResponseCodeValue rather than throwing any Exception. post builds its body with
 * makeMetadata and reads the reply with stringFromInputStream, then lets setResponseCode replace a
 * non-200 code with the number at the start of the reply text. Each call opens, uses and
 * disconnects its own HttpConnection, and the class keeps no state between calls.
 */
package com.draratro.promobile.ccpmobile.task.module.device;

import android.util.Log;

import com.draratro.promobile.ccpmobile.common.utilities.HttpConnection;
import com.draratro.promobile.ccpmobile.task.module.savona.ResponseCodeValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class SsdpHttpClient {
    private static final String TAG = SsdpHttpClient.class.getSimpleName();
    private static final String BOUNDARY = "----7da3b62f10056a";
    private static final String TWO_HYPHEN = "--";
    private static final String CRLF = "\r\n";
    /**
     * Capacity of the buffer that makeMetadata writes into. If the part headers and content
     * together exceed it, ByteBuffer.put throws BufferOverflowException.
     */
    private static final int BUFFER_SIZE = 10485760;
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;
    private static final int DEFAULT_READ_TIMEOUT = 10000;

    public static String httpGet(final String strurl) throws IOException {
        return httpGet(strurl, DEFAULT_CONNECTION_TIMEOUT);
    }

    /**
     * The timeout argument is only the read timeout; connecting always waits up to
     * DEFAULT_CONNECTION_TIMEOUT. The connection is disconnected on each path out except a
     * malformed URL.
     */
    public static String httpGet(final String strurl, final int timeout) throws IOException {
        InputStream inputStream = null;
        HttpConnection hc = null;
        try {
            hc = new HttpConnection(strurl, "GET", DEFAULT_CONNECTION_TIMEOUT, timeout);
            hc.connect();
            final int responseCode = hc.getResponseCode();

            // Only code 200 yields a stream. Any other code leaves inputStream null and reaches
            // the throw below.
            if (responseCode == 200) {
                inputStream = hc.getInputStream();
            }

            if (inputStream == null) {
                Log.w(TAG, "httpGet: Response Code Error: " + responseCode + ": " + strurl);
                // This is thrown inside the try, so the IOException handler below catches it,
                // disconnects and rethrows it unchanged.
                throw new IOException("Response Error:" + responseCode);
            }
        } catch (final SocketTimeoutException e) {
            Log.w(TAG, "httpGet: Timeout: " + strurl);
            disconnectQuietly(hc);
            // A timeout is rethrown as a new IOException with no message or cause. This handler
            // must come before the general IOException handler because SocketTimeoutException is a
            // subclass of it.
            throw new IOException();
        } catch (final MalformedURLException e) {
            Log.w(TAG, "httpGet: MalformedUrlException: " + strurl);
            throw new IOException();
        } catch (final IOException e) {
            Log.w(TAG, "httpGet: " + e.getMessage());
            if (hc != null) {
                try {
                    hc.disconnect();
                } catch (final Exception e1) {
                    Log.e(TAG, e1.getMessage());
                }
            }

            throw e;
        }
        final StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            int ch;
            br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            // Reads one char at a time; the BufferedReader keeps this from becoming one stream
            // read per character.
            while ((ch = br.read()) != -1) {
                sb.append((char) ch);
            }
        } catch (IOException e) {
            Log.w(TAG, "httpGet: read error: " + e.getMessage());
            throw e;
        } finally {
            // Closes the reader, then the raw stream, then the connection, so each is released
            // even when reading failed.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.w(TAG, "IOException while closing BufferedReader");
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.w(TAG, "IOException while closing InputStream");
                }
            }

            disconnectQuietly(hc);
        }

        return sb.toString();
    }

    /** Ends httpGet's connection, if one was made; a failure to disconnect is only logged. */
    private static void disconnectQuietly(final HttpConnection hc) {
        if (hc != null) {
            try {
                hc.disconnect();
            } catch (final Exception e) {
                Log.e(TAG, "httpGet: disconnect: " + e.getMessage());
            }
        }
    }

    private SsdpHttpClient() {
    }

    /**
     * Builds a single multipart part named Files: opening boundary, Content-Disposition with the
     * filename inserted as given, Content-Type, a blank line, the raw content, CRLF and the
     * closing boundary. For 3 bytes of content, the result is the header bytes, those 3 bytes and
     * the trailer.
     */
    public static byte[] makeMetadata(final String filename, final byte[] content) {
        final ByteBuffer byteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
        byteBuffer.put((TWO_HYPHEN + BOUNDARY + CRLF).getBytes(StandardCharsets.UTF_8));
        byteBuffer.put(("Content-Disposition: form-data; name=\"Files\"; filename=\""
                      + filename + "\"" + CRLF).getBytes(StandardCharsets.UTF_8));
        byteBuffer.put(("Content-Type: application/octet-stream" + CRLF + CRLF).getBytes(StandardCharsets.UTF_8));
        byteBuffer.put(content);
        byteBuffer.put((CRLF).getBytes(StandardCharsets.UTF_8));
        byteBuffer.put((TWO_HYPHEN + BOUNDARY + TWO_HYPHEN + CRLF).getBytes(StandardCharsets.UTF_8));

        // position() counts the bytes written, so the copy trims the large backing array down to
        // exactly the body.
        return Arrays.copyOfRange(byteBuffer.array(), 0, byteBuffer.position());
    }

    /**
     * Any Exception is logged and swallowed. The returned object then keeps whatever code and
     * content were set before the failure.
     */
    public static ResponseCodeValue post(final String strurl,
                                         final String path,
                                         final String query,
                                         final String host,
                                         final String fileName,
                                         final byte[] content) {
        final ResponseCodeValue responseCodeValue = new ResponseCodeValue();
        HttpConnection hc = null;
        OutputStream os = null;
        InputStream is = null;
        try {
            hc = new HttpConnection(strurl, path, query, "POST", DEFAULT_CONNECTION_TIMEOUT, DEFAULT_READ_TIMEOUT);
            hc.setDoOutput(true);
            // The body is built first so that its exact length can be declared both for
            // fixed-length streaming and in the Content-Length header.
            final byte[] metadata = makeMetadata(fileName, content);
            hc.setFixedLengthStreamingMode(metadata.length);
            hc.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + BOUNDARY);
            hc.setRequestProperty("Host", host);
            hc.setRequestProperty("Content-Length", String.valueOf(metadata.length));
            hc.setRequestProperty("Connection", "close");

            hc.connect();
            os = hc.getOutputStream();
            os.write(metadata);
            os.flush();

            // The raw HTTP code is stored first; setResponseCode may replace it once the body has
            // been read.
            responseCodeValue.setResponseCode(hc.getResponseCode());

            try {
                // The success body comes from the input stream, which try-with-resources closes
                // here. Only the error-stream fallback needs the manual close below.
                try (InputStream inputStream = hc.getInputStream()) {
                    responseCodeValue.setContent(stringFromInputStream(inputStream));
                }
            } catch (IOException e) {
                // Error responses deliver their body through the error stream
                is = hc.getErrorStream();
                responseCodeValue.setContent(stringFromInputStream(is));
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            // Skipped when reading the body threw, because the outer handler then takes over.
            setResponseCode(responseCodeValue);
        } catch (final Exception e) {
            Log.e(TAG, "post: " + e.getMessage());
        } finally {
            if (hc != null) {
                try {
                    hc.disconnect();
                } catch (final Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        Log.d(TAG, "LiveLoggingOverHttp:post:url:" + strurl
                + ", response:" + responseCodeValue.getResponseCode()
                + ":" + responseCodeValue.getContent());
        return responseCodeValue;
    }

    // On a non-200 response the code is taken from the first five characters of the content
    public static void setResponseCode(final ResponseCodeValue responseCodeValue) {
        if (responseCodeValue.getResponseCode() != 200) {
            final String content = responseCodeValue.getContent();
            // For code 500 with content starting 40001, the stored code becomes 40001. Content
            // that is shorter than five characters or not numeric makes substring or parseInt
            // throw. Inside post that is caught and logged, and the HTTP code stays.
            if (!content.isEmpty()) {
                responseCodeValue.setResponseCode(Integer.parseInt(content.substring(0, 5)));
            }
        }
    }

    /**
     * readLine drops line terminators, so lines are joined with nothing between them: a\r\nb
     * becomes ab. Closing the reader also closes the given stream; after a read error, neither is
     * closed here.
     */
    public static String stringFromInputStream(final InputStream is) throws IOException {
        final StringBuilder sb = new StringBuilder();
        String line;
        final BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        return sb.toString();
    }
}
