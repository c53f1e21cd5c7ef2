// Stand-in for xUtils 2's com.lidroid.xutils.view.annotation.event.OnClick (library not served here).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The ids of the views whose clicks ViewUtils.inject sends to the method, a {@code void m(View)}.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	/**
	 * xUtils's OnClick also has a parentId element, which this stub lacks.
	 */
	int[] value();
}
