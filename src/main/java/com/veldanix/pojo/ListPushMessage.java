/*
 * Wraps the pending messages; Data stays null when the reply omits it.
 */
package com.veldanix.pojo;

import java.util.List;

/**
 * The messages waiting for a user (SearchPushMessage): {"Data": [PushMessage, ...]}.
 */
public class ListPushMessage {

	private List<PushMessage> Data;

	public ListPushMessage() {
		super();
	}

	public List<PushMessage> getData() {
		return Data;
	}
}
