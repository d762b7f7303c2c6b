/*
 * Stand-in for the gallery app's forum server, which can't be had here. A small HTTP server (JDK only)
 * on the loopback address that answers the requests of shared/docs/api.md: it keeps users, boards,
 * topics, images, replies, favourites, reply notices and counters in memory, seeds the boards from
 * stubs/server/boards.txt (read relative to the working directory, the project root), and stores
 * uploaded files in a data folder, served under files/.
 * Run: java -cp <classes> forumserver.ForumServer <port> <data folder>
 */
package forumserver;

import static forumserver.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ForumServer {
	private static final String BOARDS_FILE = "stubs/server/boards.txt";

	private static class User {
		long id;
		String name, nickname, icon = "", token, secret;
		final Set<Long> favorites = new LinkedHashSet<>();
	}

	private static class Board {
		long id;
		String name;
		int permission;
	}

	private static class Topic {
		long id, boardId, userId, created, lastReply;
		String title, description;
		int hits, shareNum, downloadNum;
		final List<Image> images = new ArrayList<>();
	}

	private static class Image {
		long id, topicId, size;
		String path, description = "";
		Map<?, ?> exif = Map.of();
		double ratio;
		int shareNum, downloadNum;

		Image(String path) {
			this.path = path;
		}
	}

	private static class Upload {
		long userId, size;
		double ratio;
	}

	private static class Reply {
		long id, topicId, userId, created, quoteReplyId;
		String content, quoteContent = "", quoteUserName = "";
	}

	private static class Notice {
		long id, toUserId;
		Reply reply;
		String quoteContent;
		int isRead, isReply;
	}

	/** A request's failure, answered as {"rs":0,"errcode":code}. */
	private static class Fail extends RuntimeException {
		Fail(String code) {
			super(code, null, false, false);
		}
	}

	private final HttpServer http;
	private final File dataDir;
	private final Map<Long, User> users = new LinkedHashMap<>();
	private final Map<Long, Board> boards = new LinkedHashMap<>();
	private final Map<Long, Topic> topics = new LinkedHashMap<>();
	private final Map<Long, Image> images = new HashMap<>();
	private final Map<String, Upload> uploads = new HashMap<>();
	private final Map<Long, Reply> replies = new LinkedHashMap<>();
	private final Map<Long, Notice> notices = new LinkedHashMap<>();
	private int uploadCount;

	private ForumServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir.getCanonicalFile();
		this.dataDir.mkdirs();
		for (String line : Files.readAllLines(new File(BOARDS_FILE).toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\|");
			if (fields.length < 3 || line.trim().startsWith("#")) {
				continue;
			}
			Board board = new Board();
			board.id = Long.parseLong(fields[0].trim());
			board.name = fields[1].trim();
			board.permission = Integer.parseInt(fields[2].trim());
			boards.put(board.id, board);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static ForumServer start(int port, File dataDir) {
		try {
			return new ForumServer(port, dataDir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Forum server stand-in on http://127.0.0.1:" + args[0] + "/, files in " + args[1]);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("files/")) {
				serveFile(ex, path.substring("files/".length()));
				return;
			}
			int status = 200;
			Map<String, Object> answer;
			try {
				synchronized (this) {
					answer = route(path, new Request(ex));
				}
				if (answer == null) {
					status = 404;
					answer = error("not_found");
				}
			} catch (Fail f) {
				answer = error(f.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				status = 500;
				answer = error("server_error");
			}
			send(ex, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Map<String, Object> route(String path, Request r) throws IOException {
		switch (path) {
			case "user/login": return login(r);
			case "user/info": {
				User u = listUser(r);
				return obj("rs", 1, "uid", u.id, "nickname", u.nickname, "icon", icon(r, u));
			}
			case "plaza/search": {
				String keyword = r.get("keyword").toLowerCase();
				return gallery(r, newest(topics.values(), t -> t.title.toLowerCase().contains(keyword)));
			}
			case "gallery/getBoardList": return boardList(r);
			case "gallery/getGalleryListByBoard": {
				long boardId = r.num("boardId", 0);
				if (boardId > 0 && !boards.containsKey(boardId)) {
					throw new Fail("no_board");
				}
				return gallery(r, newest(topics.values(), t -> boardId <= 0 || t.boardId == boardId));
			}
			case "gallery/getNewestGalleryList": return gallery(r, newest(topics.values(), t -> true));
			case "gallery/getRecommendGalleryList": {
				List<Topic> list = newest(topics.values(), t -> true);
				list.sort(Comparator.comparingInt(this::score).reversed());
				return gallery(r, list);
			}
			case "gallery/getUserFavorsList": {
				User u = user(r, true);
				return gallery(r, newest(topics.values(), t -> u.favorites.contains(t.id)));
			}
			case "gallery/getUserTopicList": {
				User u = listUser(r);
				return gallery(r, newest(topics.values(), t -> replies.values().stream()
						.anyMatch(p -> p.topicId == t.id && p.userId == u.id)));
			}
			case "gallery/getUserImageList": {
				User u = listUser(r);
				return gallery(r, newest(topics.values(), t -> t.userId == u.id));
			}
			case "gallery/getSingleImageInfo": return singleImageInfo(r);
			case "gallery/getMultiImageInfo": return multiImageInfo(r);
			case "gallery/addDownloadNum":
				topic(r).downloadNum++;
				return obj("rs", 1);
			case "forum/addShareNum":
				topic(r).shareNum++;
				return obj("rs", 1);
			case "gallery/updateImageShareNum":
				image(r).shareNum++;
				return obj("rs", 1);
			case "gallery/updateImageDownloadNum":
				image(r).downloadNum++;
				return obj("rs", 1);
			case "gallery/getUserPostsNoticeList": return noticeList(r);
			case "forum/updateReplyRemindState": {
				User u = user(r, true);
				for (String id : r.get("relpyRemindIds").split(",")) {
					Notice n = notices.get(parseLong(id, 0));
					if (n != null && n.toUserId == u.id) {
						n.isRead = 1;
					}
				}
				return obj("rs", 1);
			}
			case "gallery/getPostsByDesc": return postsByDesc(r);
			case "forum/replyTopic": return replyTopic(r);
			case "forum/addFavoriteTopic":
			case "forum/delFavoriteTopic": {
				User u = user(r, true);
				long topicId = topic(r).id;
				if (path.equals("forum/addFavoriteTopic")) {
					u.favorites.add(topicId);
				} else {
					u.favorites.remove(topicId);
				}
				return obj("rs", 1);
			}
			case "gallery/uploadImg": return uploadImg(r);
			case "gallery/uploadImgInfoForGallery": return publish(r, false);
			case "gallery/uploadImgInfoForInfo": return publish(r, true);
			default: return null;
		}
	}

	private Map<String, Object> login(Request r) {
		String name = r.get("name").trim();
		if (name.isEmpty()) {
			throw new Fail("empty_name");
		}
		User u = users.values().stream().filter(x -> x.name.equals(name)).findFirst().orElse(null);
		if (u == null) {
			u = new User();
			u.id = users.size() + 1;
			u.name = name;
			u.nickname = name;
			u.token = UUID.randomUUID().toString().replace("-", "");
			u.secret = UUID.randomUUID().toString().replace("-", "");
			users.put(u.id, u);
		}
		return obj("rs", 1, "uid", u.id, "token", u.token, "secret", u.secret, "nickname", u.nickname, "icon", icon(r, u));
	}

	private Map<String, Object> boardList(Request r) {
		List<Object> list = new ArrayList<>();
		for (Board b : boards.values()) {
			List<Topic> inBoard = newest(topics.values(), t -> t.boardId == b.id);
			list.add(obj("board_id", b.id, "board_name", b.name, "board_permission", b.permission,
					"pic_path", inBoard.isEmpty() ? "" : inBoard.get(0).images.get(0).path));
		}
		return obj("rs", 1, "img_url", r.prefix, "list", List.of(obj("board_list", list)));
	}

	private Map<String, Object> gallery(Request r, List<Topic> list) {
		return page(r, list, 30, t -> obj("topic_id", t.id, "board_id", t.boardId, "title", t.title,
				"url", t.images.get(0).path, "ratio", t.images.get(0).ratio, "user_nick_name", users.get(t.userId).nickname),
				"baseurl", r.prefix);
	}

	private Map<String, Object> singleImageInfo(Request r) {
		Topic t = topic(r);
		Image cover = t.images.get(0);
		User owner = users.get(t.userId);
		User me = user(r, false);
		t.hits++;
		Map<?, ?> e = cover.exif;
		Map<String, Object> exif = obj("image_exif_id", cover.id, "company_name", text(e.get("company_name")),
				"size", text(e.get("size")), "focal_length", (int) number(e.get("focal_length")),
				"aperture", text(e.get("aperture")), "exposure_time", (int) number(e.get("exposure_time")),
				"is_flash", number(e.get("is_flash")) != 0, "sensitivity", (int) number(e.get("sensitivity")),
				"metering_mode", text(e.get("metering_mode")), "shooting_date", (long) number(e.get("shooting_date")));
		return obj("rs", 1, "topic_id", t.id, "board_id", t.boardId, "title", t.title, "description", t.description,
				"url", r.prefix + cover.path, "pic_path", cover.path, "ratio", cover.ratio, "icon", icon(r, owner),
				"user_id", owner.id, "user_nick_name", owner.nickname, "source_name", owner.nickname,
				"posts_time", t.created, "create_time", t.created, "last_reply_date", t.lastReply,
				"replies", replyCount(t), "hits", t.hits, "favor_num", favorCount(t),
				"is_favors", me != null && me.favorites.contains(t.id) ? 1 : 0,
				"download_num", t.downloadNum, "share_num", t.shareNum, "forum_id", 1, "essence", 0, "hot", 0,
				"top", 0, "poll", 0, "status", 1, "type", 0, "exif", exif, "baseurl", r.prefix,
				"content", List.of(obj("type", 0, "infor", t.description), obj("type", 1, "infor", cover.path)));
	}

	private Map<String, Object> multiImageInfo(Request r) {
		Topic t = topic(r);
		User me = user(r, false);
		List<Object> list = new ArrayList<>();
		for (Image i : t.images) {
			list.add(obj("image_info_id", i.id, "url", i.path, "ratio", i.ratio, "description", i.description,
					"download_num", i.downloadNum, "share_num", i.shareNum, "user_nick_name", users.get(t.userId).nickname));
		}
		return obj("rs", 1, "baseurl", r.prefix, "board_id", t.boardId, "title", t.title, "share_num", t.shareNum,
				"favors_num", favorCount(t), "is_favorites", me != null && me.favorites.contains(t.id),
				"replies", replyCount(t), "list", list);
	}

	private Map<String, Object> noticeList(Request r) {
		User u = user(r, true);
		return page(r, newest(notices.values(), n -> n.toUserId == u.id), 50, n -> {
			Topic t = topics.get(n.reply.topicId);
			return obj("reply_remind_id", n.id, "board_id", t.boardId, "topic_id", t.id, "topic_subject", t.title,
					"reply_posts_id", n.reply.id, "reply_nick_name", users.get(n.reply.userId).nickname,
					"replied_date", n.reply.created, "is_read", n.isRead, "is_reply", n.isReply,
					"quote_content", n.quoteContent, "reply_content", n.reply.content);
		}, "baseurl", r.prefix);
	}

	private Map<String, Object> postsByDesc(Request r) {
		Topic t = topic(r);
		return page(r, newest(replies.values(), p -> p.topicId == t.id), 10, p -> {
			User author = users.get(p.userId);
			return obj("reply_posts_id", p.id, "reply_id", author.id, "reply_name", author.nickname, "icon", author.icon,
					"posts_date", p.created, "reply_content", p.content, "is_quote", p.quoteReplyId > 0,
					"quote_content", p.quoteContent, "quote_user_name", p.quoteUserName, "status", 1);
		}, "img_url", r.prefix, "icon_url", r.prefix);
	}

	private Map<String, Object> replyTopic(Request r) {
		User u = user(r, true);
		Topic t = topic(r);
		String content = r.get("rContent");
		if (content.trim().isEmpty()) {
			throw new Fail("empty_content");
		}
		long toReplyId = r.num("toReplyId", -1);
		Reply quoted = null;
		if (Boolean.parseBoolean(r.get("isQuote")) || r.get("isQuote").equals("1")) {
			quoted = replies.get(toReplyId);
			if (quoted == null || quoted.topicId != t.id) {
				throw new Fail("no_reply");
			}
		}
		Reply p = new Reply();
		p.id = replies.size() + 1;
		p.topicId = t.id;
		p.userId = u.id;
		p.content = content;
		p.created = System.currentTimeMillis();
		if (quoted != null) {
			p.quoteReplyId = quoted.id;
			p.quoteContent = plainText(quoted.content);
			p.quoteUserName = users.get(quoted.userId).nickname;
		}
		replies.put(p.id, p);
		t.lastReply = p.created;
		// the quoted author is told of the quote; the topic's owner of the comment, unless told already
		if (quoted != null && quoted.userId != u.id) {
			notice(quoted.userId, p, p.quoteContent);
		}
		if (t.userId != u.id && (quoted == null || quoted.userId != t.userId)) {
			notice(t.userId, p, "");
		}
		for (Notice n : notices.values()) {
			if (n.toUserId == u.id && n.reply.id == toReplyId) {
				n.isReply = 1;
			}
		}
		return obj("rs", 1, "reply_posts_id", p.id);
	}

	private void notice(long toUserId, Reply reply, String quoteContent) {
		Notice n = new Notice();
		n.id = notices.size() + 1;
		n.toUserId = toUserId;
		n.reply = reply;
		n.quoteContent = quoteContent;
		notices.put(n.id, n);
	}

	/** A picture file; one sent by nobody signed in waits for whoever publishes it, as the app signs in only then. */
	private Map<String, Object> uploadImg(Request r) throws IOException {
		User u = user(r, false);
		if (r.file == null || r.file.length == 0) {
			throw new Fail("no_file");
		}
		int width, height;
		String format;
		try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(r.file))) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				throw new Fail("not_image");
			}
			ImageReader reader = readers.next();
			reader.setInput(in);
			width = reader.getWidth(0);
			height = reader.getHeight(0);
			format = reader.getFormatName().toLowerCase();
			reader.dispose();
		} catch (IOException e) {
			throw new Fail("not_image");
		}
		String savePath = "img/u_" + System.currentTimeMillis() + "_" + (++uploadCount) + "."
				+ (format.equals("jpeg") ? "jpg" : format);
		File file = new File(dataDir, savePath);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), r.file);
		Upload upload = new Upload();
		upload.userId = u == null ? 0 : u.id;
		upload.size = r.file.length;
		upload.ratio = height / (double) width;
		uploads.put(savePath, upload);
		return obj("rs", 1, "save_url", savePath, "file_size", r.file.length, "ratio", upload.ratio);
	}

	/**
	 * uploadImgInfoForGallery and uploadImgInfoForInfo: a new topic in the board whose pictures are the uploads
	 * the content names (type 1), in order, each described by the type-2 entry after it.
	 */
	private Map<String, Object> publish(Request r, boolean forInfo) {
		User u = user(r, true);
		Board board = boards.get(r.num("boardId", 0));
		if (board == null) {
			throw new Fail("no_board");
		}
		if (board.permission != 1) {
			throw new Fail("no_permission");
		}
		String description = "";
		List<Image> pictures = new ArrayList<>();
		for (Map<?, ?> entry : contentArray(r.get("content").isEmpty() ? r.get("infor") : r.get("content"))) {
			Object infor = entry.get("infor");
			int type = (int) number(entry.get("type"));
			if (type == 0) {
				description = text(infor);
			}
			if (type == 1) {
				pictures.add(new Image(text(infor)));
			}
			if (type == 2 && infor instanceof Map && !pictures.isEmpty()) {
				Image picture = pictures.get(pictures.size() - 1);
				picture.description = text(((Map<?, ?>) infor).get("description"));
				if (!text(((Map<?, ?>) infor).get("exif")).isEmpty()) {
					try {
						picture.exif = (Map<?, ?>) Json.parse(text(((Map<?, ?>) infor).get("exif")));
					} catch (RuntimeException e) {
						throw new Fail("bad_content");
					}
				}
			}
		}
		if (forInfo && !r.get("picPath").isEmpty()) {
			pictures = List.of(new Image(r.get("picPath")));
		}
		if (pictures.isEmpty()) {
			throw new Fail("no_upload");
		}
		// each picture is a pending upload of this user's, or of nobody signed in, named once
		Set<String> paths = new HashSet<>();
		for (Image picture : pictures) {
			Upload upload = uploads.get(picture.path);
			if (upload == null || upload.userId != 0 && upload.userId != u.id || !paths.add(picture.path)) {
				throw new Fail("no_upload");
			}
			picture.size = upload.size;
			picture.ratio = upload.ratio;
		}
		if (description.isEmpty()) {
			description = pictures.get(0).description;
		}
		String title = forInfo || r.get("title").isEmpty() ? description : r.get("title");
		Topic t = new Topic();
		t.id = topics.size() + 1;
		t.boardId = board.id;
		t.userId = u.id;
		t.title = title;
		t.description = description.isEmpty() ? title : description;
		t.created = System.currentTimeMillis();
		t.lastReply = t.created;
		for (Image picture : pictures) {
			uploads.remove(picture.path);
			picture.id = images.size() + 1;
			picture.topicId = t.id;
			if (picture.description.isEmpty()) {
				picture.description = t.description;
			}
			images.put(picture.id, picture);
			t.images.add(picture);
		}
		topics.put(t.id, t);
		return obj("rs", 1, "topic_id", t.id);
	}

	private static List<Map<?, ?>> contentArray(String text) {
		List<Map<?, ?>> entries = new ArrayList<>();
		try {
			for (Object o : (List<?>) Json.parse(text)) {
				entries.add((Map<?, ?>) o);
			}
		} catch (RuntimeException e) {
			throw new Fail("bad_content");
		}
		return entries;
	}

	/** The text pieces of a reply's content array, or the content itself when it is no such array. */
	private static String plainText(String content) {
		try {
			StringBuilder sb = new StringBuilder();
			for (Map<?, ?> entry : contentArray(content)) {
				if ((int) number(entry.get("type")) == 0) {
					sb.append(text(entry.get("infor")));
				}
			}
			return sb.toString();
		} catch (Fail e) {
			return content;
		}
	}

	/** The user whose token the request carries; without one, null, or a failure when one is required. */
	private User user(Request r, boolean required) {
		String token = r.get("accessToken");
		for (User u : users.values()) {
			if (!token.isEmpty() && u.token.equals(token)) {
				return u;
			}
		}
		if (required) {
			throw new Fail("login_required");
		}
		return null;
	}

	/** The user named by userId or otherUserId; 0 or none means the signed-in user. */
	private User listUser(Request r) {
		long id = r.num("userId", 0);
		if (id <= 0) {
			id = r.num("otherUserId", 0);
		}
		if (id <= 0) {
			return user(r, true);
		}
		User u = users.get(id);
		if (u == null) {
			throw new Fail("no_user");
		}
		return u;
	}

	private Topic topic(Request r) {
		Topic t = topics.get(r.num("topicId", 0));
		if (t == null) {
			throw new Fail("no_topic");
		}
		return t;
	}

	private Image image(Request r) {
		Topic t = topic(r);
		Image i = images.get(r.num("imageInfoId", 0));
		if (i == null || i.topicId != t.id) {
			throw new Fail("no_image");
		}
		return i;
	}

	private int replyCount(Topic t) {
		return (int) replies.values().stream().filter(p -> p.topicId == t.id).count();
	}

	private int favorCount(Topic t) {
		return (int) users.values().stream().filter(u -> u.favorites.contains(t.id)).count();
	}

	/** Recommend order: favourites, replies, shares and downloads of the topic and its pictures. */
	private int score(Topic t) {
		int score = favorCount(t) + replyCount(t) + t.shareNum + t.downloadNum;
		for (Image i : t.images) {
			score += i.shareNum + i.downloadNum;
		}
		return score;
	}

	private static String icon(Request r, User u) {
		return u.icon.isEmpty() ? "" : r.prefix + u.icon;
	}

	private static <T> List<T> newest(Collection<T> all, Predicate<T> keep) {
		List<T> list = new ArrayList<>();
		for (T item : all) {
			if (keep.test(item)) {
				list.add(item);
			}
		}
		Collections.reverse(list);
		return list;
	}

	/** One page (page from 1, pageSize) of the list, with total_num, has_next_page and the extra keys. */
	private static <T> Map<String, Object> page(Request r, List<T> all, int defaultSize, Function<T, Object> item,
			Object... extra) {
		long size = r.num("pageSize", defaultSize);
		if (size <= 0) {
			size = defaultSize;
		}
		long from = (Math.max(1, r.num("page", 1)) - 1) * size;
		List<Object> list = new ArrayList<>();
		for (long i = from; i < all.size() && i < from + size; i++) {
			list.add(item.apply(all.get((int) i)));
		}
		Map<String, Object> answer = obj("rs", 1, "total_num", all.size(), "has_next_page", from + size < all.size());
		answer.putAll(obj(extra));
		answer.put("list", list);
		return answer;
	}

	private static Map<String, Object> error(String code) {
		return obj("rs", 0, "errcode", code);
	}

	private static String text(Object value) {
		return value == null ? "" : value instanceof Double && (Double) value == Math.rint((Double) value)
				? String.valueOf(((Double) value).longValue()) : value.toString();
	}

	private static double number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(text(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long parseLong(String text, long fallback) {
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private void serveFile(HttpExchange ex, String relative) throws IOException {
		File file = new File(dataDir, relative).getCanonicalFile();
		if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** A request's parameters (query string, form body or multipart fields), its upload and its files/ prefix. */
	private static class Request {
		final Map<String, String> params = new HashMap<>();
		final String prefix;
		byte[] file;

		Request(HttpExchange ex) throws IOException {
			String host = ex.getRequestHeaders().getFirst("Host");
			prefix = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/files/";
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		String get(String key) {
			return params.getOrDefault(key, "");
		}

		long num(String key, long fallback) {
			return parseLong(get(key), fallback);
		}

		private void form(String text) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] separator = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			for (int at = indexOf(body, separator, 0); at >= 0; ) {
				int start = at + separator.length + 2;
				int next = indexOf(body, separator, start);
				int dataStart = indexOf(body, headEnd, start) + headEnd.length;
				if (next < 0 || dataStart < headEnd.length || dataStart > next) {
					break;
				}
				String head = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, dataStart, Math.max(dataStart, next - 2));
				String name = attribute(head, "name");
				if (attribute(head, "filename") != null) {
					if ("file".equals(name)) {
						file = data;
					}
				} else if (name != null) {
					params.put(name, new String(data, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		private static String attribute(String head, String key) {
			Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] data, byte[] part, int from) {
			for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
				int k = 0;
				while (k < part.length && data[i + k] == part[k]) {
					k++;
				}
				if (k == part.length) {
					return i;
				}
			}
			return -1;
		}
	}
}
