/*
 * Turns each gallery call into one blocking HTTP POST and hands back the raw answer text. Each
 * public method names a server method and passes its fields to post as alternating key, value
 * arguments. post then adds the three credential pairs and builds the address from a string
 * resource. It sends a form-urlencoded body, or a multipart body when a file path is given, and
 * reads the whole answer as UTF-8. Nothing is shared between calls: each opens, uses and
 * disconnects its own connection, and holds its thread until the answer is read or a timeout ends
 * it.
 */
package com.brasanix.gallery.android.api;

import android.content.Context;

import com.brasanix.forum.android.db.SharedPreferencesDB;
import com.brasanix.gallery.android.constant.GalleryApiConstant;
import com.brasanix.gallery.android.db.SharedPreferencesDBofGallery;
import com.brasanix.gallery.android.util.MCResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The gallery requests. Each one POSTs its parameters, with forumKey, accessToken and accessSecret,
 * to the server address setting + "gallery/" + the method's name, and returns the answer's body.
 * It never returns null: a request that fails on the way gives {"rs":0,"errcode":"connection_fail"}.
 */
public class GalleryAllRestfulApiRequester implements GalleryApiConstant {

    /**
     * Returned for I/O errors, runtime errors and a connection with no readable stream, so callers
     * cannot tell these cases apart from each other.
     */
    private static final String CONNECTION_FAIL = "{\"rs\":0,\"errcode\":\"connection_fail\"}";
    /**
     * Key for the page size, written as a literal here rather than taken from GalleryApiConstant.
     */
    private static final String PAGE_SIZE = "pageSize";
    /**
     * In milliseconds, used for both the connect and the read timeout; the read limit applies to
     * each wait for data, not to the whole answer.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Every request method except uploadImg passes null for the file, so its body is
     * form-urlencoded. The arguments after that alternate a key constant and its value, and post
     * appends the credentials after them.
     */
    public static String getBoardList(Context context, int type) {
        return post(context, "getBoardList", null, REQ_TYPE, type);
    }

    public static String getGalleryListByBoard(Context context, long boardId, int page, int pageSize, int type) {
        return post(context, "getGalleryListByBoard", null, REQ_BOARD_ID, boardId, RES_PAGE, page, PAGE_SIZE, pageSize, REQ_TYPE, type);
    }

    public static String getNewestGalleryList(Context context, int page, int pageSize, int type) {
        return post(context, "getNewestGalleryList", null, RES_PAGE, page, PAGE_SIZE, pageSize, REQ_TYPE, type);
    }

    public static String getRecommendGalleryList(Context context, int page, int pageSize, int type) {
        return post(context, "getRecommendGalleryList", null, RES_PAGE, page, PAGE_SIZE, pageSize, REQ_TYPE, type);
    }

    public static String getSingleImageInfo(Context context, long boardId, long topicId, int type) {
        return post(context, "getSingleImageInfo", null, REQ_BOARD_ID, boardId, REQ_TOPIC_ID, topicId, REQ_TYPE, type);
    }

    public static String getMultiImageInfo(Context context, long boardId, long topicId) {
        return post(context, "getMultiImageInfo", null, REQ_BOARD_ID, boardId, REQ_TOPIC_ID, topicId);
    }

    public static String getUserFavorsList(Context context, int page, int pageSize, int type) {
        return post(context, "getUserFavorsList", null, RES_PAGE, page, PAGE_SIZE, pageSize, REQ_TYPE, type);
    }

    public static String getUserTopicList(Context context, int page, int pageSize, long userId, int type) {
        return post(context, "getUserTopicList", null, RES_PAGE, page, PAGE_SIZE, pageSize, USER_ID, userId, REQ_TYPE, type);
    }

    public static String getUserImageList(Context context, int page, int pageSize, long userId, int type) {
        return post(context, "getUserImageList", null, RES_PAGE, page, PAGE_SIZE, pageSize, USER_ID, userId, REQ_TYPE, type);
    }

    public static String addDownloadNum(Context context, long boardId, long topicId, int type) {
        return post(context, "addDownloadNum", null, REQ_BOARD_ID, boardId, REQ_TOPIC_ID, topicId, REQ_TYPE, type);
    }

    public static String updateImageShareNum(Context context, long topicId, long imageInfoId) {
        return post(context, "updateImageShareNum", null, REQ_TOPIC_ID, topicId, REQ_IMAGE_INFO_ID, imageInfoId);
    }

    public static String updateImageDownloadNum(Context context, long topicId, long imageInfoId) {
        return post(context, "updateImageDownloadNum", null, REQ_TOPIC_ID, topicId, REQ_IMAGE_INFO_ID, imageInfoId);
    }

    public static String getUserPostsNoticeList(Context context, int page, int pageSize, int type) {
        return post(context, "getUserPostsNoticeList", null, RES_PAGE, page, PAGE_SIZE, pageSize, REQ_TYPE, type);
    }

