// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
