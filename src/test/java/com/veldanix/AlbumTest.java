/*
 * Exercises the album screens (index tiles, photo and video grids, previews and players) against
 * real files written into the signed-in user's photo, video and download folders before each
 * screen starts. Each test first writes files with put, whose names and last-modified times both
 * come from T plus an offset, so newest-first order is fixed. It then starts an activity, lets its
 * background loading finish through waitUntil, and drives it with clicks on views and on the
 * confirm popup. Results are checked on disk and in the titles, counts and adapters.
 */
package com.veldanix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.MainActivity;
import com.veldanix.dingxinmopaipai.MainActivity2;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.booklibrary.LibaryIndexActivity;
import com.veldanix.dingxinmopaipai.booklibrary.LibaryIndexActivity2;
import com.veldanix.dingxinmopaipai.booklibrary.PhotoListActivity;
import com.veldanix.dingxinmopaipai.booklibrary.PhotoPreviewActivity;
import com.veldanix.dingxinmopaipai.booklibrary.VideoListActivity;
import com.veldanix.dingxinmopaipai.booklibrary.playHistroyActivity;
import com.veldanix.dingxinmopaipai.photo.ZoomImageViewActivity;
import com.veldanix.dingxinmopaipai.video.PlayVideoActivity;
import com.veldanix.dingxinmopaipai.video.PlayVideoHistroyActivity;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.pojo.Photo;
import com.veldanix.pojo.User;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.DBConfigUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The album of the signed-in user's photos and videos, kept under Robolectric's
 * external storage in the folders CommonUtils names.
 */
public class AlbumTest extends AppTest {
	/** 2025-12-01 00:00 UTC; files are named by their time in milliseconds, as the app names them. */
	private static final long T = 1764547200000L;
	/**
	 * Folder paths for USER, filled before every test and used by put to place the files each
	 * screen is expected to list.
	 */
	private String photos, videos, downloads;

	@Before
	public void signInWithFolders() {
		// Signing in stores the user that the screens read. The folders below are then computed
		// for that same USER, so files written here are the ones the screens see.
		signIn();
		photos = CommonUtils.getPhotoPath(USER);
		videos = CommonUtils.getVideoPath(USER);
		downloads = CommonUtils.getDownVideoPath(USER);
	}

