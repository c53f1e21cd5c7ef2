/*
 * Turns vertical finger movement in onTouchEvent into a height for the header container or a
 * bottom margin for the footer content, both damped by OFFSET_RADIO; a release then either snaps
 * them back or starts a refresh or load. The pullRefreshing and pullLoading flags block a second
 * start until the caller ends the work with stopRefresh or stopLoadMore. Header and footer each
 * keep a state that only switches their hint text and spinner.
 */
package com.veldanix.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldanix.dingxinmopaipai.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with pull-down-to-refresh (header) and pull-up-to-load-more (footer, also on tap).
 * Pulling the header down past its full height and releasing calls
 * {@link IXListViewListener#onRefresh()}; pulling up at the end of the list past
 * {@link #PULL_LOAD_MORE_DELTA} pixels, or tapping the footer, calls
 * {@link IXListViewListener#onLoadMore()}. The time of the last finished refresh is kept in
 * SharedPreferences under the key given with the listener and shown in the header.
 */
public class CustomListView extends ListView {
	private static final String PREFS_NAME = "CustomListView";
	/**
	 * Finger movement is divided by this, so the header grows 1 px for every 1.8 px dragged.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Footer bottom margin, in px, beyond which a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	private IXListViewListener listener;
	private String key;
	/**
	 * -1 means no gesture is being tracked; every release resets it.
	 */
	private float lastY = -1;

	/** the header's visible part; its height grows while pulling */
	private LinearLayout headerContainer;
	/**
	 * Full height of the header content: the pull beyond which a release refreshes, and the height
	 * held during a refresh.
	 */
	private int headerHeight;
	private TextView headerHint;
	private TextView headerTime;
	private ProgressBar headerProgress;
	/**
	 * Cached so setHeaderState can skip repeated states.
	 */
	private int headerState = STATE_NORMAL;
	private boolean pullRefreshEnable = true;
	/**
	 * True from the release that starts a refresh until stopRefresh; it blocks further header
	 * pulls.
	 */
	private boolean pullRefreshing;

	private ListFooterView footerView;
	/**
	 * Off until the caller enables it; the constructor hides the footer.
	 */
	private boolean pullLoadEnable;
	private boolean pullLoading;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The wrapper stays in the list while the inner container starts at height 0, so the
		// header is hidden until pulled.
		LinearLayout header = new LinearLayout(context);
		headerContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		header.addView(headerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		View headerContent = headerContainer.findViewById(R.id.xlistview_header_content);
		// Needs a fixed height in the layout; WRAP_CONTENT or MATCH_PARENT would read as a
		// negative constant here.
		headerHeight = headerContent.getLayoutParams().height;
		headerHint = (TextView) headerContainer.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerContainer.findViewById(R.id.xlistview_header_time);
		headerProgress = (ProgressBar) headerContainer.findViewById(R.id.xlistview_header_progressbar);
		// Added as not selectable, so the header never reacts as a list item.
		addHeaderView(header, null, false);

		footerView = new ListFooterView(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// The footer starts hidden with loading off.
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Disabling also drops a running refresh and collapses the header without saving a time.
		if (!enable) {
			pullRefreshing = false;
			setHeaderHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	/**
	 * Shows the footer (and allows loading more) or hides it.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			// Enabling clears any running load so the footer shows its normal hint.
			pullLoading = false;
			footerView.show();
			footerView.setState(STATE_NORMAL);
		} else {
			footerView.hide();
		}
	}

	/**
	 * @param key where the time of the last refresh of this list is kept
	 */
	public void setXListViewListener(IXListViewListener listener, String key) {
		this.listener = listener;
		this.key = key;
		// Shows the time saved under the new key at once.
		refreshTimeText();
	}

	/**
	 * Ends a refresh: saves its time under the key and closes the header.
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls are harmless.
		if (pullRefreshing) {
			pullRefreshing = false;
			if (key != null) {
				// A time is stored only when a key was given; commit writes synchronously.
				getPrefs().edit().putLong(key, System.currentTimeMillis()).commit();
			}
			refreshTimeText();
			setHeaderHeight(0);
			setHeaderState(STATE_NORMAL);
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(STATE_NORMAL);
		}
	}

	public ListFooterView getmFooterView() {
		return footerView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY when a gesture's first event is not ACTION_DOWN, so its first delta is zero.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Header branch: list at its top, no refresh running, and the header is already open
			// or the finger moves down. Example: header at 0 and a 90 px drag down give height 50;
			// once past headerHeight the hint turns to ready.
			if (pullRefreshEnable && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (headerContainer.getLayoutParams().height > 0 || deltaY > 0)) {
				if (headerContainer.getLayoutParams().height == 0) {
					// The time text is reread each time a pull opens a closed header.
					refreshTimeText();
				}
				setHeaderHeight((int) (headerContainer.getLayoutParams().height + deltaY / OFFSET_RADIO));
				setHeaderState(headerContainer.getLayoutParams().height > headerHeight ? STATE_READY : STATE_NORMAL);
				// Keeps the list on its first row while the header grows.
				setSelection(0);
			} else if (pullLoadEnable && !pullLoading && getLastVisiblePosition() == getCount() - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// Footer branch at the last row: an upward drag has a negative delta, which grows
				// the margin; dragging up 108 px adds 60 px, past PULL_LOAD_MORE_DELTA of 50, so
				// the hint turns to ready.
				footerView.setBottomMargin((int) (footerView.getBottomMargin() - deltaY / OFFSET_RADIO));
				footerView.setState(footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
			}
			break;
		default:
			// ACTION_UP or ACTION_CANCEL: release
			lastY = -1;
			// On release, a header pulled past its full height starts a refresh and is held at
			// full height; a shorter pull, or refresh being disabled, snaps it shut.
			if (headerContainer.getLayoutParams().height > 0 && !pullRefreshing) {
				if (pullRefreshEnable && headerContainer.getLayoutParams().height > headerHeight) {
					pullRefreshing = true;
					setHeaderHeight(headerHeight);
					setHeaderState(STATE_LOADING);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
					setHeaderState(STATE_NORMAL);
				}
			}
			if (footerView.getBottomMargin() > 0) {
				// The decision is read before the margin is reset to 0.
				boolean load = footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA;
				footerView.setBottomMargin(0);
				if (load) {
					startLoadMore();
				} else {
					footerView.setState(STATE_NORMAL);
				}
			}
			break;
		}
		// The event always reaches ListView too, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Both a footer tap and a pull release come here; the flags make a second call a no-op
		// until stopLoadMore.
		if (pullLoadEnable && !pullLoading) {
			pullLoading = true;
			footerView.setState(STATE_LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		// Clamped at 0 because upward drags compute negative heights.
		lp.height = Math.max(height, 0);
		headerContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		// Skips redundant text and visibility updates.
		if (state == headerState) {
			return;
		}
		headerState = state;
		headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			headerHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			headerHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			headerHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	/**
	 * Shows the saved refresh time: "just now" within a minute, else the date and time.
	 */
	private void refreshTimeText() {
		// Without a key the time is 0, shown as not updated yet.
		long time = key == null ? 0 : getPrefs().getLong(key, 0);
		long passed = System.currentTimeMillis() - time;
		if (time == 0) {
			headerTime.setText(R.string.not_updated_yet);
		} else if (passed < 0) {
			headerTime.setText(R.string.time_error);
		} else if (passed < 60 * 1000) {
			headerTime.setText(R.string.updated_just_now);
		} else {
			// Older than a minute: date and time in the default locale, without seconds.
			headerTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
		}
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The list's footer: "load more" hint, a spinner while loading, or the no-data tip.
	 */
	public static class ListFooterView extends LinearLayout {
		/**
		 * The inflated footer content; its visibility and bottom margin do the showing, hiding and
		 * pulling while the outer layout stays in the list.
		 */
		private View content;
		private ProgressBar progressBar;
		private TextView hintView;
		/**
		 * Chooses between the no-data tip and the load-more hint, and only in the normal state.
		 */
		private boolean noData;
		private int state = STATE_NORMAL;

		public ListFooterView(Context context) {
			super(context);
			View view = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
			addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			content = view.findViewById(R.id.xlistview_footer_content);
			progressBar = (ProgressBar) view.findViewById(R.id.xlistview_footer_progressbar);
			hintView = (TextView) view.findViewById(R.id.xlistview_footer_hint_textview);
		}

		/**
		 * Shows the "no more data" tip in place of the "load more" hint.
		 */
		public void setNoDataTip() {
			noData = true;
			// Re-applies the current state so the hint text changes at once.
			setState(state);
		}

		/**
		 * Shows the "load more" hint again.
		 */
		public void setDataTip() {
			noData = false;
			setState(state);
		}

		/**
		 * Uses the list's STATE_ constants; the spinner replaces the hint only while loading.
		 */
		void setState(int state) {
			this.state = state;
			if (state == STATE_LOADING) {
				progressBar.setVisibility(View.VISIBLE);
				hintView.setVisibility(View.INVISIBLE);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				hintView.setVisibility(View.VISIBLE);
				if (state == STATE_READY) {
					hintView.setText(R.string.xlistview_footer_hint_ready);
				} else {
					hintView.setText(noData ? R.string.list_no_data : R.string.xlistview_footer_hint_normal);
				}
			}
		}

		int getBottomMargin() {
			// The cast requires content's parent in the footer layout to be a LinearLayout.
			return ((LinearLayout.LayoutParams) content.getLayoutParams()).bottomMargin;
		}

		void setBottomMargin(int margin) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) content.getLayoutParams();
			// Clamped at 0, so a downward drag can only shrink the margin back to nothing.
			lp.bottomMargin = Math.max(margin, 0);
			content.setLayoutParams(lp);
		}

		void show() {
			content.setVisibility(View.VISIBLE);
		}

		void hide() {
			// GONE keeps the footer in the list but lets it take no space.
			content.setVisibility(View.GONE);
		}
	}

	/**
	 * Both callbacks run from touch handling on the UI thread; each must be ended with stopRefresh
	 * or stopLoadMore, or later pulls stay blocked.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
