// Stand-in for xUtils 2's com.lidroid.xutils.db.annotation.Table (library not served here).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name of the table DbUtils keeps an entity class in.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	/**
	 * xUtils's Table also has an execAfterTableCreated element, which this stub lacks.
	 */
	String name();
}