    public static String getPostsByDesc(Context context, long boardId, long topicId, int page, int pageSize, int type) {
        return post(context, "getPostsByDesc", null, REQ_BOARD_ID, boardId, REQ_TOPIC_ID, topicId, RES_PAGE, page, PAGE_SIZE, pageSize, REQ_TYPE, type);
    }

    /**
     * Sends the file as multipart/form-data in the field "file".
     */
    public static String uploadImg(Context context, String file, int type) {
        // file is a path on the device. The type pair and the credentials go as text parts before
        // the file part. A missing file makes FileInputStream throw, which post turns into the
        // failure answer.
        return post(context, "uploadImg", file, REQ_TYPE, type);
    }

    public static String uploadImgInfoForInfo(Context context, long boardId, float ratio, String uploadPath, String json) {
        // ratio is boxed and sent through String.valueOf, so 1.5f goes as "1.5". A null uploadPath
        // or json drops that field instead of sending an empty one.
        return post(context, "uploadImgInfoForInfo", null, REQ_BOARD_ID, boardId, REQ_RATIO, ratio, REQ_PIC_PATH, uploadPath, REQ_CONTENT, json);
    }

    public static String uploadImgInfoForGallery(Context context, long boardId, String title, String json) {
        // A null title is left out of the body, not sent as the text "null".
        return post(context, "uploadImgInfoForGallery", null, REQ_BOARD_ID, boardId, REQ_TITLE, title, REQ_CONTENT, json);
    }

    /**
     * params are name, value pairs; a null value is left out. Without a file the body is
     * form-urlencoded, with one it is multipart.
     */
    private static String post(Context context, String methodName, String file, Object... params) {
        // The token and secret come from the forum's preferences, while the forum key comes from
        // the gallery's own preferences.
        SharedPreferencesDB forumDB = SharedPreferencesDB.getInstance(context);
        // Six extra slots hold the three credential pairs. For example, getBoardList passes 2
        // items, so all has 8 and the credentials sit at indexes 2 to 7. params must have an even
        // count: an odd count makes the pair loops read past the array, and the resulting
        // exception ends as the failure answer.
        Object[] all = new Object[params.length + 6];
        System.arraycopy(params, 0, all, 0, params.length);
        // A missing key, token or secret is null and is skipped like any null value, so that
        // credential is simply not sent.
        all[params.length] = "forumKey";
        all[params.length + 1] = SharedPreferencesDBofGallery.getInstance(context).getForumKey();
        all[params.length + 2] = REQ_ACCESSTOKEN;
        all[params.length + 3] = forumDB.getAccessToken();
        all[params.length + 4] = REQ_ACCESSSECRET;
        all[params.length + 5] = forumDB.getAccessSecret();
        HttpURLConnection conn = null;
        try {
            // The resource value is used as is, so it needs its own trailing slash. "gallery/" and
            // the method name are appended straight after it, and the method name becomes the last
            // path segment.
            String url = context.getResources().getString(
                    MCResource.getInstance(context).getStringId("mc_gallery_server_url")) + "gallery/" + methodName;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Output must be enabled before getOutputStream can send a body.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            if (file == null) {
                StringBuilder body = new StringBuilder();
                // Steps over pairs, skips null values and puts "&" only between pairs it writes.
                // For example, ("a",1), ("b",null), ("c","x y") gives "a=1&c=x+y". A key that is
                // not a String fails the cast and ends as the failure answer.
                for (int i = 0; i < all.length; i += 2) {
                    if (all[i + 1] != null) {
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode((String) all[i], "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(all[i + 1]), "UTF-8"));
                    }
                }
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            } else {
                // The boundary changes with each call and must be the same string in the header
                // and in writeMultipart.
                String boundary = "----gallery" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                writeMultipart(conn.getOutputStream(), boundary, all, new File(file));
            }
            // Reading the status is what sends the request. For 400 and above the error stream is
            // read, so a server error body is returned like any other answer. If that stream has
            // no body it is null and gives the failure answer.
            InputStream in = conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                return CONNECTION_FAIL;
            }
            // The whole answer is buffered in memory in 8 KB chunks and decoded as UTF-8 whatever
            // charset the server declares.
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                answer.write(buf, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } catch (IOException e) {
            return CONNECTION_FAIL;
        } catch (RuntimeException e) {
            return CONNECTION_FAIL;
        } finally {
            // Runs on every path, including the early return when there is no stream, so no
            // connection is left open.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void writeMultipart(OutputStream out, String boundary, Object[] params, File file) throws IOException {
        // Each non-null pair becomes one text part whose value is written through its toString.
        // Keys and values are not escaped.
        StringBuilder head = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(params[i])
                        .append("\"\r\n\r\n").append(params[i + 1]).append("\r\n");
            }
        }
        // The file part comes after all text parts and is named "file", with the file's own name
        // and a generic binary type.
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        out.write(head.toString().getBytes("UTF-8"));
        // The file is streamed in 8 KB chunks rather than loaded whole. It is closed even when a
        // write fails, and the exception goes on to post's catch.
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        // The closing boundary ends with "--"; without it the server cannot tell where the
        // multipart body ends.
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
