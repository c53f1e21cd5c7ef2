/*
 * Shows recorded videos in a grid with lazily built thumbnails and an optional multi-select delete
 * mode. Each item's id serves as the video path, the memory cache key and the tag of its thumbnail
 * view. getView shows a thumbnail from memory or disk right away, or a placeholder if there is
 * none. The scroll listener calls loadBitmaps once the grid settles; it starts background tasks
 * that take a frame from the video, save it as a PNG and cache it. Scrolling cancels pending
 * tasks, and ISelectedCell hears of every selection change.
 */
package com.veldanix.adapter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.booklibrary.ISelectedCell;
import com.veldanix.dingxinmopaipai.booklibrary.VideoListActivity;
import com.veldanix.dingxinmopaipai.booklibrary.playHistroyActivity;
import com.veldanix.pojo.HistroyVideo;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.ImageUtil;
import com.veldanix.utils.StringUtils;

import java.io.File;
import java.util.HashSet;

public class VideoListAdapter extends defaultBaseAdapter<HistroyVideo> {
	private ISelectedCell selectedCell;
	/**
	 * While true, tapping a row toggles its checked state instead of opening playback; set through
	 * setDeleteState.
	 */
	private boolean isDeleteState;
	/**
	 * Thumbnail width in pixels, half the screen width; every use derives the height as width * 9
	 * / 16, e.g. 540 gives 303 after integer division.
	 */
	private int width;
	private LruCache<String, Bitmap> mLruCache;// 内存缓存
	private GridView mGridView;
	private HashSet<DownloadBitmapAsyncTask> mDownloadBitmapAsyncTaskHashSet;// 下载任务集合
	/**
	 * Last visible range from onScroll, reused when scrolling stops because onScrollStateChanged
	 * gets no range of its own.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	/**
	 * Cleared after the first onScroll that reports visible items, so the initial manual load runs
	 * only once.
	 */
	private boolean isFirstEnterThisActivity = true;
	private VideoListActivity act;// 上下文
	String userId;// 用户Id

	public VideoListAdapter(VideoListActivity act, GridView mGridView) {
		super(act);
		this.selectedCell = act;
		this.act = act;
		this.width = act.app.getScreen().getWidth() / 2;
		this.mGridView = mGridView;
		mGridView.setOnScrollListener(new ScrollListenerImpl());
		// The cache gets a quarter of the heap limit, counted in bytes to match sizeOf; a 256 MB
		// limit allows 64 MB of thumbnails before the least recently used ones are evicted.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int maxSize = maxMemory / 4;
		mLruCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mDownloadBitmapAsyncTaskHashSet = new HashSet<DownloadBitmapAsyncTask>();
		// Read once; both the disk lookup path and the saved thumbnails are tied to this user id.
		userId =act.app.getCurrentUser().getUserID();

	}