	/**
	 * The file is named time plus ext, so put(photos, T + 1000, ".png") creates "<T+1000>.png",
	 * and its modification time is the same number. A .png gets a real 8x8 bitmap so decoders
	 * yield an 8-pixel-wide image, which several tests check. Any other extension gets 64 zero
	 * bytes: enough to exist and be listed, but not a decodable image.
	 */
	private static File put(String dir, long time, String ext) throws IOException {
		File file = new File(dir, time + ext);
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (ext.equals(".png")) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				out.write(new byte[64]);
			}
		}
		// setLastModified returns false when it fails, and the file would then carry the real
		// current time and upset newest-first ordering, so the result is asserted.
		assertTrue(file.setLastModified(time));
		return file;
	}

	/**
	 * performClick returns true only when a click listener is attached, so a view the screen never
	 * wired fails here instead of passing silently.
	 */
	private static void click(View parent, int id) {
		assertTrue(parent.findViewById(id).performClick());
	}

	/** Clicks a button of the confirm popup shown last and returns the popup. */
	private static PopupWindow pop(int button) {
		// The shadow application records the last popup shown, so this must be called right after
		// the click that opens the confirm popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(pop.getContentView(), button);
		return pop;
	}

	/**
	 * Yields 0 until a bitmap has been set, so waitUntil can poll this until an image has loaded
	 * and reached its expected size.
	 */
	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}

	/**
	 * The share button starts a chooser whose EXTRA_INTENT is the send intent, and EXTRA_STREAM
	 * inside it holds the shared file's Uri. This consumes the next started intent.
	 */
	private static Uri shared(Activity activity) {
		Intent send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	/**
	 * The VideoView shadow records the URI the player set, so the result shows which file would
	 * play without decoding any video.
	 */
	private static String playing(Activity player) {
		return shadowOf((VideoView) player.findViewById(R.id.vv_video)).getVideoURIString();
	}

	/**
	 * Gson fills only the fields present in the JSON, so a test can build a history entry with
	 * just DownState and Name, or just Id. The result is passed to the player under the "obj"
	 * extra.
	 */
	private static PlayVideoHistroyActivity histroy(String json) {
		HistroyVideo obj = new Gson().fromJson(json, HistroyVideo.class);
		return start(PlayVideoHistroyActivity.class, new Intent(app(), PlayVideoHistroyActivity.class).putExtra("obj", obj));
	}

	/**
	 * Toasts are reset after the check so the next call cannot match a stale toast from an earlier
	 * screen.
	 */
	private static void assertClosedWith(int message, Activity activity) {
		assertEquals(app().getString(message), toast());
		assertTrue(activity.isFinishing());
		ShadowToast.reset();
	}

	/**
	 * Two photos and one video on disk must show as "2" and "1" followed by the cell suffixes, and
	 * the photo tile must open the photo list.
	 */
	@Test
	public void mainPhotoTileOpensAlbumWithCounts() throws IOException {
		put(photos, T, ".png");
		put(photos, T + 1000, ".png");
		put(videos, T, ".mp4");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.ll_photo);
		// The index is started from the exact intent that MainActivity fired, so any extras it
		// passes are kept.
		LibaryIndexActivity2 index = start(LibaryIndexActivity2.class, started(main));
		// The counts are filled in after a background scan, so the test polls instead of reading
		// them at once.
		waitUntil(() -> text(index, R.id.tv_photo).equals("2" + app().getString(R.string.lib_photo_cell))
				&& text(index, R.id.tv_video).equals("1" + app().getString(R.string.lib_video_cell)));
		click(index, R.id.rl_photo);
		assertEquals(PhotoListActivity.class.getName(), started(index).getComponent().getClassName());
	}

	@Test
	public void localFileTileShowsMonthlyCountsFromServer() throws Exception {
		// The four monthly fields are blanked and saved through DbUtils, so the figures shown
		// afterwards can only come from the server reply and not from stored values.
		User stored = ((GApplication) app()).getCurrentUser();
		stored.setCurrentMonthTakePhoto("");
		stored.setCurrentMonthAll("");
		stored.setNoFinishCount("");
		stored.setNoTakePhoto("");
		DbUtils.create(DBConfigUtil.getDaoConfig(app())).saveOrUpdate(stored);
		put(photos, T, ".png");
		MainActivity2 main = start(MainActivity2.class);
		click(main, R.id.ll_localFile);
		LibaryIndexActivity index = start(LibaryIndexActivity.class, started(main));
		String cell = app().getString(R.string.lib_photo_cell);
		// The unfinished text changes only once the server reply arrives, so waiting for it also
		// makes the remaining and photo figures below ready. The "1" is the single file on disk,
		// and the stored user is updated to 12.
		waitUntil(() -> text(index, R.id.tv_unfinshed).equals(app().getString(R.string.unfinished) + "3" + cell));
		assertEquals(app().getString(R.string.remaining) + "18" + cell, text(index, R.id.tv_overFinished));
		assertEquals("1" + cell, text(index, R.id.tv_photo));
		assertEquals("12", ((GApplication) app()).getCurrentUser().getCurrentMonthTakePhoto());
	}

	@Test
	public void videoGridShowsThumbnailAndPlayerPlaysSharesDeletes() throws IOException {
		// The shadow retriever answers from these registered values: 320x240 pixels, a 4000 ms
		// duration and one frame. The frame time is given in microseconds.
		File video = put(videos, T, ".mp4");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(video.getPath(), METADATA_KEY_DURATION, "4000");
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 2000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		VideoListActivity list = start(VideoListActivity.class);
		GridView grid = list.findViewById(R.id.lv_data);
		waitUntil(() -> grid.getChildCount() == 1);
		View tile = grid.getChildAt(0);
		ImageView logo = tile.findViewById(R.id.img_logo);
		// The thumbnail counts as loaded once its bitmap width equals the tile's layout width, so
		// it has been scaled to fit the tile.
		waitUntil(() -> width(logo) == logo.getLayoutParams().width);
		// The thumbnail is cached as a PNG named by the video's time, T, in the download thumbnail
		// folder.
		assertTrue(new File(CommonUtils.getDownVideoThumbnailPath(USER) + T + ".png").exists());
		// The 4000 ms duration is shown as minutes and seconds: 4 s gives "00:04".
		assertEquals("00:04", text(tile, R.id.tv_duration));
		click(tile, R.id.ll_view);
		playHistroyActivity player = start(playHistroyActivity.class, started(list));
		assertEquals(video.getPath(), playing(player));
		assertEquals(video.getName(), text(player, R.id.tv_title));
		click(player, R.id.img_share);
		assertEquals(Uri.fromFile(video), shared(player));
		// Confirming the delete removes the file and closes the player. Cancel is covered in
		// deleteCancelKeepsFileAndScreen.
		click(player, R.id.img_delete);
		pop(R.id.btn_delete);
		assertFalse(video.exists());
		assertTrue(player.isFinishing());
	}

	/**
	 * The grid lists newest first, so child 1 is the older photo, and the preview must open on it.
	 */
	@Test
	public void photoGridOpensPagerThatSharesZoomsDeletes() throws IOException {
		File older = put(photos, T, ".png");
		File newer = put(photos, T + 1000, ".png");
		PhotoListActivity list = start(PhotoListActivity.class);
		GridView grid = list.findViewById(R.id.gv_data);
		waitUntil(() -> grid.getChildCount() == 2);
		click(grid.getChildAt(1), R.id.img_data);
		PhotoPreviewActivity preview = start(PhotoPreviewActivity.class, started(list));
		// The title is set once the pager's data has loaded, so it is awaited.
		waitUntil(() -> older.getName().equals(text(preview, R.id.tv_title)));
		click(preview, R.id.img_share);
		assertEquals(Uri.fromFile(older), shared(preview));
		ViewPager pager = preview.findViewById(R.id.vp_info);
		// A page chosen after the first layout scrolls there smoothly: the clock runs and each
		// frame's draw step moves the scroll on.
		waitUntil(() -> {
			// Each pass advances the main looper clock by 20 ms. computeScroll then applies one
			// scroll step, and the loop ends when scrollX equals currentItem times the page width;
			// with item 1 and a width of 480 that is 480.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
			return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
		});
		// A ViewPager's children are not kept in page order, so the visible page is found as the
		// child whose left edge equals scrollX.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				assertTrue(pager.getChildAt(i).performClick());
			}
		}
		Intent page = started(preview);
		assertEquals(older.getPath(), page.getStringExtra("path"));
		// The zoom screen is started from the page's intent and must decode the 8-pixel-wide PNG
		// written by put.
		assertEquals(8, width(start(ZoomImageViewActivity.class, page).findViewById(R.id.zv_image)));
		// Deleting the shown photo keeps the preview open on the remaining one, and the adapter
		// shrinks to 1.
		click(preview, R.id.img_delete);
		pop(R.id.btn_delete);
		assertFalse(older.exists());
		assertEquals(newer.getName(), text(preview, R.id.tv_title));
		assertEquals(1, pager.getAdapter().getCount());
	}

	/**
	 * Newest first puts the newest video at child 0 and the oldest at child 2. Choosing both shows
	 * "(2)", and after confirming only the middle file remains.
	 */
	@Test
	public void chosenVideosAreDeletedAfterConfirm() throws IOException {
		File oldest = put(videos, T, ".mp4");
		File middle = put(videos, T + 1000, ".mp4");
		File newest = put(videos, T + 2000, ".mp4");
		VideoListActivity list = start(VideoListActivity.class);
		GridView grid = list.findViewById(R.id.lv_data);
		waitUntil(() -> grid.getChildCount() == 3);
		// tv_right switches the grid into choose mode; taps on tiles then select them instead of
		// opening them.
		click(list, R.id.tv_right);
		click(grid.getChildAt(0), R.id.ll_view);
		click(grid.getChildAt(2), R.id.ll_view);
		assertEquals("(2)", text(list, R.id.tv_delete));
		click(list, R.id.rl_delete);
		// The popup must be dismissed after the confirm button deletes.
		assertFalse(pop(R.id.btn_delete).isShowing());
		assertFalse(newest.exists() || oldest.exists());
		assertTrue(middle.exists());
		assertEquals(1, grid.getAdapter().getCount());
	}

	/**
	 * The .jpg at T + 2000 is newer, yet the title shows the .png at T + 1000, so this preview
	 * considers only .png files.
	 */
	@Test
	public void newestPngIsShownSharedZoomedAndDeleted() throws IOException {
		put(photos, T, ".png");
		File newest = put(photos, T + 1000, ".png");
		put(photos, T + 2000, ".jpg");
		// Fully qualified because the booklibrary class with the same simple name is imported.
		com.veldanix.dingxinmopaipai.photo.PhotoPreviewActivity preview = start(com.veldanix.dingxinmopaipai.photo.PhotoPreviewActivity.class);
		assertEquals(newest.getName(), text(preview, R.id.tv_title));
		waitUntil(() -> width(preview.findViewById(R.id.img_data)) == 8);
		click(preview, R.id.img_share);
		assertEquals(Uri.fromFile(newest), shared(preview));
		// Tapping the image starts the zoom screen with the shown file's path under "path".
		click(preview, R.id.img_data);
		Intent zoom = started(preview);
		assertEquals(ZoomImageViewActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(newest.getPath(), zoom.getStringExtra("path"));
		click(preview, R.id.img_delete);
		pop(R.id.btn_delete);
		assertFalse(newest.exists());
		assertTrue(preview.isFinishing());
	}

	/**
	 * With no extras the player picks the newest .mp4. With "strPath", the path given without an
	 * extension plays with ".mp4" appended. A history entry with DownState 1 plays the file of
	 * that Name in the download folder.
	 */
	@Test
	public void playersPlayNewestVideoGivenPathAndHistoryObject() throws IOException {
		put(videos, T, ".mp4");
		File newest = put(videos, T + 1000, ".mp4");
		assertEquals(newest.getPath(), playing(start(PlayVideoActivity.class)));
		Intent byPath = new Intent(app(), PlayVideoActivity.class).putExtra("strPath", videos + "/" + T);
		assertEquals(videos + "/" + T + ".mp4", playing(start(PlayVideoActivity.class, byPath)));
		File download = put(downloads, T, ".mp4");
		assertEquals(download.getPath(), playing(histroy("{\"DownState\":1,\"Name\":\"" + download.getName() + "\"}")));
	}

	/**
	 * First the empty case: both counts start with "0", tapping the video tile shows
	 * lib_video_mark, and the photo list closes itself.
	 */
	@Test
	public void listsTakeFilesByExtensionFromBothFoldersNewestFirst() throws IOException {
		LibaryIndexActivity2 empty = start(LibaryIndexActivity2.class);
		waitUntil(() -> text(empty, R.id.tv_video).startsWith("0") && text(empty, R.id.tv_photo).startsWith("0"));
		click(empty, R.id.rl_video);
		assertEquals(app().getString(R.string.lib_video_mark), toast());
		PhotoListActivity none = start(PhotoListActivity.class);
		waitUntil(none::isFinishing);

		// Extensions are matched case-insensitively and by kind rather than by folder. Photos
		// count png, jpeg, JPG and the downloaded jpg (4); videos count mp4, MOV, avi and the
		// downloaded Mp4 (4). The .mp4 and .txt in the photo folder and the .png in the video
		// folder are ignored.
		File png = put(photos, T, ".png");
		File jpeg = put(photos, T + 1000, ".jpeg");
		File jpg = put(photos, T + 2000, ".JPG");
		put(photos, T + 3000, ".mp4");
		put(photos, T + 4000, ".txt");
		put(videos, T, ".mp4");
		put(videos, T + 1000, ".MOV");
		put(videos, T + 2000, ".avi");
		put(videos, T + 3000, ".png");
		File downloaded = put(downloads, T, ".jpg");
		put(downloads, T + 1000, ".Mp4");
		LibaryIndexActivity2 index = start(LibaryIndexActivity2.class);
		waitUntil(() -> text(index, R.id.tv_video).startsWith("4") && text(index, R.id.tv_photo).startsWith("4"));
		PhotoListActivity list = start(PhotoListActivity.class);
		GridView grid = list.findViewById(R.id.gv_data);
		waitUntil(() -> grid.getAdapter().getCount() == 4);
		// Each Photo's id is its file path, so the list order can be compared by path.
		List<String> order = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			order.add(((Photo) grid.getAdapter().getItem(i)).getId());
		}
		// Newest first within the photo folder (JPG at T + 2000, jpeg, png at T), with the
		// downloaded jpg at T listed after the png at T.
		assertEquals(Arrays.asList(jpg.getPath(), jpeg.getPath(), png.getPath(), downloaded.getPath()), order);
	}

	/**
	 * img_all toggles: the first tap selects both, "(2)", and the second clears them, "(0)".
	 * Cancel keeps the files. Leaving choose mode hides the delete bar and resets the count, and
	 * after a confirmed delete the select-all bar is hidden.
	 */
	@Test
	public void selectAllThenCancelClearsAndConfirmDeletesAll() throws IOException {
		File a = put(photos, T, ".png");
		File b = put(photos, T + 1000, ".png");
		PhotoListActivity list = start(PhotoListActivity.class);
		GridView grid = list.findViewById(R.id.gv_data);
		waitUntil(() -> grid.getChildCount() == 2);
		click(list, R.id.tv_right);
		click(list, R.id.img_all);
		assertEquals("(2)", text(list, R.id.tv_delete));
		click(list, R.id.img_all);
		assertEquals("(0)", text(list, R.id.tv_delete));
		click(list, R.id.img_all);
		click(list, R.id.rl_delete);
		assertFalse(pop(R.id.btn_cancel).isShowing());
		assertTrue(a.exists() && b.exists());
		click(list, R.id.tv_right);
		assertEquals(View.GONE, list.findViewById(R.id.rl_delete).getVisibility());
		assertEquals("(0)", text(list, R.id.tv_delete));
		click(list, R.id.tv_right);
		click(list, R.id.rl_all);
		click(list, R.id.rl_delete);
		pop(R.id.btn_delete);
		assertFalse(a.exists() || b.exists());
		assertEquals(View.GONE, list.findViewById(R.id.rl_all).getVisibility());
	}

	/**
	 * Cancelling the confirm popup in both the list and the player leaves the file on disk and the
	 * player open.
	 */
	@Test
	public void deleteCancelKeepsFileAndScreen() throws IOException {
		File video = put(videos, T, ".mp4");
		VideoListActivity list = start(VideoListActivity.class);
		GridView grid = list.findViewById(R.id.lv_data);
		waitUntil(() -> grid.getChildCount() == 1);
		click(list, R.id.tv_right);
		click(grid.getChildAt(0), R.id.ll_view);
		click(list, R.id.rl_delete);
		assertFalse(pop(R.id.btn_cancel).isShowing());
		PlayVideoActivity player = start(PlayVideoActivity.class);
		click(player, R.id.img_delete);
		assertFalse(pop(R.id.btn_cancel).isShowing());
		assertTrue(video.exists());
		assertFalse(player.isFinishing());
	}

	/**
	 * Only a lowercase .mov exists. The player without extras finds no .mp4, and strPath gets
	 * ".mp4" appended and misses, so both give lib_video_mark. A downloaded Name that is absent
	 * gives file_not_exist, and an Id pointing at the .mov gives player_exception.
	 */
	@Test
	public void playersCloseWithToastWhenNoFileToPlay() throws IOException {
		put(videos, T, ".mov");
		assertClosedWith(R.string.lib_video_mark, start(PlayVideoActivity.class));
		Intent byPath = new Intent(app(), PlayVideoActivity.class).putExtra("strPath", videos + "/" + T);
		assertClosedWith(R.string.lib_video_mark, start(PlayVideoActivity.class, byPath));
		assertClosedWith(R.string.file_not_exist, histroy("{\"DownState\":1,\"Name\":\"gone.mp4\"}"));
		assertClosedWith(R.string.player_exception, histroy("{\"Id\":\"" + videos + "/" + T + ".mov\"}"));
	}

	/**
	 * The video grid needs one tap of tv_right to enter choose mode again after returning.
	 */
	@Test
	public void videoChoiceIsForgottenOnLeavingAndReturning() throws IOException {
		choiceIsForgottenOnReturn(VideoListActivity.class, videos, ".mp4", R.id.lv_data, R.id.ll_view, 1);
	}

	@Test
	public void photoChoiceIsForgottenOnLeavingAndReturning() throws IOException {
		// The photo header still reads "cancel" after the return, so choosing takes two taps.
		choiceIsForgottenOnReturn(PhotoListActivity.class, photos, ".png", R.id.gv_data, R.id.img_data, 2);
	}

	/** Chooses the newer file, leaves and returns, chooses the older one and deletes: only it goes. */
	private static void choiceIsForgottenOnReturn(Class<? extends Activity> cls, String dir, String ext, int gridId,
			int tapId, int taps) throws IOException {
		// Newest first makes child 0 the newer file, which is chosen before leaving. After
		// returning, child 1, the older file, is chosen, so only it may be deleted.
		File older = put(dir, T, ext);
		File newer = put(dir, T + 1000, ext);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup();
		Activity list = screen.get();
		GridView grid = list.findViewById(gridId);
		waitUntil(() -> grid.getChildCount() == 2);
		click(list, R.id.tv_right);
		click(grid.getChildAt(0), tapId);
		// Walks the lifecycle of leaving the screen and coming back without recreating the
		// activity, so the grid view is the same object.
		screen.pause().stop().restart().start().resume();
		// The reload is complete once both tiles are back and the first tile's selection mark is
		// no longer visible.
		waitUntil(() -> grid.getChildCount() == 2 && grid.getChildAt(0).findViewById(R.id.img_state).getVisibility() != View.VISIBLE);
		for (int i = 0; i < taps; i++) {
			click(list, R.id.tv_right);
		}
		click(grid.getChildAt(1), tapId);
		assertEquals("(1)", text(list, R.id.tv_delete));
		click(list, R.id.rl_delete);
		pop(R.id.btn_delete);
		assertTrue(newer.exists());
		assertFalse(older.exists());
	}

	/**
	 * The preview is only created, so its reader thread lists the photo before the screen goes any
	 * further.
	 */
	@Test
	public void previewClosesWhenListedPhotosAreGoneBeforeShown() throws Exception {
		File photo = put(photos, T, ".png");
		PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class).create().get();
		// The reader thread is found by its name "readerData" and joined, so the file is already
		// listed when it is deleted. If no such thread exists, nothing is joined.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("readerData")) {
				thread.join();
			}
		}
		assertTrue(photo.delete());
		// With a listed photo missing from disk, the preview must close itself.
		waitUntil(preview::isFinishing);
	}

	/**
	 * The ring is drawn onto a recording Canvas, and the first arc's sweep must be 12 of 30, that
	 * is 360 * 12 / 30 = 144 degrees, within 0.01.
	 */
	@Test
	public void monthRingIsScaledToMonthTotal() {
		LibaryIndexActivity index = start(LibaryIndexActivity.class);
		Canvas canvas = new Canvas();
		index.findViewById(R.id.rpb_info).draw(canvas);
		assertEquals(360f * 12 / 30, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0.01f);
	}
}
