/*
 * Implements Matisse's ImageEngine loading hooks with Glide. A thumbnail is decoded as a bitmap,
 * shown with the given placeholder, resized to a resize-by-resize square and center-cropped. A
 * full image is only resized to resizeX by resizeY, with no placeholder or crop.
 */
package com.sj33333.yimentong.partybuild.entiy;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

public class MyGlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).asBitmap().placeholder(placeholder).override(resize, resize).centerCrop().into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context).load(uri).override(resizeX, resizeY).into(imageView);
    }
}
