/*
 * Wires PictureShowActivity's pager into vp_picture, throwing if the layout has no such view.
 * unbind only drops the reference to the activity, since no listeners were attached here.
 */
package com.sj33333.yimentong.partybuild;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * @name PictureShowActivity_ViewBinding
 * @packname com.sj33333.yimentong.partybuild
 */
public class PictureShowActivity_ViewBinding implements Unbinder {
    private PictureShowActivity target;


    public PictureShowActivity_ViewBinding(PictureShowActivity target, View source) {
        this.target = target;

        target.vp_picture = Utils.findRequiredViewAsType(source, R.id.vp_picture, "field 'vp_picture'", ViewPager.class);
    }

    /**
     * 取消绑定
     */
    @Override
    public void unbind() {
        target = null;


    }
}
