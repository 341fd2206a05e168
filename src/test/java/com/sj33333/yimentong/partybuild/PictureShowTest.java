/*
 * Builds PictureShowActivity with a two-entry list of the same image URL and a starting position
 * of 1, then checks the pager's page count and current page. It waits until the image in the
 * pager's last child has loaded and taps it, which finishes the activity.
 */
package com.sj33333.yimentong.partybuild;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The picture pager. */
@RunWith(RobolectricTestRunner.class)
public class PictureShowTest {

    @Test
    public void pagesFromGivenPositionAndTapCloses() throws Exception {
        // Started so the picture URL under baseUrl answers.
        TestSupport.backend();
        String url = AppUtils.baseUrl + "/files/picture.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureShowActivity.class)
                .putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(url, url)))
                .putExtra("position", 1);
        PictureShowActivity a = Robolectric.buildActivity(PictureShowActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.vp_picture);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The image loads on another thread, so the check polls until a drawable is set before the
        // tap.
        final ImageView image = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_picture);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        image.performClick();
        assertTrue(a.isFinishing());
    }
}
