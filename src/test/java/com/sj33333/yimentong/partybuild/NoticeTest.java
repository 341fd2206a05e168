/*
 * Exercises the notice mailbox against the shared backend. open signs in, opens MainActivity, taps
 * the notice entry and builds the NoticeActivity that it started. count reads the adapter,
 * waitCount polls it until replies from other threads land, row scrolls a position into view so it
 * has a bound holder, and pullUp drags the refresh layout upward at the end of the list to trigger
 * load-more. The w360dp-h640dp qualifier fixes the view sizes that pullUp takes its touch points
 * from. The last test checks the refresh header inside a coordinator layout whose app bar has no
 * scroll range.
 */
package com.sj33333.yimentong.partybuild;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.util.DesignUtil;
import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notice mailbox. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NoticeTest {

    /**
     * Reaches the notice screen the way a user would, so the intent extras are those that
     * MainActivity builds.
     */
    private static NoticeActivity open(String phone, boolean certified) throws Exception {
        TestSupport.signIn(phone, certified);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.click(main, R.id.fl_notice);
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.next(main, NoticeActivity.class);
    }

    /**
     * The adapter stays null until the first page arrives, so this reports 0 and lets waitCount
     * poll from the start.
     */
    private static int count(NoticeActivity a) {
        RecyclerView.Adapter adapter = a.rv_notice.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Returns once the list holds exactly n rows and fails after the 10-second limit in waitFor.
     */
    private static void waitCount(final NoticeActivity a, final int n) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(a) == n;
            }
        });
    }

    /**
     * Without the scroll and idle, a position outside the laid-out rows has no view holder and
     * findViewHolderForAdapterPosition returns null.
     */
    private static View row(NoticeActivity a, int i) {
        a.rv_notice.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return a.rv_notice.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Checks the title colour against one resource and both the description and time colours
     * against another.
     */
    private static void assertColors(View row, int title, int other) {
        android.content.res.Resources r = row.getResources();
        assertEquals(r.getColor(title), ((TextView) row.findViewById(R.id.text_mail_box_item_title)).getCurrentTextColor());
        assertEquals(r.getColor(other), ((TextView) row.findViewById(R.id.text_mail_box_item_desc)).getCurrentTextColor());
        assertEquals(r.getColor(other), ((TextView) row.findViewById(R.id.text_mail_box_item_time)).getCurrentTextColor());
    }

    /**
     * The last row is scrolled into view first so the list cannot scroll further and the drag goes
     * to the refresh layout; the 200 px upward move from the centre, over 100 ms, plays the
     * load-more gesture.
     */
    private static void pullUp(NoticeActivity a) {
        row(a, count(a) - 1);
        long t = SystemClock.uptimeMillis();
        View v = a.srl_notice;
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    @Test
    public void pagesColoursMarkReadAndOpenRow() throws Exception {
        NoticeActivity a = open("13900008001", true);
        // The first page has 12 rows; one load-more adds one row for 13, and a second pull finds
        // nothing more, toasts and leaves the count at 13.
        waitCount(a, 12);
        assertColors(row(a, 0), R.color.unReadColor, R.color.unReadColor1);
        pullUp(a);
        waitCount(a, 13);
        pullUp(a);
        LoginTest.waitToast("没有更多消息了");
        assertEquals(13, count(a));

        // Marking all as read reloads the list back to its 12-row first page, now drawn in the
        // read colours.
        a.tv_rightTitle.performClick();
        LoginTest.waitToast("已经标记");
        waitCount(a, 12);
        View first = row(a, 0);
        assertColors(first, R.color.readColor, R.color.readColor);

        String title = ((TextView) first.findViewById(R.id.text_mail_box_item_title)).getText().toString();
        // Tapping a row opens WebActivity with the memberNotice URL for that notice's id, 13 for
        // the first row here, and the row's own title.
        first.findViewById(R.id.ll_notice).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppUtils.baseUrl + "/app/memberNotice/13", web.getStringExtra("url"));
        assertEquals(title, web.getStringExtra("title"));
    }

    @Test
    public void uncertifiedUserIsSentToCertification() throws Exception {
        // An uncertified user gets a toast and is sent to CertificateActivity with type 1.
        NoticeActivity a = open("13900008002", false);
        LoginTest.waitToast("你的账户没有经过身份认证");
        assertEquals(1, TestSupport.next(a, CertificateActivity.class).getIntent().getIntExtra("type", 0));

        // Once certified, a load-more whose page comes before any refresh has shown one starts the list.
        TestSupport.signIn("13900008002", true);
        // loadMore is private in SmartRefreshLayout, so it is called by reflection to start a
        // load-more before any refresh has filled the list.
        Method loadMore = SmartRefreshLayout.class.getDeclaredMethod("loadMore");
        loadMore.setAccessible(true);
        loadMore.invoke(a.srl_notice);
        waitCount(a, 12);
    }

    @Test
    public void headerStaysOverAppBarWithNoScrollRange() {
        Context c = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        CoordinatorLayout root = new CoordinatorLayout(c);
        root.addView(new AppBarLayout(c), new CoordinatorLayout.LayoutParams(-1, 100));
        SmartRefreshLayout srl = new SmartRefreshLayout(c);
        // Hooks the refresh layout to the coordinator's app bar; with a fixed 100 px app bar and
        // nothing to scroll, the header must not be shifted after layout.
        DesignUtil.checkCoordinatorLayout(root, () -> srl, () -> 100);
        root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 360, 640);
        assertEquals(0f, srl.getRefreshHeader().getView().getTranslationY(), 0f);
    }
}
