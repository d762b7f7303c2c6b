/*
 * Turns JSON text from the gallery server into board, gallery, image, reply and notice models, and
 * builds the JSON arrays sent back when an image is uploaded or a topic is published. Most parsers
 * read a root object and return null when its rs value is 0. Otherwise they map keys onto setters
 * through opt* lookups with defaults, and prefix relative paths with a base URL taken from the
 * same response. Reply and notice parsing both hand each entry's reply_content string to
 * parseReplyList, which applies that base URL to every non-text content entry. All members are
 * static, and TAG is the only shared state.
 */
package com.brasanix.gallery.android.service.impl.helper;

import com.brasanix.gallery.android.constant.GalleryApiConstant;
import com.brasanix.gallery.android.constant.GalleryTypeConstant;
import com.brasanix.gallery.android.model.CategoryModel;
import com.brasanix.gallery.android.model.ExifModel;
import com.brasanix.gallery.android.model.GalleryModel;
import com.brasanix.gallery.android.model.ImageInfoModel;
import com.brasanix.gallery.android.model.ImageUploadInfoModel;
import com.brasanix.gallery.android.model.MultiPicModel;
import com.brasanix.gallery.android.model.MultiPicSingleModel;
import com.brasanix.gallery.android.model.PostsNoticeModel;
import com.brasanix.gallery.android.model.ReplyModel;
import com.brasanix.gallery.android.model.TopicContentModel;
import com.brasanix.gallery.android.util.MCLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the two constant interfaces so that their constants, such as CONTENT_TEXT,
 * CONTENT_IMG and GALLERY_WEI_BO, can be used unqualified.
 */
