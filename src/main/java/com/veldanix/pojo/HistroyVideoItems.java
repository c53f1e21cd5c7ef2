/*
 * Adds Serializable to HistroyVideo without any fields or methods of its own.
 */
package com.veldanix.pojo;

import java.io.Serializable;

public class HistroyVideoItems extends HistroyVideo implements Serializable {

}
