/*
 * Checks WebActivity through the BridgeTest helpers: the first test covers the title bar, back
 * navigation and the default title, and the second sends navCtlHandler requests through the page
 * bridge and follows the buttons they create back to the page.
 */
package com.sj33333.yimentong.partybuild;

import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import static android.os.Looper.getMainLooper;
import static com.sj33333.yimentong.partybuild.BridgeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A page in its own window. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static String title(WebActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void showsPageAndBackGoesBackOrCloses() throws Exception {
        WebActivity a = web("通知");
        assertEquals("通知", title(a));
        WebView v = view(frag(a));
        assertEquals("http://h/p", shadowOf(v).getLastLoadedUrl());
        // With back history, the back button calls goBack once and keeps the activity open; idling
        // the main looper runs any work the click queued before the calls are counted.
        shadowOf(v).setCanGoBack(true);
        TestSupport.click(a, R.id.ll_back);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shadowOf(v).getGoBackInvocations());
        assertFalse(a.isFinishing());
        // Without history the same button finishes the activity.
        shadowOf(v).setCanGoBack(false);
        TestSupport.click(a, R.id.ll_back);
        assertTrue(a.isFinishing());
        // With a null title the bar falls back to a fixed default text.
        assertEquals("移动党建云", title(web(null)));
    }

    @Test
    public void navButtonsReachThePage() throws Exception {
        WebActivity a = web("t");
        WebFragment f = frag(a);
        String h = "navCtlHandler";
        // A single button becomes the visible right-hand title, and clicking it sends its name to
        // navBtnCatchHandler on the page.
        assertEquals(AppUtils.successJson, ans(f, h, "{\"button\":[{\"id\":\"1\",\"name\":\"分享\"}]}"));
        TextView r = a.findViewById(R.id.tv_righttitle);
        assertEquals("分享", r.getText().toString());
        assertEquals(View.VISIBLE, r.getVisibility());
        TestSupport.click(a, R.id.tv_righttitle);
        String js = js(f);
        assertTrue(js.startsWith("AppBridge_js._handleFromApp(\"navBtnCatchHandler\"") && js.contains("分享"));
        // Three buttons show the iv_more overflow icon, whose menu holds all three; choosing the
        // item at index 1 sends its name, 乙, back to the page.
        call(f, h, "{\"button\":[{\"name\":\"甲\"},{\"name\":\"乙\"},{\"name\":\"丙\"}]}");
        View more = a.findViewById(R.id.iv_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        TestSupport.click(a, R.id.iv_more);
        PopupMenu m = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(3, m.getMenu().size());
        shadowOf(m).getOnMenuItemClickListener().onMenuItemClick(m.getMenu().getItem(1));
        assertTrue(js(f).contains("乙"));
        // An empty request is answered with AppUtils.noLocationJson, not success.
        assertEquals(AppUtils.noLocationJson, ans(f, h, ""));
    }
}
