/*
 * Declares an empty class with no fields or methods.
 */
package com.veldanix.dingxinmopaipai.set;

public class ConnectDeviceActivity
{
}
