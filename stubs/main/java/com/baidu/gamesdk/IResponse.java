/* Stand-in for the channel SDK (not served by any registry): not the real SDK.
 * The answer interface of every SDK call. */
package com.baidu.gamesdk;

public interface IResponse<T> {
	void onResponse(int resultCode, String resultDesc, T extraData);
}
