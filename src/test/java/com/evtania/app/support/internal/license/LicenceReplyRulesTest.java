package com.evtania.app.support.internal.license;

import android.app.Application;

import com.evtania.app.support.internal.license.vm.LicenseVerificationVM;
import com.evtania.app.vm.SerialNumberVerification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

/** The rules the licence check rests on: how a decoded reply of the licence server is read and judged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
public class LicenceReplyRulesTest {

    private static SerialNumberVerification read(String reply) {
        return LicenseVerificationVM.fromServerString(reply).toSerialVerification("SN-1");
    }

    @Test
    public void replyFieldsDecideValidity() {
        long nextYear = System.currentTimeMillis() + 365L * 24 * 3600 * 1000;

        SerialNumberVerification full = read("ok,,"
                + nextYear + ",5,2,某公司,NOTIFY,AVAILABLE,PURCHASED,MOBILE_DEVICE,ONLINE,文档套件,3.0,SDK_BUNDLE");
        assertTrue("an ok reply of all 14 fields", full.isValid());
        assertEquals("某公司", full.getPlatform());
        assertEquals("文档套件", full.getChannel());
        assertEquals(nextYear, full.getVerifiedDate().getTime());

        assertTrue("the short form names no product: UNKNOWN", read("created,," + nextYear + ",5,2,某公司").isValid());
        assertFalse("expired", read("expired,已过期," + nextYear + ",5,2,某公司").isValid());
        assertFalse("the stand-in server's refusal", read("not found,序列号未登记,-1,0,0,-").isValid());
        assertFalse("no expiry (-1) turns even ok into an error", read("ok,,-1,5,2,某公司").isValid());
        assertFalse("no corporation", read("ok,," + nextYear + ",5,2, ").isValid());
        assertFalse("a field count the protocol does not know", read("ok,," + nextYear + ",5,2").isValid());
        assertNull("a blank reply", LicenseVerificationVM.fromServerString(" "));
    }
}
