package com.vellafen.digimon_crusader.util;

/**
 * Receives the outcome of a UtilHttpPost on the main thread.
 */
public abstract class UtilPostHandler {
	public abstract void onPostCompleted(String response);
	public abstract void onPostFailed(String response);
}
