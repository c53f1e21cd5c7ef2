/*
 * Gives the list adapters shared plumbing: a list kept by reference and counted as empty when
 * null, an inflater and a context built once, and a helper that starts an activity. Subclasses
 * inflate and bind rows in getView, then return super.getView, which hands back convertView.
 */
package com.veldanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's list adapters: holds the list (by reference, so changes to it show after
 * notifyDataSetChanged), an inflater and the context.
 */
public class defaultBaseAdapter<T> extends BaseAdapter {
	protected LayoutInflater mInflater;
	protected Context ctx;
	private List<T> list;

	public defaultBaseAdapter(Context ctx) {
		this.ctx = ctx;
		this.mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setList(List<T> list) {
		this.list = list;
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws on a null list or an out-of-range position; getCount answers 0 for a null list,
		// so a list view never asks.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	/**
	 * Subclasses build the row and end with {@code return super.getView(...)}: returns convertView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	/**
	 * Starts the given activity from the adapter's context, with the bundle as extras.
	 */
	public void jumpActivity(Bundle bundle, Class<?> cls) {
		Intent intent = new Intent();
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(ctx, cls);
		ctx.startActivity(intent);
	}
}
