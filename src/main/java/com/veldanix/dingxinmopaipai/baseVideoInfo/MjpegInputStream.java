/*
 * Reads a multipart MJPEG body one JPEG at a time. readFrame pulls header lines through readLine
 * until it has seen a Content-Length and then the blank line after it, and then reads exactly that
 * many bytes. Boundary lines and other headers are skipped.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Splits a multipart/x-mixed-replace MJPEG body into its JPEG frames, each read by the
 * Content-Length header of its part.
 */
class MjpegInputStream {
	private static final String CONTENT_LENGTH = "Content-Length:";
	private final DataInputStream in;

	MjpegInputStream(InputStream in) {
		this.in = new DataInputStream(new BufferedInputStream(in));
	}

	/** The next frame, or null at the end of the stream. */
	byte[] readFrame() throws IOException {
		// Reset on every call, so the blank line left after the previous frame's bytes is passed
		// over until a new Content-Length arrives.
		int length = -1;
		String line;
		while ((line = readLine()) != null) {
			if (line.regionMatches(true, 0, CONTENT_LENGTH, 0, CONTENT_LENGTH.length())) {
				length = Integer.parseInt(line.substring(CONTENT_LENGTH.length()).trim());
			} else if (line.length() == 0 && length > 0) {
				// The blank line ends the part's headers; the JPEG follows.
				byte[] frame = new byte[length];
				// Throws EOFException if the stream ends inside a frame.
				in.readFully(frame);
				return frame;
			}
		}
		return null;
	}

	void close() throws IOException {
		in.close();
	}

	/** One header or boundary line without its "\r\n", or null at the end of the stream. */
	private String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		// ISO-8859-1 maps each byte to one char, so header bytes come through unchanged.
		String text = line.toString("ISO-8859-1");
		return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
	}
}
