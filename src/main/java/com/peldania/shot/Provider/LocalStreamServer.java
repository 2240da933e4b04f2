/*
 * Serves a single file from local storage over HTTP through NanoHTTPD, answering every request
 * with that file whatever its URI. A Range header starting with "bytes=" narrows the answer to one
 * byte span with status 206 and a Content-Range header. Any other request gets the whole file with
 * status 200.
 */
package com.peldania.shot.Provider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/** Serves one downloaded file over HTTP for the player: every URI answers with it; a Range request gets its part. */
public class LocalStreamServer extends NanoHTTPD {
    private final File file;

    public LocalStreamServer(int port, String filePath) {
        super(port);
        file = new File(filePath);
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!file.isFile()) return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Dosya bulunamadı");
        // end is inclusive. For an empty file it is -1, so any range request on it fails the start
        // > end test below.
        long length = file.length(), start = 0, end = length - 1;
        String range = session.getHeaders().get("range");
        boolean partial = range != null && range.startsWith("bytes=");
        try {
            if (partial) {
                // Only the first range of a list is served: "bytes=100-199,300-" gives bounds
                // ["100", "199"].
                String[] bounds = range.substring(6).split(",")[0].trim().split("-", 2);
                if (bounds[0].isEmpty()) {
                    // Suffix form: "bytes=-500" on a 2000-byte file starts at 1500. A suffix
                    // longer than the file is clamped to 0.
                    start = Math.max(0, length - Long.parseLong(bounds[1]));
                } else {
                    start = Long.parseLong(bounds[0]);
                    // An open end ("bytes=100-") keeps the last byte, and an end past the file is
                    // cut to length-1.
                    if (bounds.length > 1 && !bounds[1].isEmpty()) end = Math.min(end, Long.parseLong(bounds[1]));
                }
                // For example, "bytes=3000-" on a 2000-byte file gives start 3000 > end 1999,
                // which is answered with 416 and the file's total length.
                if (start > end) {
                    Response r = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                    r.addHeader("Content-Range", "bytes */" + length);
                    return r;
                }
            }
            FileInputStream in = new FileInputStream(file);
            // Positions the stream at start, so the response reads end-start+1 bytes from there.
            in.skip(start);
            Response r = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                    getMimeTypeForFile(file.getName()), in, end - start + 1);
            r.addHeader("Accept-Ranges", "bytes");
            if (partial) r.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
            return r;
        } catch (IOException | NumberFormatException e) {
            // A malformed number, such as "bytes=abc-" or "bytes=-", lands here as a 500 carrying
            // the exception's message.
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
    }
}
