/*
 * Serves the preview pager's pages straight from the photo list: each page is the ImageView
 * already kept on its Photo, so the adapter only attaches and detaches views. Because
 * getItemPosition always answers POSITION_NONE, every notifyDataSetChanged drops and re-adds all
 * pages, which is how a changed list reaches the pager.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldanix.pojo.Photo;

import java.util.List;

/**
 * Pager adapter of the photo preview: each page is the ImageView the screen built and kept on its
 * {@link Photo}.
 */
public class PhotoPreviewAdatper extends PagerAdapter {
	private List<Photo> list;

	public PhotoPreviewAdatper(Context ctx, List<Photo> list) {
		this.list = list;
	}

	/**
	 * Only swaps the reference; the pager sees the new list after notifyDataSetChanged.
	 */
	public void setList(List<Photo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so a plain identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every Photo in the list must already carry its ImageView; the adapter never builds one.
		ImageView img = list.get(position).getImg();
		// a page can still sit in the pager when the adapter is set again
		if (img.getParent() != null) {
			((ViewGroup) img.getParent()).removeView(img);
		}
		container.addView(img);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the view only; it stays on its Photo and is re-added if the page comes back.
		container.removeView((View) object);
	}

	/**
	 * Every page is rebuilt after notifyDataSetChanged, so a deleted photo leaves the pager.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
