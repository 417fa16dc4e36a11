/*
 * Stand-in for xUtils 2's BitmapUtils (not served). The app only holds it as a field type.
 */
package com.lidroid.xutils;

public class BitmapUtils {
}
