/*
 * Writes an MP4 in one pass. The constructor truncates the file and writes ftyp plus an mdat
 * header, and addFrame appends each JPEG and records its size and arrival time. finish then
 * patches the mdat size and appends a moov built from those lists. Calls must run as the
 * constructor, any number of addFrame calls, then one finish; finish closes the RandomAccessFile,
 * so nothing can follow it. Sample positions are implied rather than stored: one chunk starts at
 * DATA_OFFSET, and the frames lie back to back in arrival order.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes JPEG frames as a Motion-JPEG video in an MP4 file: ftyp, then mdat with the frames as they
 * come, then moov (one video track, sample entry 'jpeg', times in ms from the frames' arrival)
 * when finished.
 */
class MjpegMp4Writer {
	/** ftyp (28 bytes) then the mdat header (8 bytes): the first frame starts here. */
	private static final int DATA_OFFSET = 36;
	/** Seconds from 1904-01-01 (MP4 times) to 1970-01-01. */
	private static final long EPOCH_1904 = 2082844800L;

	private final File file;
	private final RandomAccessFile raf;
	/**
	 * sizes and times grow in step, one entry per frame, so index i of each describes the i-th
	 * frame in mdat.
	 */
	private final List<Integer> sizes = new ArrayList<Integer>();
	private final List<Long> times = new ArrayList<Long>();
	/**
	 * Total JPEG bytes written, so DATA_OFFSET + dataSize is where moov goes.
	 */
	private long dataSize;
	/**
	 * Set from the first frame only, and stays 0 if that frame's start-of-frame segment is not
	 * found.
	 */
	private int width;
	private int height;

	MjpegMp4Writer(File file) throws IOException {
		this.file = file;
		this.raf = new RandomAccessFile(file, "rw");
		// Truncating drops any older content so that the fixed offsets below hold.
		raf.setLength(0);
		raf.write(box("ftyp", concat(ascii("isom"), int32(0x200), ascii("isom"), ascii("iso2"), ascii("mp41"))));
		// Placeholder mdat size of 8, the header alone; finish overwrites it once the data length
		// is known.
		raf.write(int32(8));
		raf.write(ascii("mdat"));
	}

	/** Appends one JPEG frame that arrived at timeMillis. */
	void addFrame(byte[] jpeg, long timeMillis) throws IOException {
		// Only the first frame sets the track's dimensions, and later frames are taken to share
		// them.
		if (sizes.isEmpty()) {
			readSize(jpeg);
		}
		raf.write(jpeg);
		sizes.add(jpeg.length);
		times.add(timeMillis);
		dataSize += jpeg.length;
	}

	/**
	 * Ends the video at endMillis (the last frame lasts until then) and closes the file. A video
	 * without frames is deleted and false returned.
	 */
	boolean finish(long endMillis) throws IOException {
		try {
			if (sizes.isEmpty()) {
				return false;
			}
			// Offset 28 is the mdat size field; for example, frames of 1000 and 1500 bytes give 8
			// + 2500 = 2508.
			raf.seek(DATA_OFFSET - 8);
			raf.write(int32((int) (8 + dataSize)));
			// Moves back to the end of the frame data, since the seek above moved the file
			// pointer.
			raf.seek(DATA_OFFSET + dataSize);
			raf.write(moov(endMillis));
			return true;
		} finally {
			// Closing runs on every path, including the empty case and a failed write, and the
			// empty file is removed only after it is closed.
			raf.close();
			if (sizes.isEmpty()) {
				file.delete();
			}
		}
	}

	/** Width and height from the JPEG's start-of-frame segment. */
	private void readSize(byte[] jpeg) {
		// Starts past the two-byte start-of-image marker; each step reads a marker at i and its
		// big-endian segment length at i+2.
		int i = 2;
		while (i + 9 < jpeg.length && (jpeg[i] & 0xFF) == 0xFF) {
			int marker = jpeg[i + 1] & 0xFF;
			// C0 to CF are start-of-frame markers except C4, C8 and CC, which the JPEG standard
			// uses for other segments. A start-of-frame segment holds its length (2 bytes), the
			// precision (1), then the height and the width.
			if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
				height = ((jpeg[i + 5] & 0xFF) << 8) | (jpeg[i + 6] & 0xFF);
				width = ((jpeg[i + 7] & 0xFF) << 8) | (jpeg[i + 8] & 0xFF);
				return;
			}
			// The segment length counts its own two bytes but not the marker, so an APP0 segment
			// at i = 2 with length 16 moves i to 20. The loop stops when the byte at i is not 0xFF
			// or fewer than ten bytes remain.
			i += 2 + (((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF));
		}
	}

