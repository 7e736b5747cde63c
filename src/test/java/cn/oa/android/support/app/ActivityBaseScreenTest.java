package cn.oa.android.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.oa.android.support.app.component.SignActivity;
import cn.oa.android.support.app.view.signaturepad.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An ActivityBase screen runs its whole create chain and shows its layout inside the base frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class ActivityBaseScreenTest {

    @Test
    public void signScreenInflatesItsLayoutUnderTheTitleBar() {
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();

        // onSetContentView: the layout sits in the base frame below the title bar
        View pad = activity.findViewById(R.id.signView);
        assertTrue(pad instanceof SignaturePad);
        assertNotNull(activity.findViewById(R.id.btnOk));
        assertTrue(activity.getTitleBar().isShown());
        // initPatterLock: the hidden gesture-lock layer is laid over the content
        assertNotNull(activity.findViewById(R.id.pv_patternview));
        assertFalse(activity.findViewById(R.id.pv_patternview).isShown());
        // onPostLoad ran last (the chain stops at the first exception)
        assertEquals("签名", activity.getTitleBar().getTitleTextButton().getText().toString());
    }
}
