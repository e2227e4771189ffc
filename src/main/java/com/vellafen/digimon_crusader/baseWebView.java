/*
 * WebView subclass that adds nothing beyond a context-only constructor.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.webkit.WebView;

public class baseWebView extends WebView
{
	public baseWebView(Context context)
	{
		super(context);
	}
}
