package com.zendevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;


import com.zendevan.library1.UserCenter2345Manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The checks a request passes before it is sent: phone, email and password rules, each with its notice. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    /**
     * A refused request comes back as null and shows a toast; a valid one gives a non-null
     * request.
     */
    private final UserCenter2345Manager manager = UserCenter2345Manager.getInstance();

    @Before
    public void setUp() {
        UserCenterSDK.getInstance().init(RuntimeEnvironment.getApplication(), "calendar-mid");
    }

    /**
     * The toast is posted to the main looper, so the looper is run before the latest toast is
     * read.
     */
    private void refused(Object request, String notice) {
        assertNull(request);
        ShadowLooper.idleMainLooper();
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weakPasswordsAreRefusedWithTheirReason() {
        // Passwords must be 6 to 16 characters. Inside that range, all-repeated characters,
        // consecutive characters and common passwords are each refused with their own notice.
        refused(manager.regPhone("mid", "13800000001", "ab12", "1234"), "密码最少6个字符！");
        refused(manager.regPhone("mid", "13800000001", "abcdefgh123456789", "1234"), "密码最多16个字符！");
        refused(manager.regPhone("mid", "13800000001", "777777", "1234"), "密码弱，不可为重复字符");
        refused(manager.regPhone("mid", "13800000001", "3456789", "1234"), "密码弱，不可为连续字符");
        refused(manager.regPhone("mid", "13800000001", "qwerty12", "1234"), "密码太简单，请重新设置!");
        assertNotNull(manager.regPhone("mid", "13800000001", "abc12345", "1234"));
    }

    @Test
    public void phonesAndEmailsAreCheckedForTheirForm() {
        // A ten-digit number, and an eleven-digit one starting with 2, are both refused.
        refused(manager.regPhone("mid", "1380000000", "abc12345", "1234"), "手机号码格式不正确，请重新输入!");
        refused(manager.regPhone("mid", "23800000001", "abc12345", "1234"), "手机号码格式不正确，请重新输入!");
        refused(manager.emailBind("I=1", "mid", "xm.mail.example", "1234"), "邮箱格式不对，请重新输入!");
        // An empty code is refused with the SMS code notice, even for an email bind.
        refused(manager.emailBind("I=1", "mid", "xm@mail.example", ""), "短信验证码不能为空!");
        assertNotNull(manager.emailBind("I=1", "mid", "xm@mail.example", "1234"));
    }
}