public class GalleryAllServiceImplHelper implements GalleryApiConstant,
        GalleryTypeConstant {
    /**
     * Log tag used when parsePostsByDesc logs an exception from its loop.
     */
    private static String TAG="GalleryAllServiceImplHelper";
    /**
     * Returns null when rs is 0 or when anything in the chain throws, for example when "list" or
     * "board_list" is missing and the chained optJSONArray call hits null. Boards are read only
     * from the first element of "list". Each picture path is appended to the root img_url, so a
     * base of "base/" and a pic_path of "a.jpg" give "base/a.jpg".
     */
    public static ArrayList<CategoryModel> parseBoardList(String res) {
        ArrayList<CategoryModel> list = new ArrayList<CategoryModel>();
        try {
            JSONObject jsonRoot = new JSONObject(res);
            int rs = jsonRoot.optInt("rs");
            if (rs != 0) {
                String baseUrl = jsonRoot.optString("img_url");
                JSONArray jsonBoardList = jsonRoot.optJSONArray(
                        "list").optJSONObject(0).optJSONArray(
                        "board_list");
                int len = jsonBoardList.length();
                for (int i = 0; i < len; i++) {
                    // The cast throws for an element that is not an object, and the catch then
                    // drops the whole list, not just that board.
                    JSONObject jsonObject = (JSONObject) jsonBoardList.opt(i);
                    CategoryModel categoryModel = new CategoryModel();
                    // board_id is read as a long and narrowed to int, so ids outside the int range
                    // wrap.
                    categoryModel.setBoardId((int) jsonObject
                            .optLong("board_id"));
                    categoryModel.setBoardName(jsonObject
                            .optString("board_name"));
                    categoryModel.setBoardPermission(jsonObject.optInt(
                            "board_permission", 0));
                    String url = jsonObject
                            .optString("pic_path");
                    // optString yields "" for a missing key, so a board without a picture path
                    // gets a null URL instead of the bare base URL.
                    if (url != null && !url.equals("")) {
                        categoryModel.setUrl(new StringBuilder(baseUrl).append(
                                url).toString());
                    } else {
                        categoryModel.setUrl(null);
                    }
                    list.add(categoryModel);
                }

            } else {
                list = null;
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * Returns null on rs 0 or on any failure, and an empty list when "list" is empty. Page data
     * rides on the first element: it alone gets hasNext and totalNum, so callers must read paging
     * from index 0.
     */
    public static ArrayList<GalleryModel> parseGalleryList(String jsonData) {
        ArrayList<GalleryModel> galleryList = new ArrayList<GalleryModel>();
        boolean isBoardIdOutSide = false;
        try {
            JSONObject jsonRoot = new JSONObject(jsonData);
            int rs = jsonRoot.optInt("rs");
            if(rs==0){
                return null;
            }
            int totalNum = jsonRoot.optInt("total_num");
            boolean isHasNext = jsonRoot.optBoolean("has_next_page", false);
            // -1 marks "no page-wide board"; a root board_id that is explicitly -1 is treated the
            // same as an absent one.
            long boardId = jsonRoot.optLong("board_id", -1);
            if (boardId != -1) {
                isBoardIdOutSide = true;
            }
            try {
                String baseurl = jsonRoot.optString("baseurl");
                JSONArray jsonArr = jsonRoot.getJSONArray("list");
                int len = jsonArr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArr.optJSONObject(i);
                    GalleryModel galleryModel = new GalleryModel();
                    // Items without a ratio default to 1.0.
                    galleryModel.setRatio(jsonObject.optDouble("ratio", 1.0f));
                    galleryModel.setTitle(jsonObject.optString("title"));
                    galleryModel.setTopicId(jsonObject.optLong("topic_id"));
                    if (i == 0) {
                        galleryModel.setHasNext(isHasNext);
                    }
                    // The null fallback is returned only when "url" is absent, and only then is
                    // image_url tried. If both are missing, optString gives "" and the URL is just
                    // baseurl.
                    String url = jsonObject.optString("url", null);
                    if (url == null) {
                        url = jsonObject.optString("image_url");
                    }
                    galleryModel.setUrl(new StringBuilder(baseurl).append(url).toString());
                    // Same fallback pattern as the URL: user_nick_name first, then source_name,
                    // else "".
                    String userName = jsonObject.optString(
                            "user_nick_name", null);
                    if (userName == null) {
                        userName = jsonObject.optString("source_name");
                    }
                    galleryModel.setUserName(userName);
                    // With no page-wide board id, each item uses its own board_id, defaulting to
                    // -1. boardId is reassigned on every pass, so one item's value never carries
                    // over to the next.
                    if (!isBoardIdOutSide) {
                        boardId = jsonObject.optLong("board_id", -1);
                    }
                    galleryModel.setBoardId(boardId);
                    galleryList.add(galleryModel);
                }
            } catch (Exception e) {
                galleryList = null;
                return null;
            }
            try {
                // The size check keeps an empty result as an empty list, because get(0) would
                // otherwise throw and the catch would turn it into null.
                if (galleryList.size() != 0) {
                    galleryList.get(0).setTotalNum(totalNum);
                }
            } catch (Exception e) {
                galleryList = null;
                return null;
            }
        } catch (Exception e) {
            galleryList = null;
            return null;
        }
        return galleryList;
    }

    public static ImageInfoModel parseSingleImageInfo(String jsonData, int galleryType) {
        // Type 4 takes the content-array format, which has no rs check. Any other value takes
        // the flat format, which is gated on rs.
        if (galleryType == GALLERY_WEI_BO) {
            return parseInfoModel(jsonData);
        } else {
            return parseImageInfoModel(jsonData);
        }
    }

    /**
     * Reads the flat format: scalar fields at the root and camera data in a nested "exif" object.
     * That object is required. If it is absent, optJSONObject gives null, the first exif read
     * throws, and the catch returns null even when rs was non-zero.
     */
    private static ImageInfoModel parseImageInfoModel(String jsonData) {
        ImageInfoModel imageModel = null;
        try {
            JSONObject jsonRoot = new JSONObject(jsonData);
            int rs = jsonRoot.optInt("rs");
            if (rs == 0) {
                imageModel = null;
            } else {
                imageModel = new ImageInfoModel();
                imageModel.setIconUrl(jsonRoot.optString("icon"));
                imageModel.setDescription(jsonRoot
                        .optString("description"));
                imageModel.setUrl(jsonRoot.optString("url"));
                // A missing ratio makes optDouble return NaN, which survives the float cast.
                imageModel.setRatio((float) jsonRoot.optDouble("ratio"));
                imageModel.setBoardId(jsonRoot.optLong("board_id"));
                imageModel.setEssence(jsonRoot.optInt("essence"));
                imageModel.setForumId(jsonRoot.optInt("forum_id"));
                imageModel.setHits(jsonRoot.optInt("hits"));
                imageModel.setHot(jsonRoot.optInt("hot"));
                imageModel.setLastReplyDate(jsonRoot.optLong("last_reply_date"));
                imageModel.setPicPath(jsonRoot.optString("pic_path"));
                imageModel.setPoll(jsonRoot.optInt("poll"));
                imageModel.setReplies(jsonRoot.optInt("replies"));
                imageModel.setFavorNum(jsonRoot.optInt("favor_num"));
                imageModel.setDownloadNum(jsonRoot.optInt("download_num"));
                imageModel.setShareNum(jsonRoot.optInt("share_num"));
                // The creation time comes from posts_time here, while the content-array format
                // reads create_time.
                imageModel.setCreateTime(jsonRoot.optLong("posts_time"));
                // Any non-zero is_favors counts as favourited, including negative values.
                if (jsonRoot.optInt("is_favors") == 0) {
                    imageModel.setFavors(false);
                } else {
                    imageModel.setFavors(true);
                }
                imageModel.setStatus(jsonRoot.optInt("status"));
                imageModel.setTitle(jsonRoot.optString("title"));
                imageModel.setTop(jsonRoot.optInt("top"));
                imageModel.setTopicId(jsonRoot.optLong("topic_id"));
                imageModel.setType(jsonRoot.optInt("type"));
                imageModel.setUserId(jsonRoot.optLong("user_id"));
                imageModel.setUserNickName(jsonRoot
                        .optString("user_nick_name"));
                JSONObject exifObject = jsonRoot.optJSONObject("exif");
                imageModel.setAperture(exifObject.optString("aperture"));
                imageModel.setCompanyName(exifObject.optString("company_name"));
                imageModel.setExposureTime(exifObject.optInt("exposure_time"));
                imageModel.setFocalLength(exifObject.optInt("focal_length"));
                imageModel.setImageExifId(exifObject.optInt("image_exif_id"));
                imageModel.setFlash(exifObject.optBoolean("is_flash"));
                imageModel.setMeteringMode(exifObject
                        .optString("metering_mode"));
                imageModel.setSensitivity(exifObject.optInt("sensitivity"));
                imageModel.setShootingDate(exifObject.optLong("shooting_date"));
                imageModel.setSize(exifObject.optString("size"));
            }

        } catch (Exception e) {
            imageModel = null;
        }
        return imageModel;
    }

    /**
     * Reads the content-array format and does no rs check. Root fields are set directly. The
     * "content" array is then walked in order, and description and URL are each filled only while
     * still null or empty, so the earliest entry that supplies one wins across all entry types. A
     * missing "content" array, or a type 2 entry whose infor is not an object, throws, and the
     * catch discards the partly filled model and returns null.
     */
    private static ImageInfoModel parseInfoModel(String jsonData) {
        ImageInfoModel imageInfoModel = new ImageInfoModel();
        try {
            JSONObject jsonObj = new JSONObject(jsonData);

            imageInfoModel.setBoardId(jsonObj.optLong("board_id"));
            imageInfoModel.setCreateTime(jsonObj.optLong("create_time"));
            imageInfoModel.setFavorNum(jsonObj.optInt("favor_num"));
            imageInfoModel.setTopicId(jsonObj.optLong("topic_id"));
            imageInfoModel.setReplies(jsonObj.optInt("replies"));
            imageInfoModel.setShareNum(jsonObj.optInt("share_num"));
            imageInfoModel.setSourceName(jsonObj.optString("source_name"));
            imageInfoModel.setTitle(jsonObj.optString("title"));
            imageInfoModel.setDownloadNum(jsonObj.optInt("download_num"));
            if (jsonObj.optInt("is_favors") == 0) {
                imageInfoModel.setFavors(false);
            } else {
                imageInfoModel.setFavors(true);
            }

            JSONArray jsonArray = jsonObj.optJSONArray("content");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jobj = jsonArray.optJSONObject(i);
                int type = jobj.optInt("type");
                switch (type) {
                    case CONTENT_TEXT:
                        if (imageInfoModel.getDescription() == null
                                || "".equals(imageInfoModel.getDescription())) {
                            imageInfoModel.setDescription(jobj.optString("infor"));
                        }
                        break;
                    case CONTENT_IMG:
                        if (imageInfoModel.getUrl() == null
                                || "".equals(imageInfoModel.getUrl())) {
                            // Image entries are prefixed with the root baseurl. With baseurl
                            // "base/" and infor "p.jpg" the URL becomes "base/p.jpg".
                            imageInfoModel.setUrl(new StringBuilder(jsonObj.optString("baseurl")).append(jobj.optString("infor")).toString());
                        }
                        break;
                    // Type 2 entries carry an object under "infor" rather than a string. Its
                    // "text" can supply the description and its "original_pic" the URL, and that
                    // URL is used as-is, with no baseurl prefix.
                    case 2:
                        JSONObject weiboJson = jobj.optJSONObject("infor");
                        if (imageInfoModel.getDescription() == null
                                || "".equals(imageInfoModel.getDescription())) {
                            imageInfoModel.setDescription(weiboJson
                                    .optString("text"));
                        }
                        if (imageInfoModel.getUrl() == null
                                || "".equals(imageInfoModel.getUrl())) {
                            imageInfoModel.setUrl(weiboJson
                                    .optString("original_pic"));
                        }
                        break;
                }

            }
        } catch (Exception e) {
            imageInfoModel = null;
        }
        return imageInfoModel;
    }

    /**
     * The topic id comes from the caller, not the response, and is stamped on the model and on
     * every picture. Only JSONException is caught: a missing "list" or a non-object element throws
     * it and yields null, while other runtime exceptions reach the caller.
     */
    public static MultiPicModel parseMultiImageInfo(String jsonData,
                                                    long topicId) {
        MultiPicModel multiPicModel = null;
        try {
            JSONObject jsonRoot = new JSONObject(jsonData);
            // The model is built before the rs check and thrown away when rs is 0.
            multiPicModel = new MultiPicModel();
            int rs = jsonRoot.optInt("rs");
            if (rs == 0) {
                multiPicModel = null;
            } else {
                String baseurl = jsonRoot.optString("baseurl");
                int shareNum = jsonRoot.optInt("share_num", 0);
                long boardId = jsonRoot.optLong("board_id");
                // This response uses the keys favors_num and is_favorites; missing values give 0
                // and false.
                int favorsNum = jsonRoot.optInt("favors_num", 0);
                boolean isFavourites = jsonRoot.optBoolean("is_favorites", false);
                int replies = jsonRoot.optInt("replies", 0);
                String title = jsonRoot.optString("title");

                multiPicModel.setBaseUrl(baseurl);
                multiPicModel.setShareNum(shareNum);
                multiPicModel.setBoardId(boardId);
                multiPicModel.setTopicId(topicId);
                multiPicModel.setFavorsNum(favorsNum);
                multiPicModel.setFavourites(isFavourites);
                multiPicModel.setTitle(title);
                multiPicModel.setReplies(replies);

                JSONArray jsonArr = jsonRoot.getJSONArray("list");
                List<MultiPicSingleModel> multiPicSingleModels = new ArrayList<MultiPicSingleModel>();
                int len = jsonArr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);
                    MultiPicSingleModel multiPicSingleModel = new MultiPicSingleModel();
                    // Board and topic ids are copied onto each picture so that a single entry
                    // carries its full context without the parent model.
                    multiPicSingleModel.setBoardId(boardId);
                    multiPicSingleModel.setTopicId(topicId);
                    multiPicSingleModel.setDescription(jsonObject
                            .optString("description"));
                    multiPicSingleModel.setDownloadNum(jsonObject
                            .optInt("download_num"));
                    multiPicSingleModel.setImageInfoId(jsonObject
                            .optLong("image_info_id"));
                    multiPicSingleModel.setRatio(jsonObject.optDouble("ratio"));
                    multiPicSingleModel.setShareNum(jsonObject
                            .optInt("share_num"));
                    // Each picture URL is baseurl followed by the entry's url, for example "base/"
                    // plus "1.jpg".
                    multiPicSingleModel.setUrl(new StringBuilder(baseurl)
                            .append(jsonObject.optString("url")).toString());
                    multiPicSingleModel.setUserNickName(jsonObject
                            .optString("user_nick_name"));
                    multiPicSingleModels.add(multiPicSingleModel);
                }
                multiPicModel.setMultiPicSingleModels(multiPicSingleModels);
            }

        } catch (JSONException e) {
            multiPicModel = null;
        }
        return multiPicModel;

    }

    /**
     * Parses the notice list without an rs check. A missing "list" throws inside the loop setup,
     * and the whole result becomes null.
     */
    public static ArrayList<PostsNoticeModel> parseUserPostsNoticeList(
            String jsonData) {
        ArrayList<PostsNoticeModel> postsNoticeModels = new ArrayList<PostsNoticeModel>();
        try {
            JSONObject jObject = new JSONObject(jsonData);
            String baseURL = jObject.optString("baseurl");
            JSONArray jsonArray = jObject.optJSONArray("list");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jobj = jsonArray.optJSONObject(i);
                PostsNoticeModel postsNoticeModel = new PostsNoticeModel();
                postsNoticeModel.setBoardId(jobj.optLong("board_id", 0));
                postsNoticeModel.setTopicId(jobj.optLong("topic_id", 0));
                postsNoticeModel.setIsRead(jobj.optInt("is_read", 0));
                postsNoticeModel.setIsReply(jobj.optInt("is_reply", 0));
                postsNoticeModel.setQuoteContent(jobj.optString("quote_content",
                        ""));
                postsNoticeModel.setRepliedDate(jobj.optLong("replied_date", 0));
                postsNoticeModel.setReplyNickName(jobj.optString("reply_nick_name",
                        ""));
                postsNoticeModel.setReplyPostId(jobj.optInt("reply_posts_id", 0));
                postsNoticeModel.setReplyRemindId(jobj.optInt("reply_remind_id",
                        0));
                postsNoticeModel.setTopicSubject(jobj.optString("topic_subject",
                        ""));
                // reply_content is itself JSON array text. It is parsed with the root baseurl so
                // that non-text pieces get full URLs.
                String replyContent = jobj.optString("reply_content");
                // If reply_content is not a valid array, parseReplyList returns null for this
                // notice's content, and the notice is still added. If an element of that array is
                // not an object, the exception escapes parseReplyList and the catch here nulls the
                // entire list.
                postsNoticeModel.setReplyContentList(parseReplyList(
                        replyContent, baseURL));
                postsNoticeModels.add(postsNoticeModel);
            }
        } catch (Exception e) {
            postsNoticeModels = null;
        }

        return postsNoticeModels;
    }

    /**
     * Reads image and icon prefixes and total_num from the root. Each "list" entry becomes a
     * ReplyModel with its content parsed by parseReplyList. There is no rs check, and unlike the
     * other parsers, a failure inside the loop is logged and the entries parsed so far are
     * returned.
     */
    public static List<ReplyModel> parsePostsByDesc(String resultJson) {
        List<ReplyModel> replyModels = new ArrayList<ReplyModel>();
        JSONObject jObject = null;
        String baseURL = "";
        String iconURL = "";
        int totalNum = 0;
        try {
            jObject = new JSONObject(resultJson);
            baseURL = jObject.optString("img_url");
            iconURL = jObject.optString("icon_url");
            totalNum = jObject.optInt("total_num");
        } catch (Exception e) {
            replyModels = null;
        }
        // on a parse error above, jObject is null and the list is null; a failure below keeps what was parsed so far
        try {
            JSONArray jsonArray = jObject.optJSONArray("list");

            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jobj = jsonArray.optJSONObject(i);
                ReplyModel replyModel = new ReplyModel();
                replyModel.setPostsDate(jobj.optLong("posts_date"));
                String replyContent = jobj.optString("reply_content");
                replyModel.setReplyContent(replyContent);
                // The raw reply_content string is kept alongside its parsed list, and both plus
                // the two prefixes are stored on each model so later code can rebuild URLs.
                replyModel.setReplyContentList(parseReplyList(replyContent, baseURL));
                replyModel.setReplyUserId(jobj.optLong("reply_id"));
                replyModel.setUserNickName(jobj.optString("reply_name"));
                replyModel.setReplyPostsId(jobj.optInt("reply_posts_id"));
                // The avatar is icon_url plus the entry's icon, so "i/" and "u.png" give
                // "i/u.png".
                replyModel.setIcon(new StringBuilder(iconURL).append(jobj.optString("icon")).toString());
                replyModel.setQuote(jobj.optBoolean("is_quote"));
                replyModel.setQuoteContent(jobj.optString("quote_content"));
                replyModel.setQuoteUserName(jobj.optString("quote_user_name"));
                replyModel.setStatus(jobj.optInt("status"));
                replyModel.setBaseUrl(baseURL);
                replyModel.setIconUrl(iconURL);
                replyModels.add(replyModel);
            }
            // As in parseGalleryList, the total count rides on the first element only.
            if (replyModels.size() != 0) {
                replyModels.get(0).setTotalNum(totalNum);
            }
        } catch (Exception e) {
            MCLogUtil.e(TAG,e.toString());
        }
        return replyModels;
    }

    /**
     * Returns null when rs is 0 or parsing throws. Unlike parseImageInfoModel, the "exif" object
     * is optional here. Without it the model is returned with no ExifModel set.
     */
    public static ImageUploadInfoModel parseImageUploadInfoModel(
            String jsonData) {
        ImageUploadInfoModel imageUploadInfoModel = null;

        try {
            MCLogUtil.i("parseAddGalleryModel", jsonData);
            JSONObject jsonRoot = new JSONObject(jsonData);
            int rs = jsonRoot.optInt("rs");
            if (rs == 0) {
                imageUploadInfoModel = null;
            } else {
                imageUploadInfoModel = new ImageUploadInfoModel();
                imageUploadInfoModel.setSize(jsonRoot.optInt("file_size"));
                imageUploadInfoModel.setUploadPath(jsonRoot.optString("save_url"));
                // A missing ratio becomes NaN. createUploadInfoJsonForGallery later passes this
                // value to JSONObject.put, which rejects NaN.
                imageUploadInfoModel.setRatio((float) jsonRoot.optDouble("ratio"));
                JSONObject jsonExif = jsonRoot.optJSONObject("exif");
                if (jsonExif != null) {
                    ExifModel exifModel = new ExifModel();
                    exifModel.setSize(jsonExif.optString("size"));
                    exifModel.setCompanyName(jsonExif.optString("company_name"));
                    exifModel.setShootingDate(jsonExif.optLong("shooting_date"));
                    // Focal length and exposure time are read as strings here but as ints in
                    // parseImageInfoModel, and is_flash as an int rather than a boolean.
                    exifModel.setFocalLength(jsonExif.optString("focal_length"));
                    exifModel.setAperture(jsonExif.optString("aperture"));
                    exifModel.setExposureTime(jsonExif.optString("exposure_time"));
                    exifModel.setSensitivity(jsonExif.optInt("sensitivity"));
                    exifModel.setIsFlash(jsonExif.optInt("is_flash"));
                    exifModel.setMeteringMode(jsonExif.optString("metering_mode"));
                    imageUploadInfoModel.setExifModel(exifModel);
                }
            }
        } catch (Exception e) {
            MCLogUtil.i("AddGalleryModel","Exception");
            imageUploadInfoModel = null;
        }
        return imageUploadInfoModel;
    }

    /**
     * Builds a two-entry array: first a type "1" entry whose infor is the upload path, then a type
     * "2" entry whose infor is an object holding ratio, description, size and the exif model's
     * toString text. Type values are written as strings. Any exception, including a null model or
     * a NaN or infinite ratio that JSONObject.put rejects, leaves the result as "".
     */
    public static String createUploadInfoJsonForGallery(
            ImageUploadInfoModel imageUploadInfoModel) {
        String result = "";
        JSONArray jsonRoot = new JSONArray();
        try {
            JSONObject jsonObjPath = new JSONObject();
            jsonObjPath.put("infor",imageUploadInfoModel.getUploadPath() == null ? ""
                    : imageUploadInfoModel.getUploadPath());
            jsonObjPath.put("type", "1");

            JSONObject jsonObjInfor = new JSONObject();
            jsonObjInfor.put("ratio", imageUploadInfoModel.getRatio());
            jsonObjInfor.put("description", imageUploadInfoModel.getDescription()
                    == null ? "" : imageUploadInfoModel.getDescription());
            jsonObjInfor.put("size", imageUploadInfoModel.getSize());
            // Exif is sent as the model's string form, or "" when no exif was parsed.
            jsonObjInfor.put("exif", imageUploadInfoModel.getExifModel() == null
                    ? "" : imageUploadInfoModel.getExifModel().toString());
            JSONObject jsonObjInforEntry = new JSONObject();
            jsonObjInforEntry.put("infor", jsonObjInfor);
            jsonObjInforEntry.put("type", "2");
            jsonRoot.put(jsonObjPath);
            jsonRoot.put(jsonObjInforEntry);

            result = jsonRoot.toString();

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Builds a two-entry array in a fixed order: a type "0" description entry, then a type "1"
     * upload-path entry. Null description or path become "". A null model throws inside the try,
     * and the method returns "".
     */
    public static String createUploadInfoJsonForInfo(
            ImageUploadInfoModel imageUploadInfoModel) {
        String result = "";
        JSONArray jsonRoot = new JSONArray();
        try {
            JSONObject jsonObjDescription = new JSONObject();
            jsonObjDescription.put("infor", imageUploadInfoModel.getDescription() == null
                    ? "" : imageUploadInfoModel.getDescription());
            jsonObjDescription.put("type", "0");
            JSONObject jsonObjPath = new JSONObject();
            jsonObjPath.put("infor", imageUploadInfoModel.getUploadPath() == null
                    ? "" : imageUploadInfoModel.getUploadPath());
            jsonObjPath.put("type", "1");
            jsonRoot.put(jsonObjDescription);
            jsonRoot.put(jsonObjPath);
            MCLogUtil.i("createUploadInfoJson",jsonRoot.toString());
            result = jsonRoot.toString();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Turns a content array into TopicContentModels. Text entries keep infor as-is; every other
     * type has baseURL prepended, so with baseURL "b/" an entry of any non-text type with infor
     * "x.png" becomes "b/x.png". Invalid array text is printed and yields null. Only JSONException
     * is caught, so a non-object element, which makes optJSONObject return null, throws to the
     * caller.
     */
    private static List<TopicContentModel> parseReplyList(String resultJson,
                                                          String baseURL) {
        List<TopicContentModel> topicContentModels = new ArrayList<TopicContentModel>();

        try {
            JSONArray jsonArray = new JSONArray(resultJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                TopicContentModel topicContentModel = new TopicContentModel();
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // An entry without a type defaults to 0.
                int type = jsonObject.optInt("type", 0);
                topicContentModel.setType(type);
                if (type == CONTENT_TEXT) {
                    topicContentModel.setInfor(jsonObject.optString("infor", ""));
                } else {
                    topicContentModel.setInfor(new StringBuilder(baseURL).append(jsonObject.optString("infor", "")).toString());
                }
                topicContentModels.add(topicContentModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            topicContentModels = null;
        }

        return topicContentModels;
    }

    /**
     * Returns true only for valid JSON whose rs is non-zero. A missing rs reads as 0, and
     * unparsable text is swallowed; both give false.
     */
    public static boolean parseSuccessModel(String result) {
		boolean isSuccess = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			int rsCode = jsonObject.optInt("rs");
			if (rsCode != 0) {
				isSuccess = true;
			}
		} catch (JSONException e) {
		}
		return isSuccess;
	}

    /**
     * Converts edited post text into the content-array format. Pieces without the sign become
     * single text entries, and a piece containing the sign yields an optional text entry followed
     * by an image entry. A null diffContent throws from split before the try and reaches the
     * caller. An empty diffContent splits into one empty piece and gives a single text entry with
     * infor "".
     */
    public static String createPublishTopicJson(String diffContent,
                                                String imageUrlSuffix, String imageSign
                                                ) {
        // 匹配回复内容中的图片格式
        JSONArray jsonArray = new JSONArray();
        // The suffix is passed to String.split, so it is read as a regular expression, and
        // trailing empty pieces are dropped. With imageSign "@" and suffix "#", "text@pic#more"
        // gives "text@pic" and "more"; the first becomes a type 0 entry "text" and a type 1
        // entry "pic", the part after the sign.
        String[] contentArray = diffContent.split(imageUrlSuffix);
        try {
            for (int i = 0; i < contentArray.length; i++) {
                JSONObject jsonObject = new JSONObject();
                // Only the first occurrence of the sign in each piece is considered. A second sign
                // stays inside the image infor text.
                int signIndex = contentArray[i].indexOf(imageSign);
                // 类型是1的表示图片
                if (signIndex > -1) {
                    // A sign at index 0 means the piece starts with the image, so no empty text
                    // entry is emitted before it.
                    if (signIndex > 0) {
                        jsonArray.put(new JSONObject().put("type", CONTENT_TEXT).put("infor",
                                contentArray[i].substring(0, signIndex)));
                    }
                    jsonObject.put("type", CONTENT_IMG);
                    // Only the first character of the sign is skipped, so the image infor keeps
                    // any remaining sign characters and everything after them up to the piece's
                    // end.
                    String infor = contentArray[i].substring(signIndex + 1,
                            contentArray[i].length());

                    jsonObject.put("infor", infor);
                } else {
                    jsonObject.put("type", CONTENT_TEXT);
                    jsonObject.put("infor", contentArray[i]);
                }

                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray.toString();
    }

}