	private byte[] moov(long endMillis) throws IOException {
		int count = sizes.size();
		// Each frame lasts until the next one arrives (at least 1 ms).
		int[] durations = new int[count];
		long duration = 0;
		for (int i = 0; i < count; i++) {
			long next = i + 1 < count ? times.get(i + 1) : endMillis;
			// For example, times 0, 40 and 80 with endMillis 100 give durations 40, 40 and 20 and
			// a total of 100; two equal times give 1.
			durations[i] = (int) Math.max(1, next - times.get(i));
			duration += durations[i];
		}
		// Creation and modification times in seconds since 1904, cut to 32 bits.
		int now = (int) (System.currentTimeMillis() / 1000 + EPOCH_1904);

		Out mvhd = new Out();
		// A timescale of 1000 makes every duration a count of milliseconds; the last field is the
		// next free track id, as track 1 is the only one.
		mvhd.i32(0).i32(now).i32(now).i32(1000).i32((int) duration).i32(0x00010000).i16(0x0100).zero(10)
				.matrix().zero(24).i32(2);
		Out tkhd = new Out();
		// Flags 3 mark the track as enabled and in the movie; width and height go in as 16.16
		// fixed point.
		tkhd.i32(3).i32(now).i32(now).i32(1).i32(0).i32((int) duration).zero(8).i16(0).i16(0).i16(0).i16(0)
				.matrix().i32(width << 16).i32(height << 16);
		Out mdhd = new Out();
		mdhd.i32(0).i32(now).i32(now).i32(1000).i32((int) duration).i16(0x55C4).i16(0);
		Out hdlr = new Out();
		hdlr.i32(0).i32(0).bytes(ascii("vide")).zero(12).bytes(ascii("VideoHandler")).zero(1);
		Out vmhd = new Out();
		vmhd.i32(1).zero(8);
		Out dref = new Out();
		// One data reference with flag 1, meaning the media is in this same file.
		dref.i32(0).i32(1).bytes(box("url ", int32(1)));

		Out jpegEntry = new Out();
		byte[] compressor = new byte[32];
		byte[] name = ascii("Motion JPEG");
		// Pascal-style name: a length byte, then the text, padded with zeros to 32 bytes.
		compressor[0] = (byte) name.length;
		System.arraycopy(name, 0, compressor, 1, name.length);
		jpegEntry.zero(6).i16(1).zero(16).i16(width).i16(height).i32(0x00480000).i32(0x00480000).i32(0)
				.i16(1).bytes(compressor).i16(0x18).i16(0xFFFF);
		Out stsd = new Out();
		stsd.i32(0).i32(1).bytes(box("jpeg", jpegEntry.toByteArray()));

		// Runs of equal durations.
		Out sttsEntries = new Out();
		int runs = 0;
		// Durations 40, 40 and 20 become the entries (2, 40) and (1, 20), so runs is 2.
		for (int i = 0; i < count;) {
			int j = i;
			while (j < count && durations[j] == durations[i]) {
				j++;
			}
			sttsEntries.i32(j - i).i32(durations[i]);
			runs++;
			i = j;
		}
		Out stts = new Out();
		stts.i32(0).i32(runs).bytes(sttsEntries.toByteArray());
		// All frames in one chunk, right after the mdat header.
		Out stsc = new Out();
		// A single stsc entry: from chunk 1, count samples per chunk, sample description 1.
		stsc.i32(0).i32(1).i32(1).i32(count).i32(1);
		Out stsz = new Out();
		// A sample size of 0 means that each sample's own size follows in the table.
		stsz.i32(0).i32(0).i32(count);
		for (int size : sizes) {
			stsz.i32(size);
		}
		Out stco = new Out();
		// The single 32-bit chunk offset is DATA_OFFSET, which holds because the frames are
		// written back to back from there.
		stco.i32(0).i32(1).i32(DATA_OFFSET);

		// Boxes are built inside out, and each box call prefixes an 8-byte size that includes its
		// own header.
		byte[] stbl = box("stbl", concat(box("stsd", stsd.toByteArray()), box("stts", stts.toByteArray()),
				box("stsc", stsc.toByteArray()), box("stsz", stsz.toByteArray()), box("stco", stco.toByteArray())));
		byte[] minf = box("minf", concat(box("vmhd", vmhd.toByteArray()),
				box("dinf", box("dref", dref.toByteArray())), stbl));
		byte[] mdia = box("mdia", concat(box("mdhd", mdhd.toByteArray()), box("hdlr", hdlr.toByteArray()), minf));
		byte[] trak = box("trak", concat(box("tkhd", tkhd.toByteArray()), mdia));
		return box("moov", concat(box("mvhd", mvhd.toByteArray()), trak));
	}

	private static byte[] box(String type, byte[] payload) {
		return concat(int32(8 + payload.length), ascii(type), payload);
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	private static byte[] int32(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/**
	 * Each char is cut to its low byte, so only ASCII type codes and names come out as written.
	 */
	private static byte[] ascii(String text) {
		byte[] bytes = new byte[text.length()];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) text.charAt(i);
		}
		return bytes;
	}

	/** Big-endian box payload builder. */
	private static class Out extends ByteArrayOutputStream {
		/**
		 * The DataOutputStream writes into this buffer itself, so toByteArray returns the chained
		 * big-endian writes.
		 */
		private final DataOutputStream data = new DataOutputStream(this);

		Out i32(int value) throws IOException {
			data.writeInt(value);
			return this;
		}

		Out i16(int value) throws IOException {
			data.writeShort(value);
			return this;
		}

		Out zero(int count) throws IOException {
			data.write(new byte[count]);
			return this;
		}

		Out bytes(byte[] value) throws IOException {
			data.write(value);
			return this;
		}

		/** The identity transformation matrix. */
		Out matrix() throws IOException {
			return i32(0x00010000).i32(0).i32(0).i32(0).i32(0x00010000).i32(0).i32(0).i32(0).i32(0x40000000);
		}
	}
}
