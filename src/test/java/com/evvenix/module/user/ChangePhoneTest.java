/*
 * Walks the phone change flow. ChangePhoneActivity masks the current number and starts
 * ChangePhoneDetailActivity for result. The detail screen sends an SMS code, counts down its
 * resend button and submits the new phone with the code and a password. sendCode types a phone,
 * clicks send, and waits for the toast that ends the request. It then reads the six-digit code
 * from the server's last SMS to that phone, or returns null when none was sent. The detail field
 * must be set before view or sendCode are used.
 */
package com.evvenix.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.module.user.ui.activity.ChangePhoneActivity;
import com.evvenix.module.user.ui.activity.ChangePhoneDetailActivity;
import com.evvenix.stub.server.ApiServer;
import com.evvenix.support.component.volley.ApiCalls;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

    private ApiServer server;
    /**
     * Each test assigns this before calling view or sendCode.
     */
    private ChangePhoneDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        server = UserStandIn.start();
        UserStandIn.loginAs("1001", "tk-1001");
    }

    @After
    public void tearDown() throws Exception {
        ApiCalls.finish(server);
    }

    private TextView view(int id) {
        return (TextView) detail.findViewById(id);
    }

    private String sendCode(String phone) throws Exception {
        ((EditText) view(R.id.phone_num)).setText(phone);
        assertTrue(view(R.id.send_msg).isEnabled());
        // Taking the toast count before the click lets the wait end on this request's own toast,
        // success or error, not on an older one.
        int toasts = ShadowToast.shownToastCount();
        view(R.id.send_msg).performClick();
        UserStandIn.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        String sms = server.lastSms(phone);
        if (sms == null) {
            return null;
        }
        // The code is the first run of six digits in the SMS text.
        Matcher m = Pattern.compile("\\d{6}").matcher(sms);
        m.find();
        return m.group();
    }

    @Test
    public void codeCountsDownAndChangesThePhone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePhoneActivity.class)
                .putExtra(ChangePhoneActivity.PHONE_NUM, "13800001111");
        ChangePhoneActivity phone = Robolectric.buildActivity(ChangePhoneActivity.class, intent).setup().get();
        // The current number shows with its middle four digits masked, so 13800001111 reads
        // 138****1111.
        assertEquals("138****1111", ((TextView) phone.findViewById(R.id.phone_num)).getText().toString());
        phone.findViewById(R.id.change_phone).performClick();
        ShadowActivity.IntentForResult next = shadowOf(phone).getNextStartedActivityForResult();
        assertEquals(ChangePhoneDetailActivity.class.getName(), next.intent.getComponent().getClassName());

        detail = Robolectric.buildActivity(ChangePhoneDetailActivity.class, next.intent).setup().get();
        // Both buttons start disabled with empty fields. sendCode shows that typing a phone
        // enables send_msg, and the checks below show that change_phone needs the full six-digit
        // code.
        assertFalse(view(R.id.send_msg).isEnabled());
        assertFalse(view(R.id.change_phone).isEnabled());
        String code = sendCode("13900009999");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // After one second the button shows a count in the fifties; after sixty more the countdown
        // has ended and the send text is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view(R.id.send_msg).getText().toString().matches("5\\d秒后重发"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", view(R.id.send_msg).getText().toString());

        ((EditText) view(R.id.vertifi_code)).setText(code.substring(0, 5));
        ((EditText) view(R.id.edit_pwd)).setText("123456");
        // Five of the six code digits keep change_phone disabled even with a password filled in.
        assertFalse(view(R.id.change_phone).isEnabled());
        ((EditText) view(R.id.vertifi_code)).setText(code);
        assertTrue(view(R.id.change_phone).isEnabled());
        view(R.id.change_phone).performClick();
        // The detail screen finishes once the change succeeds, and the wait lasts until then.
        UserStandIn.waitUntil(detail::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals("13900009999", result.getStringExtra("phone_num"));
        // Handing the detail's result to the first screen makes it finish with the same phone_num,
        // so the new number passes on to whoever started it.
        shadowOf(phone).receiveResult(next.intent, Activity.RESULT_OK, result);
        assertTrue(phone.isFinishing());
        assertEquals("13900009999", shadowOf(phone).getResultIntent().getStringExtra("phone_num"));
    }

    /**
     * A phone already bound to another account gets no SMS and an error toast. A wrong code shows
     * the code-error toast and leaves the screen open.
     */
    @Test
    public void wrongCodeOrTakenPhoneChangesNothing() throws Exception {
        detail = Robolectric.buildActivity(ChangePhoneDetailActivity.class).setup().get();
        // another user's phone gets no code
        assertEquals(null, sendCode("13800002222"));
        assertEquals("该手机号已绑定其他帐号", ShadowToast.getTextOfLatestToast());

        String code = sendCode("13900009999");
        ((EditText) view(R.id.vertifi_code)).setText(code.equals("000000") ? "000001" : "000000");
        ((EditText) view(R.id.edit_pwd)).setText("123456");
        view(R.id.change_phone).performClick();
        UserStandIn.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }
}
