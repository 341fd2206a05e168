/*
 * Robolectric tests of CertificateActivity. certify walks the form's checks in order: a missing ID
 * number, a missing name, and then a number the server rejects. A corrected number finally
 * succeeds, which opens MainActivity and persists auth_status 1. back checks that leaving goes to
 * MainActivity unless the screen was opened with type 1.
 */
package com.sj33333.yimentong.partybuild;

import android.content.Intent;

import com.sj33333.yimentong.partybuild.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sj33333.yimentong.partybuild.TestSupport.click;
import static com.sj33333.yimentong.partybuild.LoginTest.started;
import static com.sj33333.yimentong.partybuild.LoginTest.type;
import static org.junit.Assert.*;

/** Certification of a signed-in, uncertified user, and leaving the screen. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @Test
    public void certify() throws Exception {
        // Signs in a user who is not yet certified, so the screen has someone to certify.
        TestSupport.signIn("13900020001", false);
        CertificateActivity a = Robolectric.buildActivity(CertificateActivity.class).setup().get();
        click(a, R.id.tv_certification);
        assertEquals("请输入完整的身份证号码", ShadowToast.getTextOfLatestToast());
        // An 18-character number passes the completeness check, so the name check is reached next.
        type(a, R.id.et_idcard, "110105194912310021");
        click(a, R.id.tv_certification);
        assertEquals("请输入正确的姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_username, "张三");
        click(a, R.id.tv_certification);
        // The rejection arrives asynchronously, hence polling for the toast.
        LoginTest.waitToast("身份证号码不正确");

        // Only the last character differs, and this number is accepted.
        type(a, R.id.et_idcard, "11010519491231002X");
        click(a, R.id.tv_certification);
        TestSupport.waitFor(() -> a.isFinishing());
        assertEquals(MainActivity.class.getName(), started(a));
        // Clearing the cache makes restoreUser read back what was persisted.
        AppUtils.currentUser = null;
        assertTrue(AppUtils.restoreUser(a));
        assertEquals("1", AppUtils.currentUser.getAuth_status());
    }

    @Test
    public void back() throws Exception {
        CertificateActivity a = Robolectric.buildActivity(CertificateActivity.class).setup().get();
        click(a, R.id.ll_back);
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), started(a));

        // Opened with type 1, back only finishes and starts nothing.
        a = Robolectric.buildActivity(CertificateActivity.class, new Intent().putExtra("type", 1)).setup().get();
        click(a, R.id.ll_back);
        assertTrue(a.isFinishing());
        assertNull(started(a));
    }
}
