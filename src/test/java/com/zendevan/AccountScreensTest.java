package com.zendevan;

import static standin.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevan.activity.BindEmailActivity;
import com.zendevan.activity.BindPhoneActivity;
import com.zendevan.activity.ChangeAvatorActivity;
import com.zendevan.activity.LoginByUserOrEmailActivity;
import com.zendevan.activity.ModifyBindedEmailActivity;
import com.zendevan.activity.ModifyBindedEmailByEmailModifyActivity;
import com.zendevan.activity.ModifyBindedEmailByPhoneActivity;
import com.zendevan.activity.ModifyBindedEmailSelectWaysActivity;
import com.zendevan.activity.ModifyBindedPhoneActivity;
import com.zendevan.activity.ModifyBindedPhoneStep2Activity;
import com.zendevan.activity.ModifyPasswordActivity;
import com.zendevan.activity.PrivacyStatementActivity;
import com.zendevan.activity.PwdFirstSetActivity;
import com.zendevan.library1.model.User;
import com.zendevan.library1.util.DataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PassportServer;

/** The account screens after login: bind or change the phone, bind or change an email, change or first-set the password, the avatar, QQ login, the privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Application app;
    private AccountTestSupport.SignIn signIn;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signIn = AccountTestSupport.setUp(app);
        // FileProvider keeps the folders of the first app it served, and each test's app has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void aNewPhoneIsBoundWithItsCode() throws Exception {
        AccountTestSupport.logIn(signIn);
        AccountTestSupport.SignIn updated = new AccountTestSupport.SignIn();
        UserCenterSDK.getInstance().updateCallback(updated);
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent(app, BindPhoneActivity.class).putExtra("bindType", 1)).setup().get();

        ((EditText) screen.findViewById(R.id.etPhone)).setText("13700000003");
        screen.findViewById(R.id.btnPhoneSendBindCode).performClick();
        String code = await(() -> PassportServer.SMS_CODES.get("13700000003"));
        ((EditText) screen.findViewById(R.id.etVerifyCode)).setText(code);
        Thread.sleep(350);
        screen.findViewById(R.id.btnBinding).performClick();

        assertTrue(await(() -> updated.ok));
        assertEquals("13700000003", updated.user.getPhone());
    }

    @Test
    public void thePasswordIsChangedFromTheSessionsScreen() throws Exception {
        AccountTestSupport.logIn(signIn);
        Boolean[] changed = new Boolean[1];
        UserCenterSDK.getInstance().setChangePasswordCallback(flag -> changed[0] = flag);

        UserCenterSDK.getInstance().toChangePasswordActivity();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(ModifyPasswordActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.etOldPwd)).setText("abc12345");
        ((EditText) screen.findViewById(R.id.etNewPwd)).setText("zxm73916");
        screen.findViewById(R.id.btnModifyPwd).performClick();

        assertTrue(await(() -> changed[0]));
        assertEquals("zxm73916", PassportServer.ACCOUNTS.get(AccountTestSupport.PHONE).getString("password"));
    }

    @Test
    public void qqLoginGivesASessionForTheQqAccount() throws Exception {
        Object[] qq = new Object[1];
        UserCenterSDK.getInstance().setQqLoginAppID("qq-app-1");
        UserCenterSDK.getInstance().setQQLoginCallback((ok, user, msg) -> qq[0] = ok ? user : "failed");
        LoginByUserOrEmailActivity screen = Robolectric.buildActivity(LoginByUserOrEmailActivity.class).setup().get();

        screen.findViewById(R.id.btn_login_third).performClick();

        User user = (User) await(() -> qq[0]);
        assertTrue(user.getUsername().startsWith("qq_"));
    }

    @Test
    public void thePrivacyStatementAndTheAgreementShowTheirTexts() throws Exception {
        PrivacyStatementActivity privacy = Robolectric.buildActivity(PrivacyStatementActivity.class,
                new Intent(app, PrivacyStatementActivity.class).putExtra("title", app.getString(R.string.user_privacy_statement)))
                .setup().get();
        assertTrue(((TextView) privacy.findViewById(R.id.tv_protocol)).getText().toString().startsWith("隐私声明"));

        PrivacyStatementActivity agreement = Robolectric.buildActivity(PrivacyStatementActivity.class).setup().get();
        assertTrue(((TextView) agreement.findViewById(R.id.tv_protocol)).getText().toString().startsWith("用户协议"));
    }

    @Test
    public void anEmailIsBoundWithTheCodeMailedToIt() throws Exception {
        AccountTestSupport.logIn(signIn);
        AccountTestSupport.SignIn updated = new AccountTestSupport.SignIn();
        UserCenterSDK.getInstance().updateCallback(updated);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        UserCenterSDK.getInstance().toBindEmailActivity(host);
        Activity screen = Robolectric.buildActivity(BindEmailActivity.class,
                await(() -> shadowOf(host).getNextStartedActivity())).setup().get();
        ((EditText) screen.findViewById(R.id.etEmail)).setText("xm@mail.example");
        screen.findViewById(R.id.btnPhoneSendBindCode).performClick();
        ((EditText) screen.findViewById(R.id.etVerifyCode)).setText(await(() -> PassportServer.SMS_CODES.get("xm@mail.example")));
        screen.findViewById(R.id.btnBinding).performClick();

        assertTrue(await(() -> updated.ok));
        assertEquals("xm@mail.example", updated.user.getEmail());
    }

    @Test
    public void theBoundPhoneIsChangedAfterTheOldOneIsVerified() throws Exception {
        AccountTestSupport.logIn(signIn);
        AccountTestSupport.SignIn updated = new AccountTestSupport.SignIn();
        UserCenterSDK.getInstance().updateCallback(updated);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PassportServer.SMS_CODES.remove(AccountTestSupport.PHONE);

        UserCenterSDK.getInstance().toBindPhoneActivity(host);
        Activity bound = Robolectric.buildActivity(ModifyBindedPhoneActivity.class,
                await(() -> shadowOf(host).getNextStartedActivity())).setup().get();
        bound.findViewById(R.id.btnChange).performClick();
        Activity verify = Robolectric.buildActivity(ModifyBindedPhoneStep2Activity.class,
                shadowOf(bound).getNextStartedActivity()).setup().get();
        verify.findViewById(R.id.btnPhoneSendBindCode).performClick();
        ((EditText) verify.findViewById(R.id.etVerifyCode)).setText(await(() -> PassportServer.SMS_CODES.get(AccountTestSupport.PHONE)));
        Thread.sleep(550);
        verify.findViewById(R.id.btnNext).performClick();
        Activity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                await(() -> shadowOf(verify).getNextStartedActivity())).setup().get();
        ((EditText) bind.findViewById(R.id.etPhone)).setText("13700000004");
        Thread.sleep(350);
        bind.findViewById(R.id.btnPhoneSendBindCode).performClick();
        ((EditText) bind.findViewById(R.id.etVerifyCode)).setText(await(() -> PassportServer.SMS_CODES.get("13700000004")));
        Thread.sleep(350);
        bind.findViewById(R.id.btnBinding).performClick();

        assertTrue(await(() -> updated.ok));
        assertEquals("13700000004", updated.user.getPhone());
    }

    @Test
    public void anAccountWithoutAPasswordSetsItsFirst() throws Exception {
        PassportServer.addAccount("13700000005", "quick-reg", null);
        DataUtil.setStringToSharedPre(app, "Cookie", PassportServer.login("13700000005"));

        UserCenterSDK.getInstance().toChangePasswordActivity();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PwdFirstSetActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(PwdFirstSetActivity.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.et_new_password)).setText("first-pass-1");
        Thread.sleep(350);
        screen.findViewById(R.id.btn_next).performClick();

        assertTrue(await(() -> screen.isFinishing() ? true : null));
        assertTrue(DataUtil.getSharePreData(app, "Cookie").contains("m=100"));
        assertEquals("first-pass-1", PassportServer.ACCOUNTS.get("13700000005").getString("password"));
    }

    @Test
    public void anAvatarFromTheGalleryIsCutToASquareUploadedAndFetched() throws Exception {
        String cookie = AccountTestSupport.logIn(signIn);
        Boolean[] uploaded = new Boolean[1];
        UserCenterSDK.getInstance().setUploadAvatorCallback((ok, msg) -> uploaded[0] = ok, cookie);
        File photo = new File(app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        UserCenterSDK.getInstance().toChangeAvator();
        ChangeAvatorActivity screen = Robolectric.buildActivity(ChangeAvatorActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.tv_pick_belongto_uc2345).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertTrue(await(() -> uploaded[0]));
        byte[] sent = PassportServer.AVATARS.get(AccountTestSupport.PHONE);
        Bitmap square = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        String[] url = new String[1];
        UserCenterSDK.getInstance().setGetAvatorCallback((ok, address) -> url[0] = ok ? address : "failed");
        assertTrue(await(() -> url[0]).endsWith(".jpg"));
    }

    @Test
    public void aCameraPhotoIsWrittenThroughTheAddressGrantedToTheCameraAndUploaded() throws Exception {
        String cookie = AccountTestSupport.logIn(signIn);
        Boolean[] uploaded = new Boolean[1];
        UserCenterSDK.getInstance().setUploadAvatorCallback((ok, msg) -> uploaded[0] = ok, cookie);

        UserCenterSDK.getInstance().toChangeAvator();
        ChangeAvatorActivity screen = Robolectric.buildActivity(ChangeAvatorActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.tv_take_photo_belongto_uc2345).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

        assertTrue(await(() -> uploaded[0]));
    }

    @Test
    public void theBoundEmailIsChangedAfterThePhoneIsVerified() throws Exception {
        PassportServer.ACCOUNTS.get(AccountTestSupport.PHONE).put("email", "old@mail.example").put("email_status", 1);
        AccountTestSupport.logIn(signIn);
        AccountTestSupport.SignIn updated = new AccountTestSupport.SignIn();
        UserCenterSDK.getInstance().updateCallback(updated);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PassportServer.SMS_CODES.remove(AccountTestSupport.PHONE);

        UserCenterSDK.getInstance().toBindEmailActivity(host);
        Activity bound = Robolectric.buildActivity(ModifyBindedEmailActivity.class,
                await(() -> shadowOf(host).getNextStartedActivity())).setup().get();
        bound.findViewById(R.id.btnModifyEmail).performClick();
        Activity ways = Robolectric.buildActivity(ModifyBindedEmailSelectWaysActivity.class,
                shadowOf(bound).getNextStartedActivity()).setup().get();
        ways.findViewById(R.id.btnModifyBindedByPhone).performClick();
        Activity verify = Robolectric.buildActivity(ModifyBindedEmailByPhoneActivity.class,
                shadowOf(ways).getNextStartedActivity()).setup().get();
        verify.findViewById(R.id.btnPhoneSendBindCode).performClick();
        ((EditText) verify.findViewById(R.id.etVerifyCode)).setText(await(() -> PassportServer.SMS_CODES.get(AccountTestSupport.PHONE)));
        Thread.sleep(350);
        verify.findViewById(R.id.btnNext).performClick();
        Activity modify = Robolectric.buildActivity(ModifyBindedEmailByEmailModifyActivity.class,
                await(() -> shadowOf(verify).getNextStartedActivity())).setup().get();
        ((EditText) modify.findViewById(R.id.etEmail)).setText("new@mail.example");
        modify.findViewById(R.id.btnPhoneSendBindCode).performClick();
        ((EditText) modify.findViewById(R.id.etVerifyCode)).setText(await(() -> PassportServer.SMS_CODES.get("new@mail.example")));
        modify.findViewById(R.id.btnBinding).performClick();

        assertTrue(await(() -> updated.ok));
        assertEquals("new@mail.example", updated.user.getEmail());
    }
}
