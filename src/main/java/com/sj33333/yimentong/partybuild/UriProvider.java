/*
 * Plain FileProvider subclass for sharing app files as content URIs.
 */
package com.sj33333.yimentong.partybuild;

import android.support.v4.content.FileProvider;

public class UriProvider extends FileProvider {

}
