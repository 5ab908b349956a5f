package com.kingyon.project.netutils;

import com.google.gson.JsonElement;

/**
 * Callbacks of a CommunityCloud request, on the main thread: onSuccess gets the whole forum answer
 * and its Message.messagestr, onErrorResponse an answer that is no JSON, onFailure the HTTP status
 * (0 when no answer came).
 */
public abstract class CommunityHandler {
	public abstract void onSuccess(JsonElement data, String message);

	public abstract void onFailure(int code);

	/**
	 * code is always 200 here: an answer arrived but it was not a JSON object.
	 */
	public abstract void onErrorResponse(int code, String errorMessage);
}
