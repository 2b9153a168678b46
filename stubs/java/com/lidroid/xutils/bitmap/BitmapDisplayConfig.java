// Stand-in for xUtils 2.x, written for this project: only the members the app calls.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
