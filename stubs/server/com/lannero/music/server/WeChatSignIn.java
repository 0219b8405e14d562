/*
 * Stand-in for WeChat's sign-in API (api.weixin.qq.com/sns), which can't be had here; the music
 * server answers it under /sns/. WeChat hands the app a code once its user agrees (authorize, which
 * a test calls in WeChat's place). oauth2/access_token trades a code once for a token, an openid
 * and a unionid derived from it; userinfo answers the user's nickname and a head image (a cover
 * the music server serves) for a known token and openid. Anything else gets WeChat's errcode form.
 */
package com.lannero.music.server;

import com.google.gson.JsonObject;
import com.lannero.music.util.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WeChatSignIn implements HttpHandler {

    /** A code WeChat issued and no token was traded for yet, to its user's nickname. */
    private final Map<String, String> codes = new HashMap<>();
    /** A token to its user's info. */
    private final Map<String, JsonObject> users = new HashMap<>();

    /** The code WeChat hands the app when this user agrees to log in. */
    public synchronized String authorize(String nickname) {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, nickname);
        return code;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = MusicServer.parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String head = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/cover/artist5.png";
        JsonObject answer = path.endsWith("/oauth2/access_token") ? token(p.get("code"))
                : path.endsWith("/userinfo") ? userInfo(p.get("access_token"), p.get("openid"), head)
                : error(40066, "invalid url");
        MusicServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JsonObject token(String code) {
        if (code == null || code.isEmpty()) {
            return error(41008, "missing code");
        }
        String nickname = codes.remove(code);
        if (nickname == null) {
            return error(40029, "invalid code");
        }
        JsonObject user = new JsonObject();
        user.addProperty("openid", "o" + Md5Util.process("openid" + code));
        user.addProperty("unionid", "u" + Md5Util.process("unionid" + code));
        user.addProperty("nickname", nickname);
        String token = Md5Util.process("token" + code);
        users.put(token, user);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        // The token is never dropped, so userinfo keeps accepting it in this stub, unlike WeChat,
        // where it lapses after the 7200 seconds given here; this answer also lacks WeChat's
        // refresh_token.
        o.addProperty("expires_in", 7200);
        o.addProperty("openid", user.get("openid").getAsString());
        o.addProperty("scope", "snsapi_userinfo");
        o.addProperty("unionid", user.get("unionid").getAsString());
        return o;
    }

    private synchronized JsonObject userInfo(String token, String openid, String headImageUrl) {
        JsonObject user = token == null ? null : users.get(token);
        if (user == null || !user.get("openid").getAsString().equals(openid)) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject o = user.deepCopy();
        o.addProperty("headimgurl", headImageUrl);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }
}
