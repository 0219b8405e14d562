/*
 * Screen for naming a new playlist. The name field gets focus and, after a delay, the soft
 * keyboard, while a live counter shows the characters typed against a 13-character limit. Tapping
 * finish sends the name in a POST, and on a successful reply returns the new playlist's id to the
 * caller with result code 434, the code AddToPlayListActivity checks for. Names that
 * StringUtil.isBlank rejects are ignored, and names that are too long get a toast instead of a
 * request.
 */
package com.lannero.music.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.db.PlayList;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.util.StringUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class AddPlayListActivity extends TranslucentWhiteSBActivity {

    private View tv_finish;
    private EditText edt_playlist_name;
    private TextView tv_text_count;
    /**
     * The counter colouring and the submit check in onNewPlaylistClick both compare against this
     * limit.
     */
    private final int MAX_LENGTH = 13;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_play_list;
    }

    @Override
    public void findViews() {
        super.findViews();
        edt_playlist_name = (EditText) findViewById(R.id.edt_playlist_name);
        edt_playlist_name.setFocusable(true);
        edt_playlist_name.setFocusableInTouchMode(true);
        edt_playlist_name.requestFocus();
        // The keyboard request is delayed 500 ms, presumably so the field is attached and focused
        // first. The Timer ends after it, and run executes on the timer thread rather than the UI
        // thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                setSoftInputVisible(edt_playlist_name, true);
                timer.cancel();
            }
        }, 500);
        tv_text_count = (TextView) findViewById(R.id.tv_text_count);
        edt_playlist_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's whole text rather than the callback arguments, so typing a
                // 14th character shows "14/13" in the highlight colour, and deleting back to 13
                // restores the normal colour.
                int currentLength = edt_playlist_name.getText().length();
                tv_text_count.setText(currentLength + "/" + MAX_LENGTH);
                if (currentLength > MAX_LENGTH) {
                    tv_text_count.setTextColor(activity.getResources().getColor(R.color.common_basic_color));
                } else {
                    tv_text_count.setTextColor(activity.getResources().getColor(R.color.text_color_material_dark));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewPlaylistClick(v);
            }
        });
    }

    public void onNewPlaylistClick(View v) {
        String name = edt_playlist_name.getText().toString();
        // Blank names fall through both branches and nothing happens, with no message.
        if(!StringUtil.isBlank(name)) {
            // String.length counts the same UTF-16 units as the counter's getText().length(), so
            // the toast and the counter colour always agree.
            if (name.length() > MAX_LENGTH) {
                ToastHelper.getInstance().showShortToast("歌单名字不能多于" + MAX_LENGTH + "个字");
            } else {
                String url = HttpHelper.getAddPlayListUrl(name);
                Log.e("xxa", "onNewPlaylistClick: " + url);
                // The name travels only in the URL and the form map is empty. finish is reached
                // only from onResponse, so if the request fails the screen stays open.
                OkHttpClientManager.gsonPostRequest(url, "", new HashMap<String, String>(),
                        new OkHttpClientManager.GsonResultCallback<PlayList>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(Call call, PlayList response) {
                                Intent intent = new Intent();
                                intent.putExtra("playListId", response.getPlayListId());
                                // AddToPlayListActivity.onActivityResult matches this 434 and
                                // reads the id with getLongExtra under the same key.
                                setResult(434, intent);
                                finish();
                            }
                        });
            }
        }
    }

    /**
     * Showing needs only the view, but hiding needs its window token, so hiding works only while
     * the view is attached.
     */
    private void setSoftInputVisible(View view, boolean visiable) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visiable) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
