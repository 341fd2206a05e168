/*
 * Describes a list of images and a starting index into it, each photo entry carrying only an image
 * string, all read through getters.
 */
package com.sj33333.yimentong.partybuild.entiy;

import java.util.List;

public class ImgInfo {

    private List<PhotosBean> photos;
    private int position;

    public List<PhotosBean> getPhotos() {
        return photos;
    }

    public int getPosition() {
        return position;
    }

    public static class PhotosBean {

        private String image;

        public String getImage() {
            return image;
        }
    }
}
