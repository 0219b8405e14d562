/*
 * Receives WeChat's results through its open SDK and turns a login result into stored user details
 * and broadcasts. A granted authorization code is exchanged over HTTP for an access token and
 * openid, and these fetch the user's profile. Denials, cancels, other errors, failed requests and
 * error-shaped answers each end in a broadcast. The activity finishes as soon as a result is
 * handled, while the requests carry on in their callbacks.
 */
package com.lannero.music.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.helper.BroadcastHelper;
import com.lannero.music.helper.WxApiHelper;
import com.lannero.music.util.DataManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;

/**
 * The activity through which WeChat hands the app its answers. A granted login's code is traded
 * for an access token and openid, with which the user's info is read and kept for the me tab, the
 * home tab and the store; the screens waiting for the login are then told by broadcast. Other
 * answers, such as a share's, only close it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK object is bound to the app id from resources and kept for onNewIntent.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), false);
        // An intent the SDK cannot handle leaves nothing to wait for, so the activity closes at
        // once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest intent from WeChat.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not served; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Denial and cancel get their own broadcast, apart from other errors, so screens can
            // react differently to a user's refusal.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                requestAccessToken(((SendAuth.Resp) resp).code);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED
                    || resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                BroadcastHelper.sendBroadcast(BroadcastHelper.AUTH_DENIED_WXLOGIN);
            } else {
                BroadcastHelper.sendBroadcast(BroadcastHelper.FAILURE_ACTION_WXLOGIN);
            }
        }
        // Finishes for every result, even before the token exchange answers; the callbacks do not
        // touch the activity's views.
        finish();
    }

    private void requestAccessToken(String code) {
        String url = WxApiHelper.WX_API_URL + "oauth2/access_token?appid=" + getString(R.string.wx_app_id)
                + "&secret=" + getString(R.string.wx_app_secret) + "&code=" + code
                + "&grant_type=authorization_code";
        OkHttpClientManager.gsonGetRequest(url, "wxAccessToken", new WxAnswer<JsonObject>() {
            @Override
            void onAnswer(JsonObject token) {
                // Both the access_token and the openid from the token answer are needed for the
                // profile request.
                requestUserInfo(token.get("access_token").getAsString(), token.get("openid").getAsString());
            }
        });
    }

    private static void requestUserInfo(String accessToken, String openid) {
        String url = WxApiHelper.WX_API_URL + "userinfo?access_token=" + accessToken + "&openid=" + openid;
        OkHttpClientManager.gsonGetRequest(url, "wxUserInfo", new WxAnswer<JsonObject>() {
            @Override
            void onAnswer(JsonObject user) {
                DataManager dataManager = DataManager.getInstance();
                // The flag and the profile fields are saved first, and the success broadcast comes
                // last, so receivers find the values already stored.
                dataManager.putBoolean("hasLogin", true);
                dataManager.putString("nickname", user.get("nickname").getAsString());
                dataManager.putString("unionid", user.get("unionid").getAsString());
                dataManager.putString("headimgurl", user.get("headimgurl").getAsString());
                BroadcastHelper.sendBroadcast(BroadcastHelper.SUCESS_ACTION_WXLOGIN);
            }
        });
    }

    /** An answer of WeChat's API: a failed request or WeChat's errcode form fails the login. */
    private abstract static class WxAnswer<T extends JsonObject> extends OkHttpClientManager.GsonResultCallback<T> {

        abstract void onAnswer(T answer);

        @Override
        public void onError(Call call, Exception e, int code) {
            BroadcastHelper.sendBroadcast(BroadcastHelper.FAILURE_ACTION_WXLOGIN);
        }

        @Override
        public void onResponse(Call call, T answer) {
            // WeChat answers some failures with an errcode field in an otherwise normal reply, so
            // that field's presence counts as failure and onAnswer is skipped.
            if (answer.has("errcode")) {
                BroadcastHelper.sendBroadcast(BroadcastHelper.FAILURE_ACTION_WXLOGIN);
            } else {
                onAnswer(answer);
            }
        }
    }
}
