/*
 * Downloads a page and pulls out a title, description and cover image URL, which the getters then
 * return. The constructor starts the work at once: an HTTP GET, then parsing on the shared
 * executor, then onSucess posted to the main thread. Parsing scans the page line by line for the
 * quoted values of the msg_title, msg_desc and msg_cdn_url lines. Getters should be read from
 * onSucess or later, since the fields are written on the executor thread.
 */
package com.lannero.music.interf.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.QueryTask;
import com.lannero.music.Network.RequestResult;
import com.lannero.music.helper.HtmlUtil;
import com.lannero.music.interf.IParseHtml;
import com.lannero.music.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class ParseHtmlImpl implements IParseHtml {
    private String sourceUrl;

    private String title;
    /**
     * Starts empty because the regex overload appends paragraphs to it with +=; the line-scanning
     * overload replaces it outright.
     */
    private String desc = "";
    private String coverImage;

    private OnParseCallBack parseCallBack;

    private static final String DATA_SRC = "data-src=\"";
    private static final String SRC = "src=\"";
    private static final String VIDEO_REGEX = "<iframe[^>]*>([^<]*)</iframe>";
    private static final String VIDEO_IFRAME = "class=\"video_iframe\"";
    /**
     * Matches an img tag up to a quoted src value that begins with "http"; findCoverImage cuts the
     * URL out of the match.
     */
    private static final String IMG_SRC = "<img[^>]*src=\"http[^\"]*\"";

    /**
     * Each music attribute prefix is located by a findMusic helper, which reads up to the next
     * double quote.
     */
    private static final String MUSIC_REGEX = "<qqmusic[^>]*>([^<]*)</qqmusic>";
    private static final String MUSIC_URL_TAG = "audiourl=\"";
    private static final String MUSIC_ALBUM_URL_TAG = "albumurl=\"";
    private static final String MUSIC_NAME_TAG = "music_name=\"";
    private static final String MUSIC_SINGER_TAG = "singer=\"";

    private static final String MUSIC_COVER_PREFIX = "https://imgcache.qq.com/music/photo/mid_album_68";

    /**
     * Static and shared by all instances; it is bound to the main looper, so posted success and
     * parse-error callbacks run on the UI thread.
     */
    private static Handler callBack = new Handler(Looper.getMainLooper());

    public ParseHtmlImpl(String url, OnParseCallBack onParseCallBack) {
        this.sourceUrl = url;
        this.parseCallBack = onParseCallBack;

        // There is no separate start call; with a blank url no request is made and no callback
        // ever fires.
        parseHtml();
    }

    private void parseHtml() {
        if (!StringUtil.isBlank(sourceUrl)) {
            OkHttpClientManager.httpGet(sourceUrl, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onRequestResult(Call call, final RequestResult result) {
                    // Parsing moves off the HTTP callback onto the shared executor so large pages
                    // are not parsed on that thread.
                    QueryTask.executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String html = result.getResult();

                                // A blank page body ends silently: neither onSucess nor
                                // OnParseError is called. An exception thrown while parsing goes
                                // to OnParseError.
                                if (!StringUtil.isBlank(html)) {
                                    //parse title, description, coverImg
                                    findTitleAndDescription(html, true);

                                    // Posted only after findTitleAndDescription returns, so the
                                    // fields are already set when onSucess runs.
                                    callBack.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (parseCallBack != null) {
                                                parseCallBack.onSucess();
                                            }
                                        }
                                    });
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                callBack.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (parseCallBack != null) {
                                            // The request's result code is reported, not an HTTP
                                            // status, because the failure happened while parsing.
                                            parseCallBack.OnParseError(result.getCode(), e.getMessage());
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onError(Call call, Exception e, int statusCode) {
                    // Called directly, not through the main-thread handler, so it runs on whatever
                    // thread the HTTP client uses for onError.
                    if (parseCallBack != null) {
                        parseCallBack.OnParseError(statusCode, e == null ? "" : e.getMessage());
                    }
                }
            });
        }
    }

    private String findShareJavaScript(String html) {
        return null;
    }

    /**
     * Regex version: '.' does not cross newlines, so the title and each paragraph must sit on one
     * line. The greedy ".*" takes a whole line, so "<p>a</p><p>b</p>" is one match, giving
     * "a</p><p>b", and after tag stripping "ab".
     */
    private void findTitleAndDescription(String html) {
        String open = "<title>";
        String end = "</title>";
        Pattern pattern = Pattern.compile(open + ".*" + end);
        Matcher matcher = pattern.matcher(html);
        int indexDesc = 0;
        if (matcher.find()) {
            String tempTitle = matcher.group();

            // Paragraphs are searched only after the title; with no title indexDesc stays 0 and
            // the whole page is searched.
            indexDesc = matcher.end();

            // Strips the literal tags from the matched text, e.g. "<title>A&nbsp;B</title>" gives
            // "AB" before entity decoding.
            title = tempTitle.substring(open.length(), tempTitle.length() - end.length()).replace("&nbsp;", "");
            title = HtmlUtil.htmlDecodeByRegExp(title);
        }

        String subStr = html.substring(indexDesc, html.length());

        open = "<p>";
        end = "</p>";
        Pattern patternDes = Pattern.compile(open + ".*" + end);
        Matcher matcherDes = patternDes.matcher(subStr);
        int i = 0;
        while (matcherDes.find()) {
            i++;
            // i counts matches, so only the first three paragraphs are kept.
            if (i < 4) {
                String tempDesc = matcherDes.group();

                tempDesc = tempDesc.substring(open.length(), tempDesc.length() - end.length());

                desc += tempDesc;
                desc += "\n";
            } else {
                break;
            }
        }
        // Tags inside the paragraphs are removed first, then &nbsp;, then the text is trimmed and
        // entities are decoded.
        desc = desc.replaceAll("<[^>]*>", "");
        desc = desc.replaceAll("&nbsp;", "").trim();
        desc = HtmlUtil.htmlDecodeByRegExp(desc);
    }

    /**
     * The boolean only selects this overload and is never read. Keys are tried in order title,
     * description, cover, and a line that yields one value is not tried for the others. Until all
     * three are found, a later line holding a key overwrites the earlier value.
     */
    private void findTitleAndDescription(String html, boolean isJsfeild) {
        StringReader stringReader = new StringReader(html);
        BufferedReader bufferedReader = new BufferedReader(stringReader);
        String line = null;

        boolean findTitle = false;
        boolean findDesc = false;
        boolean findCover = false;

        try {
            while ((line = bufferedReader.readLine()) != null) {
                // The check runs when the next line is read, so one line past the last match is
                // consumed; the finally block still closes the readers on this return.
                if (findTitle && findDesc && findCover) {
                    return;
                }

                // For example, the line var msg_title = "Hello"; gives Hello, which is then
                // entity-decoded.
                String temp = findValueByKey(line, "msg_title");
                if (!StringUtil.isEmpty(temp)) {
                    title = HtmlUtil.htmlDecodeByRegExp(temp);
                    findTitle = true;
                    continue;
                }

                temp = findValueByKey(line, "msg_desc");
                if (!StringUtil.isEmpty(temp)) {
                    desc = HtmlUtil.htmlDecodeByRegExp(temp);
                    findDesc = true;
                    continue;
                }

                temp = findValueByKey(line, "msg_cdn_url");
                if (!StringUtil.isEmpty(temp)) {
                    coverImage = HtmlUtil.htmlDecodeByRegExp(temp);
                    findCover = true;
                    continue;
                }

                // Lines without a wanted key are logged at debug level.
                Log.d("xxa", line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
                stringReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text between the first and last double quote of a line containing the key; with
     * fewer than two quotes the result is null.
     */
    private String findValueByKey(String src, String key) {
        String ret = null;

        // The key and the quotes are found independently anywhere in the line, so var msg_title =
        // "A" + "B"; yields A" + "B.
        if (src.contains(key)) {
            int indexFirstQuote = src.indexOf("\"");
            int indexLastQuote = src.lastIndexOf("\"");

            // One quote makes both indexes equal and no quote makes both -1, so either case gives
            // null.
            if (indexFirstQuote < indexLastQuote) {
                ret = src.substring(indexFirstQuote + 1, indexLastQuote);
            }
        }

        return ret;
    }

    /**
     * The opening div must match exactly, including the space inside the class value. The result
     * runs up to the first "</div>" after it, so nested divs cut it short; if no "</div>" follows,
     * indexOf gives -1 and substring throws.
     */
    private synchronized String findRichMediaContent(String src) {
        String open = "<div class=\"rich_media_content \" id=\"js_content\">";
        String end = "</div>";

        Pattern pattern = Pattern.compile(open + ".*");
        Matcher matcher = pattern.matcher(src);

        String result = null;

        if (matcher.find()) {
            int startIndex = matcher.end();

            result = src.substring(startIndex, src.length());

            result = result.substring(0, result.indexOf(end));
        }

        return result;
    }

    /**
     * Takes the first img URL whose tag lacks "fmt=gif", stores it in coverImage and returns it.
     * If none qualifies, whatever coverImage already held is returned.
     */
    private synchronized String findCoverImage(String strMain) {
        if (!StringUtil.isBlank(strMain)) {
            Pattern pattern = Pattern.compile(IMG_SRC);
            Matcher matcher = pattern.matcher(strMain);
            while (matcher.find()) {
                String temp = matcher.group();

                if (temp.indexOf("fmt=gif") == -1) {
                    int imgStart = temp.indexOf("http");
                    if (imgStart > 0) {
                        temp = temp.substring(imgStart, temp.length());
                    }

                    // The first quote after "http" closes the src value, so the URL runs up to it.
                    int imgEnd = temp.indexOf("\"");
                    if (imgEnd > 0) {
                        coverImage = temp.substring(0, temp.indexOf("\""));
                    }

                    if (!StringUtil.isEmpty(coverImage)) {
                        break;
                    }
                }
            }
        }

        return coverImage;
    }

    /**
     * For example, audiourl="x.mp3" yields x.mp3; a missing tag or unclosed quote gives null.
     */
    private String findMusicUrl(String str) {
        String url = null;

        int indexStart = str.indexOf(MUSIC_URL_TAG);
        if (indexStart >= 0) {
            str = str.substring(indexStart + MUSIC_URL_TAG.length(), str.length());
            int indexEnd = str.indexOf("\"");

            if (indexEnd >= 0) {
                url = str.substring(0, indexEnd);
            }
        }

        return url;
    }

    /**
     * Same scheme as findMusicUrl, for the music_name attribute.
     */
    private String findMusicName(String str) {
        String name = null;

        int indexStart = str.indexOf(MUSIC_NAME_TAG);
        if (indexStart >= 0) {
            str = str.substring(indexStart + MUSIC_NAME_TAG.length(), str.length());
            int indexEnd = str.indexOf("\"");

            if (indexEnd >= 0) {
                name = str.substring(0, indexEnd);
            }
        }

        return name;
    }

    /**
     * Same scheme as findMusicUrl, for the singer attribute.
     */
    private String findMusicSinger(String str) {
        String singer = null;

        int indexStart = str.indexOf(MUSIC_SINGER_TAG);
        if (indexStart >= 0) {
            str = str.substring(indexStart + MUSIC_SINGER_TAG.length(), str.length());
            int indexEnd = str.indexOf("\"");

            if (indexEnd >= 0) {
                singer = str.substring(0, indexEnd);
            }
        }

        return singer;
    }

    private String findMusicCover(String str) {
        String name = null;

        int indexStart = str.indexOf(MUSIC_ALBUM_URL_TAG);
        if (indexStart >= 0) {
            str = str.substring(indexStart + MUSIC_ALBUM_URL_TAG.length(), str.length());
            int indexEnd = str.indexOf("\"");

            if (indexEnd >= 0) {
                name = str.substring(0, indexEnd);
            }
        }

        // Never returns null: a missing albumurl gives the prefix followed by "null";
        // albumurl="/a.jpg" gives the prefix followed by "/a.jpg".
        return MUSIC_COVER_PREFIX + name;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCoverImage() {
        return coverImage;
    }

    @Override
    public String getDescription() {
        // Empty rather than null when nothing was found, because the field starts as "".
        return desc;
    }

    @Override
    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * Exactly one of these methods fires per successful request when parsing throws; a blank body
     * fires neither.
     */
    public interface OnParseCallBack {
        public void onSucess();

        public void OnParseError(int errorCode, String errorMsg);
    }

}
