/*
 * Turns the server's JSON envelope into the Status, Message and Result strings and lets callers
 * parse Result on demand. The string constructor reads the three keys through getText. getText
 * turns a primitive into its text, an object or array into its JSON text, and an absent or null
 * key into null; a null Result then becomes "". getObject hands Result to fromJson, which
 * ResponseInfo2 shares. Both kinds of reply therefore parse with the one static Gson and give null
 * instead of throwing on bad JSON. obj is a free slot for an object that has already been parsed.
 */
package com.veldanix.pojo;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * The server's reply, JSON {"Status": ..., "Message": ..., "Result": ...}. Result is kept as text:
 * "true" for RegUser and SetUserPassword, otherwise the JSON text of the returned object, which
 * getObject parses into the class the caller asks for. obj is filled by BaseHttpPost with a
 * GPSInfo when the request was made with isGPS.
 */
public class ResponseInfo {

	/** Static, so Gson leaves it out when a screen logs this reply with toJson. */
	private static final Gson gson = new Gson();

	private String Status;
	private String Message;
	/**
	 * Starts as "", so a reply built with the no-argument constructor reads the same as one that
	 * has no Result.
	 */
	private String Result = "";
	private Object obj;

	public ResponseInfo() {
		super();
	}

	/**
	 * Parses the reply envelope. A null or empty string leaves the reply empty. A Result that
	 * arrives as a JSON object or array instead of a string is kept as its JSON text. Text that is
	 * not a JSON object throws (JsonParseException or IllegalStateException).
	 */
	public ResponseInfo(String strJosn) {
		super();
		// Empty input skips parsing and leaves Status and Message null and Result "".
		if (strJosn == null || "".equals(strJosn)) {

		}
		else {
			JsonObject json = JsonParser.parseString(strJosn).getAsJsonObject();
			this.Status = getText(json.get("Status"));
			this.Message = getText(json.get("Message"));
			String result = getText(json.get("Result"));
			this.Result = result == null ? "" : result;
		}
	}

	private static String getText(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonPrimitive()) {
			// A primitive gives its plain text without JSON quotes: the number 5 becomes "5" and
			// true becomes "true".
			return element.getAsString();
		}
		// An object or array becomes its JSON text, e.g. {"a":1}, so getObject can parse it later.
		return element.toString();
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	/** The Result text, "" when the reply has none. */
	public String getResult() {
		return Result == null ? "" : Result;
	}

	public void setResult(String result) {
		Result = result;
	}

	/**
	 * Result parsed by Gson into cls; null when Result is empty or not JSON of that shape.
	 */
	public Object getObject(Class<?> cls) {
		return fromJson(Result, cls);
	}

	/** text parsed by Gson into cls; null when text is empty or not JSON of that shape. */
	static Object fromJson(String text, Class<?> cls) {
		if (text == null || "".equals(text)) {
			return null;
		}
		try {
			return gson.fromJson(text, cls);
		} catch (JsonParseException ex) {
			return null;
		}
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
