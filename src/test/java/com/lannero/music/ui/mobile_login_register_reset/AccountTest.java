/*
 * Drives the phone-number register, login and password-reset screens and the WeChat login against
 * the server from AppTestCase. Each refusal is checked by the toast it shows before the step that
 * succeeds. Helpers type into fields, tap a button and wait for a given toast, or read the
 * verification code the server issued for the current phone. The phone field is shared: the first
 * test switches it to an unregistered number for one check and then restores it. WeChat answers
 * are built with the WeChat SDK and delivered through WXEntryActivity, and their outcome is read
 * from the last broadcast and the me tab.
 */
package com.lannero.music.ui.mobile_login_register_reset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;
import com.lannero.music.helper.BroadcastHelper;
import com.lannero.music.helper.DBManager;
import com.lannero.music.ui.activity.MainActivity;
import com.lannero.music.util.DataManager;
import com.lannero.music.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {


    /** The server keeps its accounts while the tests run, so only one test registers. */
    private String phone = "13900000001";

    /**
     * Replaces the field's whole text, so passing an empty string clears it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void expectToast(Activity activity, int button, String toast) throws Exception {
        // Clearing earlier toasts keeps a toast with the same text from a previous step from
        // ending the wait early.
        ShadowToast.reset();
        activity.findViewById(button).performClick();
        TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String requestCode(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // The code is taken from the server's record for the current phone, not from the screen.
        TestSupport.waitFor(() -> server.issuedCode(phone) != null);
        return server.issuedCode(phone);
    }

    private void register(String password) throws Exception {
        // Goes through the register screen's checks in order: an empty phone, a seven-digit
        // number, a five-character password, and then a wrong code, each answered by its toast.
        // Only then does the right code register the account.
        MobileRegisterActivity register = Robolectric.buildActivity(MobileRegisterActivity.class).setup().get();
        type(register, R.id.mobile_phoneno_register, "");
        expectToast(register, R.id.mobile_register_register_bt, "手机号码不能空");
        type(register, R.id.mobile_phoneno_register, "1380000");
        expectToast(register, R.id.mobile_register_register_bt, "手机号码长度不对");
        type(register, R.id.mobile_phoneno_register, phone);
        type(register, R.id.mobile_password_register, "12345");
        expectToast(register, R.id.mobile_register_register_bt, "请输入6~20位由字母和数字组成的密码");
        type(register, R.id.mobile_password_register, password);

        String code = requestCode(register, R.id.mobile_get_identify_code_register_bt);
        final Button codeButton = register.findViewById(R.id.mobile_get_identify_code_register_bt);
        // Waits until the code button's text starts with its sent marker before any code is typed.
        TestSupport.waitFor(() -> codeButton.getText().toString().startsWith("已发送"));
        // Picks a code that always differs from the issued one: if the server issued 000000, the
        // wrong guess is 111111; otherwise it is 000000.
        type(register, R.id.mobile_identity_code_register, code.equals("000000") ? "111111" : "000000");
        expectToast(register, R.id.mobile_register_register_bt, "验证码错误！");
        type(register, R.id.mobile_identity_code_register, code);
        expectToast(register, R.id.mobile_register_register_bt, "注册成功！");
        // A successful registration closes the screen.
        assertTrue(register.isFinishing());
    }

    /**
     * Builds a login screen with the current phone and the given password typed in but not
     * submitted, so each caller chooses how to tap and what to wait for.
     */
    private MobileLoginActivity login(String password) {
        MobileLoginActivity login = Robolectric.buildActivity(MobileLoginActivity.class).setup().get();
        type(login, R.id.mobile_phone_no, phone);
        type(login, R.id.moble_password, password);
        return login;
    }

    @Test
    public void registerLogInAndResetThePasswordWithTheirChecksAndRefusals() throws Exception {
        register("secret1");
        // The main screen and its me tab are opened before logging in, so the tab exists when the
        // login's broadcast arrives.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();

        // Tries a wrong password for the registered number.
        expectToast(login("secret2"), R.id.mobile_login_bt, "密码错误，请输入正确的密码");
        // 13900000001 becomes 13910000001, a number no test registers, for the missing-account
        // refusal; the next replace turns it back.
        phone = phone.replace("1390", "1391");
        expectToast(login("secret1"), R.id.mobile_login_bt, "账号不存在");
        phone = phone.replace("1391", "1390");
        final MobileLoginActivity login = login("secret1");
        login.findViewById(R.id.mobile_login_bt).performClick();
        // A successful login closes the screen, and the flag checked next records that it was a
        // phone login.
        TestSupport.waitFor(login::isFinishing);
        assertTrue(DataManager.getInstance().getBoolean("hasphonelogin", false));
        // the login's broadcast updates the me tab, which syncs the account's playlists
        final TextView nickname = main.findViewById(R.id.nickname);
        TestSupport.waitFor(() -> phone.contentEquals(nickname.getText()) && nickname.isShown());

        // Resets the same account's password; requestCode again reads the code issued for the
        // current phone.
        MobileResetPassWordActivity reset = Robolectric.buildActivity(MobileResetPassWordActivity.class).setup().get();
        type(reset, R.id.mobile_reset_phone_number_ed, phone);
        type(reset, R.id.mobile_reset_password_ed, "secret3");
        String code = requestCode(reset, R.id.moible_reset_get_identify_code_bt);
        // Uses the same wrong-code choice as registration: 111111 if the issued code is 000000,
        // otherwise 000000.
        type(reset, R.id.mobile_reset_phone_number_identify_code_ed, code.equals("000000") ? "111111" : "000000");
        expectToast(reset, R.id.mobile_reset_password_bt, "验证码错误！");
        type(reset, R.id.mobile_reset_phone_number_identify_code_ed, code);
        expectToast(reset, R.id.mobile_reset_password_bt, "重置密码成功！");
        // After the reset, the old password is refused and the new one logs in.
        expectToast(login("secret1"), R.id.mobile_login_bt, "密码错误，请输入正确的密码");
        final MobileLoginActivity again = login("secret3");
        again.findViewById(R.id.mobile_login_bt).performClick();
        TestSupport.waitFor(again::isFinishing);
    }

    @Test
    public void aLoginTheServerCannotAnswerFails() throws Exception {
        // With the server stopped, the login request fails and the screen shows its failure toast.
        // restart sits in finally so later tests have a server even when the wait or assertion
        // fails.
        server.stop();
        try {
            expectToast(login("secret1"), R.id.mobile_login_bt, "登录失败");
        } finally {
            server.restart();
        }
    }

    @Test
    public void weChatLoginEndsInNotInstalled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Tapping the avatar opens a popup window of login choices, and the WeChat entry is taken
        // from the latest popup's content.
        main.findViewById(R.id.circleview).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.weixin_login_1).performClick();
        // Robolectric's device has no WeChat app installed, so the flow ends at the not-installed
        // toast without setting the login flag or storing playlists.
        assertEquals("未安装微信...", ShadowToast.getTextOfLatestToast());
        assertEquals(false, DataManager.getInstance().getBoolean("hasLogin", false));
        assertTrue(DBManager.getInstance().getAllPlayLists().isEmpty());
    }

    /** Hands the app WeChat's answer to a login as WeChat does, through the activity it names. */
    private static void weChatAnswers(int errCode, String code) {
        // Packs the response's error code and auth code into a bundle through the SDK's own
        // toBundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Addresses the message to this app's package, which the assertion below confirms resolves
        // to WXEntryActivity.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts an activity from the application, which Robolectric records without running
        // it, so the test takes the intent and builds that activity itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // WXEntryActivity handles the answer during setup and finishes itself.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    private static String lastBroadcast() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Gives the action of the most recent broadcast sent through the application, so at least
        // one broadcast must have been sent before it is called.
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void weChatsAnswerLogsTheUserInOrLeavesThemOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Applies the me tab's fragment now, so the nickname lookup and the visibility checks find
        // it.
        main.getSupportFragmentManager().executePendingTransactions();
        final TextView nickname = main.findViewById(R.id.nickname);

        weChatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // Runs the broadcast and UI work that the answer posted to the main looper.
        ShadowLooper.idleMainLooper();
        // A denied answer sends the denied broadcast and leaves the me tab showing the login image
        // with no nickname.
        assertEquals(BroadcastHelper.AUTH_DENIED_WXLOGIN, lastBroadcast());
        assertTrue(main.findViewById(R.id.login_img).isShown());
        assertFalse(nickname.isShown());

        // a code WeChat has not issued is refused by its sign-in API
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "made-up");
        // A success code goes to the server before anything is decided, so the test settles rather
        // than only idling the looper.
        TestSupport.settle();
        assertEquals(BroadcastHelper.FAILURE_ACTION_WXLOGIN, lastBroadcast());
        assertFalse(DataManager.getInstance().getBoolean("hasLogin", false));

        // The server's WeChat side issues a code for a user named Hifi Fan; the app exchanges it
        // and shows that name on the me tab.
        weChatAnswers(BaseResp.ErrCode.ERR_OK, server.weChat().authorize("Hifi Fan"));
        TestSupport.waitFor(() -> nickname.isShown() && "Hifi Fan".contentEquals(nickname.getText()));
        // The stored avatar URL and union id are those of the signed-in WeChat user.
        assertTrue(DataManager.getInstance().getString("headimgurl", "").endsWith("/files/cover/artist5.png"));
        assertTrue(DataManager.getInstance().getString("unionid", "").length() > 1);
    }
}