	public void setDeleteState(boolean isDeleteState) {
		this.isDeleteState = isDeleteState;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ItemHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.video_list_items2, null, false);
			holder = new ItemHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}
		final ItemHolder tempHolder = holder;
		final HistroyVideo obj = (HistroyVideo) getItem(position);

		// 设置item的内容
		holder.tv_duration.setText(obj.getDuration());
		holder.tv_name.setText(obj.getName());
		holder.tv_packageInfo.setText(obj.getPackageLength());
		String createTime = StringUtils.getTimeFormat(obj.getCreateTime());
		holder.tv_videoTime.setText(createTime);
		// The id tag lets loadBitmaps and the background task find this view with findViewWithTag;
		// rebinding a recycled row changes the tag, so a late result for the old item no longer
		// lands here.
		holder.img_logo.setTag(obj.getId());
		// 根据地址加载图片
		setImageForImageView(obj.getId(), holder.img_logo);

		// Checked state lives on the item, not the view, so a recycled row shows each item's own
		// selection.
		if (obj.isChecked() == true) {
			holder.img_state
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left_back);
		} else {
			holder.img_state
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left);
		}

		holder.ll_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In delete mode the icon and the flag flip together, and the item is passed to
				// the activity after the change so it can track the selection; otherwise the item
				// goes under key "obj" to playHistroyActivity.
				if (isDeleteState) {
					if (obj.isChecked() == false) {
						tempHolder.img_state
								.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left_back);
						obj.setChecked(true);
					} else {
						tempHolder.img_state
								.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_left);
						obj.setChecked(false);
					}
					selectedCell.setSelected(obj);
				} else {

					Bundle bundle = new Bundle();
					bundle.putSerializable("obj", obj);
					act.jumpActivity(bundle, playHistroyActivity.class);
				}
			}
		});

		// isViewChecked only controls whether the selection icon shows; INVISIBLE keeps its space
		// so the row layout does not shift.
		if (obj.isViewChecked() == true) {
			holder.img_state.setVisibility(View.VISIBLE);
		} else {
			holder.img_state.setVisibility(View.INVISIBLE);
		}

		return super.getView(position, view, parent);
	}

	/**
	 * 初始化的时候，设置VideoListActivity上的imageView的图片，首先去缓存找，找不到在从 文件中加载
	 * 
	 * @param imageUrl
	 * @param imageView
	 */
	private void setImageForImageView(String imageUrl, ImageView imageView) {
		// Only memory and disk are tried here; a missing thumbnail keeps the placeholder until a
		// loadBitmaps task produces it.
		Bitmap bitmap = getBitmapFromLruCache(imageUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_right);
		}
		// 根据比例设置imageView的宽高
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The size is reset on every bind so the placeholder and the real thumbnail fill the same
		// 16:9 box.
		params.height = this.width * 9 / 16;
		params.width = this.width;
		imageView.setLayoutParams(params);
	}

	/**
	 * 把图片加入内存缓存
	 * 
	 * @param key
	 * @param bitmap
	 */
	public void addBitmapToLruCache(String key, Bitmap bitmap) {
		// Null bitmaps and keys already present are skipped, so the first bitmap stored for a key
		// stays until it is evicted.
		if (bitmap != null && mLruCache.get(key) == null) {
			mLruCache.put(key, bitmap);
		}
	}

	/**
	 * 从内存缓存或是文件中获取转化后的图片
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromLruCache(String key) {
		Bitmap bitmap = null;

		if (mLruCache.get(key) == null) {// 一开始内存中一定不存在
			// The file name comes from changeFileSuffix on the same id the background task passes
			// to ImageUtil.savePicture with this userId; the file is decoded at the 16:9 target
			// size and cached, so later calls hit memory.
			String path = CommonUtils.getDownVideoThumbnailPath(userId)
					+ changeFileSuffix(key);
			File file = new File(path);
			if (file.exists()) {// 从文件中
				// 从文件加载图片，首先要进行等比例的压缩，再加入到内存缓存中
				bitmap = ImageUtil.decodeBitmap(path, this.width,
						this.width * 9 / 16);
				addBitmapToLruCache(key, bitmap);
			} else {// 文件中也没有，缩略图由异步任务生成，这里返回null
				return bitmap;
			}
		} else {
			bitmap = mLruCache.get(key);
		}
		return bitmap;
	}

	/**
	 * 异步加载图片的方法
	 * 
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 */
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		// Any exception is printed and stops the rest of the pass.
		try {
			// Visible positions without a bitmap each start a task, recorded in the set so
			// scrolling can cancel it; bitmaps already available go straight into their view if it
			// is still on screen.
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				HistroyVideo obj = (HistroyVideo) getItem(i);
				String imageUrl = obj.getId();
				Bitmap bitmap = getBitmapFromLruCache(imageUrl);
				if (bitmap == null) {
					DownloadBitmapAsyncTask downloadBitmapAsyncTask = new DownloadBitmapAsyncTask();
					mDownloadBitmapAsyncTaskHashSet.add(downloadBitmapAsyncTask);
					downloadBitmapAsyncTask.execute(imageUrl);
				} else {
					ImageView imageView = (ImageView) mGridView.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
						ViewGroup.LayoutParams params = imageView.getLayoutParams();
						params.height = this.width * 9 / 16;
						params.width = this.width;
						imageView.setLayoutParams(params);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从视频文件生成缩略图，并按比例缩放
	 * 
	 * @param imageUrl
	 * @return
	 */
	private Bitmap downloadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		try {
			// 获取这个路径上视频的缩略图
			Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(imageUrl, MediaStore.Images.Thumbnails.MINI_KIND);
			if (thumbnail == null) {
				return null;
			}
			// Separate x and y scales stretch the frame to exactly width by width * 9 / 16, so its
			// aspect ratio is not kept; a 512x384 frame into 540x303 uses about 1.05 and 0.79.
			Matrix m = new Matrix();
			m.postScale((float) this.width / thumbnail.getWidth(), (float) (this.width * 9 / 16)
					/ thumbnail.getHeight());
			bitmap = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(),
					thumbnail.getHeight(), m, true);
			thumbnail.recycle();// 回收原生的大图片
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 取消所有的下载任务
	 */
	public void cancelAllTasks() {
		// 取消所有的任务
		if (mDownloadBitmapAsyncTaskHashSet != null) {
			for (DownloadBitmapAsyncTask downloadBitmapAsyncTask : mDownloadBitmapAsyncTaskHashSet) {
				// With cancel(false) a running task still finishes its work, but AsyncTask then
				// skips onPostExecute, so the set is cleared here rather than by the tasks
				// themselves.
				downloadBitmapAsyncTask.cancel(false);
			}
			mDownloadBitmapAsyncTaskHashSet.clear();
		}
	}

	/**
	 * 把格式改成PNG格式
	 * 
	 * @param fileName
	 * @return
	 */
	public String changeFileSuffix(String fileName) {
		// Swaps the last extension of the name from StringUtils.getFileName for .png, e.g.
		// clip.mp4 becomes clip.png; the name needs a dot, because lastIndexOf returning -1 makes
		// substring throw.
		String name = StringUtils.getFileName(fileName);// 1458293320669.dpx
		return name.substring(0, name.lastIndexOf(".")) + ".png";
	}

	class DownloadBitmapAsyncTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Saved in doInBackground so onPostExecute, on the UI thread, knows which cache key and
		 * view tag the result belongs to.
		 */
		private String imageUrl;// 图片的地址

		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl = params[0];
			Bitmap bitmap = downloadBitmap(params[0]);// 这个方法会阻塞加载到流完成，所以要放在异步线程中执行
			// Only successful thumbnails are written, under the PNG name that
			// getBitmapFromLruCache later looks for.
			if (bitmap != null) {
				// 保存图片到文件
				ImageUtil.savePicture(bitmap, changeFileSuffix(params[0]),
						userId);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// 缓存每个图片，并且展示出来
			addBitmapToLruCache(imageUrl, bitmap);
			ImageView imageView = (ImageView) mGridView
					.findViewWithTag(imageUrl);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			mDownloadBitmapAsyncTaskHashSet.remove(this);
		}
	}
	/**
	 * 监听GrideView滚动的实现类
	 *
	 */
	private class ScrollListenerImpl implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;
			/**
			 * 下载的任务应该在GridView空闲的时候去执行，
			 * 但是GridView刚进入到用户视线的时候，用户并不拖拽，因此不会有滚动状态的通知，
			 * 所以在第一次onScroll时手动加载
			 */
			if (isFirstEnterThisActivity && visibleItemCount>0) {
				loadBitmaps(firstVisibleItem, visibleItemCount);
				isFirstEnterThisActivity = false;
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any non-idle state cancels pending tasks, so frames are only built for rows the user
			// stops on.
			if (scrollState == SCROLL_STATE_IDLE) {
				loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
			} else {
				cancelAllTasks();
			}
		}
	};

	private class ItemHolder {
		@ViewInject(R.id.img_logo)
		private ImageView img_logo;
		@ViewInject(R.id.tv_name)
		private TextView tv_name;
		@ViewInject(R.id.tv_packageInfo)
		private TextView tv_packageInfo;
		@ViewInject(R.id.img_state)
		private ImageView img_state;
		@ViewInject(R.id.ll_view)
		private LinearLayout ll_view;
		@ViewInject(R.id.tv_duration)
		private TextView tv_duration;
		@ViewInject(R.id.tv_videoTime)
		private TextView tv_videoTime;

	}

}
