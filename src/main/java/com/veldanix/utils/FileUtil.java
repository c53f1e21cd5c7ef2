/*
 * Scans a user's folders through listFiles, which keeps the plain files whose names end with a
 * wanted extension and sorts them newest first. Each File is then wrapped as a HistroyVideo, a
 * Photo or a FileNode. Video entries also read their duration with MediaMetadataRetriever and
 * their size through bytes2kb. getMaxFile uses the same ordering to pick the newest match. The
 * other helpers check, size, delete and fetch single files, and read a stream into a byte array.
 */
package com.veldanix.utils;

import android.media.MediaMetadataRetriever;

import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileNode;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.pojo.Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists and deletes the files in the user's folders. Extensions are matched ignoring case.
 */
public class FileUtil {

	private static final String[] VIDEO_TYPES = { ".mp4", ".mov", ".avi" };
	private static final String[] PHOTO_TYPES = { ".png", ".jpg", ".jpeg" };

	/**
	 * The videos (mp4, mov, avi) in dir, newest first. Duration is "" when it cannot be read.
	 */
	public static List<HistroyVideo> getListHistroyVideo(String dir) {
		List<HistroyVideo> list = new ArrayList<HistroyVideo>();
		for (File file : listFiles(dir, VIDEO_TYPES)) {
			HistroyVideo video = new HistroyVideo();
			video.setId(file.getAbsolutePath());
			video.setName(file.getName());
			// Every video is opened to read its duration, so the cost of listing grows with the
			// number of videos; a file that cannot be read gets "".
			video.setDuration(getDuration(file.getAbsolutePath()));
			video.setPackageLength(bytes2kb(file.length()));
			// Stored as the millisecond count in text, e.g. "1457140020000"; File.lastModified
			// gives 0 when the time cannot be read.
			video.setCreateTime(String.valueOf(file.lastModified()));
			list.add(video);
		}
		return list;
	}

	/** The pictures (png, jpg, jpeg) in dir, newest first; an empty list when there are none. */
	public static List<Photo> getListPhoto(String dir) {
		List<Photo> list = new ArrayList<Photo>();
		for (File file : listFiles(dir, PHOTO_TYPES)) {
			Photo photo = new Photo();
			photo.setId(file.getAbsolutePath());
			list.add(photo);
		}
		return list;
	}

	/** Every file in dir as a downloaded FileNode (name, path, state 1). */
	public static List<FileNode> getListHistroyFileNode(String dir) {
		List<FileNode> list = new ArrayList<FileNode>();
		// A null extension list keeps every plain file; folders are excluded.
		for (File file : listFiles(dir, null)) {
			FileNode node = new FileNode();
			node.mName = file.getName();
			node.setFilePath(file.getAbsolutePath());
			// State 1 marks every local file as already downloaded.
			node.setDownState(1);
			list.add(node);
		}
		return list;
	}

	public static boolean isFileExists(String path) {
		// Null and "" are checked first because new File(null) would throw.
		return path != null && !"".equals(path) && new File(path).exists();
	}

	/** The file's size as text (see bytes2kb). */
	public static String getFileSizes(String path) {
		return bytes2kb(new File(path).length());
	}

	/** Deletes the file; false when there was nothing to delete or it could not be deleted. */
	public static boolean deleteFile(String path) {
		if (!isFileExists(path)) {
			return false;
		}
		return new File(path).delete();
	}

	/**
	 * The path of the newest file in dir whose name ends with ext ("png" or ".mp4"); null when
	 * there is none.
	 */
	public static String getMaxFile(String dir, String ext) {
		// ext is matched as a plain name suffix, so "png" matches both "a.png" and "snapng".
		List<File> files = listFiles(dir, new String[] { ext });
		if (files.size() == 0) {
			return null;
		}
		// Index 0 is the newest file, because listFiles sorts by descending modification time.
		return files.get(0).getAbsolutePath();
	}

	/** The file at path, or null when it does not exist. */
	public static File getFileInfo(String path) {
		if (!isFileExists(path)) {
			return null;
		}
		return new File(path);
	}

	/** A size in bytes as text: "1.50MB" from one megabyte on, otherwise "12.34KB". */
	public static String bytes2kb(long bytes) {
		// Worked example: 1572864 bytes is 1536 KB, which is at least 1024, so 1536/1024 gives
		// "1.50MB"; 12636 bytes is 12.3398 KB, which gives "12.34KB".
		double kb = bytes / 1024.0;
		if (kb >= 1024) {
			// Locale.US keeps the decimal separator a dot whatever language the phone uses.
			return String.format(Locale.US, "%.2fMB", kb / 1024);
		}
		return String.format(Locale.US, "%.2fKB", kb);
	}

	/**
	 * The plain files in dir whose names end with one of the extensions (all files when
	 * extensions is null), newest first.
	 */
	private static List<File> listFiles(String dir, String[] extensions) {
		List<File> list = new ArrayList<File>();
		if (dir == null) {
			return list;
		}
		// File.listFiles returns null when dir is missing, is not a folder or cannot be read; that
		// case gives an empty list.
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return list;
		}
		for (File file : files) {
			if (file.isFile() && (extensions == null || hasExtension(file.getName(), extensions))) {
				list.add(file);
			}
		}
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are reversed so that larger, newer times sort first. Equal times
				// fall back to names in reverse order, so repeated scans give the same order.
				int c = Long.compare(b.lastModified(), a.lastModified());
				return c != 0 ? c : b.getName().compareTo(a.getName());
			}
		});
		return list;
	}

	private static boolean hasExtension(String name, String[] extensions) {
		// Both sides are lowered with Locale.US so case is ignored the same way in any phone
		// language, e.g. "IMG.JPG" matches ".jpg".
		String lower = name.toLowerCase(Locale.US);
		for (String ext : extensions) {
			if (lower.endsWith(ext.toLowerCase(Locale.US))) {
				return true;
			}
		}
		return false;
	}

	/** The video's length as "mm:ss"; "" when it cannot be read. */
	private static String getDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (ms == null) {
				return "";
			}
			// The metadata gives milliseconds, which StringUtils.getComputerTime formats.
			return StringUtils.getComputerTime(Long.parseLong(ms));
		} catch (RuntimeException e) {
			return "";
		} finally {
			try {
				// release runs on every path, and any error it raises is swallowed so that it
				// cannot replace the result.
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/** Reads the whole stream and closes it. */
	public static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
		} finally {
			// The stream is closed even when a read throws, and the exception still propagates to
			// the caller.
			in.close();
		}
		return bytes.toByteArray();
	}
}
