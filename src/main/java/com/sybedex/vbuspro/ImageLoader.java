/*
 * Holds nothing and does nothing; its constructor ignores the context it is given.
 */
package com.sybedex.vbuspro;

import android.content.Context;

/**
 * The list adapters' image loader. They create one with the application context and call nothing
 * on it: their rows load their images themselves.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
