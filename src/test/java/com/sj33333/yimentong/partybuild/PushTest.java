/*
 * Drives the push agent's callbacks directly instead of going through the push service. A
 * registration success stores the device token in App.token. The notification click handler is
 * then fed four custom payloads, each wrapped in a UMessage: a type_id of 2, as a number or as a
 * string, opens the memberNotice page for its id, a link payload opens its own url, and a type 3
 * page payload starts nothing.
 */
package com.sj33333.yimentong.partybuild;

import android.app.Application;
import android.content.Intent;

import com.sj33333.yimentong.partybuild.utils.AppUtils;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** App keeps the push token and opens a clicked notice or link in WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void tokenKeptAndClickedNotificationOpensItsPage() throws Exception {
        // The registration callback alone is what fills App.token.
        App.mPushAgent.getRegisterCallback().onSuccess("device-token");
        assertEquals("device-token", App.token);

        Application app = RuntimeEnvironment.getApplication();
        UmengNotificationClickHandler handler = (UmengNotificationClickHandler) App.mPushAgent.getNotificationClickHandler();
        String notice = AppUtils.baseUrl + "/app/memberNotice/7", link = AppUtils.baseUrl + "/app/a";
        // Each case pairs a custom JSON payload with the url that WebActivity should get, or null
        // when nothing should start.
        String[][] cases = {
                {"{\"type_id\":2,\"id\":\"7\",\"title\":\"通知\"}", notice},
                {"{\"type_id\":\"2\",\"id\":\"7\",\"title\":\"通知\"}", notice},
                {"{\"m\":\"link\",\"url\":\"" + link + "\",\"title\":\"通知\"}", link},
                {"{\"type_id\":\"3\",\"m\":\"page\",\"id\":\"7\"}", null}};
        for (String[] c : cases) {
            // Only body.custom carries the case; msg_id and display_type are filled in so that a
            // UMessage can be built from the JSON.
            JSONObject msg = new JSONObject().put("msg_id", "1").put("display_type", "notification")
                    .put("body", new JSONObject().put("custom", c[0]));
            handler.dealWithCustomAction(app, new UMessage(msg));
            // Taking the next started intent removes it, so each case sees only the intent its own
            // click started.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (c[1] == null) {
                assertNull(intent);
                continue;
            }
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(c[1], intent.getStringExtra("url"));
            assertEquals("通知", intent.getStringExtra("title"));
        }
    }
}
