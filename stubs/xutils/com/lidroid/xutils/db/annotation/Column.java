// Stand-in for xUtils 2's com.lidroid.xutils.db.annotation.Column (library not served here).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name of the column DbUtils keeps the field in (without it, the field's own name).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * xUtils's Column also has a defaultValue element, which this stub lacks.
	 */
	String column();
}
