// Stand-in for xUtils 2's com.lidroid.xutils.ViewUtils (library not served here): view injection by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills {@link ViewInject} fields and binds {@link OnClick} methods of an activity or a view holder.
 * Only the members declared by the runtime class are read. A view that is missing leaves its field
 * (or click) alone; errors are logged, not thrown.
 */
public class ViewUtils {
	private static final String TAG = "ViewUtils";

	/**
	 * Sets the content view from the class's {@link ContentView} (when it has one), then injects
	 * the views and click handlers found in the activity.
	 */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			try {
				activity.setContentView(contentView.value());
			} catch (Exception e) {
				Log.e(TAG, "setContentView of " + activity.getClass().getName(), e);
			}
		}
		injectObject(activity, activity, null);
	}

	/**
	 * Injects the views and click handlers of a view holder, looking the ids up under view.
	 */
	public static void inject(Object handler, View view) {
		injectObject(handler, null, view);
	}

	private static View find(Activity activity, View root, int id) {
		return activity != null ? activity.findViewById(id) : root.findViewById(id);
	}

	private static void injectObject(final Object handler, Activity activity, View root) {
		// This stub never fills fields marked with xUtils's ResInject or PreferenceInject, though
		// the library fills them.
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			try {
				View view = find(activity, root, viewInject.value());
				if (view != null) {
					field.setAccessible(true);
					field.set(handler, view);
				}
			} catch (Exception e) {
				Log.e(TAG, "inject field " + field.getName(), e);
			}
		}
		// Only OnClick is bound here. xUtils also binds its other event annotations, such as
		// OnLongClick and OnItemClick.
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			try {
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						invoke(method, handler, v);
					}
				};
				for (int id : onClick.value()) {
					View view = find(activity, root, id);
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "bind click " + method.getName(), e);
			}
		}
	}

	/**
	 * Calls the click handler; what the handler throws reaches the caller unchanged.
	 */
	private static void invoke(Method method, Object handler, View v) {
		try {
			method.invoke(handler, v);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
