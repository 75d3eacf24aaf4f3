/*
 * 接口服务替身的接口处理：代替 App 的 API 服务器，供运行和测试使用。
 * 每个接口按请求的 json_package {"head","body"} 和 Store 里的状态计算回应 {"head","body"}；
 * 字段名即 App 的 model 类的 @JSONField 名。head.return_code "000" 为接口正常，
 * body.error_code "0000" 为成功，"1" 为空列表，"2" 为重复加入/未加入，"1001" 编号不存在，
 * "1002" 内容为空，"1003" 请求有误，"1004" 无权操作，"1005" 积分不足，"1006" 已被占用或已投票。
 */
package stubapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubapi.Store.Grp;
import stubapi.Store.Inf;
import stubapi.Store.Ntc;
import stubapi.Store.Opt;
import stubapi.Store.Usr;

public class Api {
	static final String OK = "0000", EMPTY = "1", DUPLICATE = "2", NO_ID = "1001", NO_TEXT = "1002",
			BAD = "1003", DENIED = "1004", NO_CREDIT = "1005", TAKEN = "1006";
	private static final int NORMAL = 1, VOTE = 2, ASK = 3;
	/** 每个圈子的人数上限 */
	private static final int GROUP_CAP = 200;

	final Store st = new Store();
	private String host;
	private Usr me;

	synchronized JSONObject handle(String path, JSONObject req, Map<String, byte[]> files, String host) {
		this.host = host;
		JSONObject head = new JSONObject().fluentPut("sys_time", Store.now());
		JSONObject out = new JSONObject().fluentPut("head", head);
		JSONObject reqHead = req == null ? null : req.getJSONObject("head");
		me = reqHead == null || reqHead.getString("uid") == null ? null : st.users.get(reqHead.getString("uid"));
		JSONObject body = req == null ? null : call(path, reqHead == null ? new JSONObject() : reqHead,
				req.getJSONObject("body") == null ? new JSONObject() : req.getJSONObject("body"), files);
		if (req == null) {
			head.fluentPut("return_code", "100").put("return_description", "请求格式错误");
		} else if (body == null) {
			head.fluentPut("return_code", "101").put("return_description", "接口不存在");
		} else {
			head.fluentPut("return_code", "000").put("return_description", "成功");
			out.put("body", body);
		}
		return out;
	}

	private JSONObject call(String path, JSONObject head, JSONObject b, Map<String, byte[]> files) {
		switch (path) {
		case "user/create": return userCreate(head, b);
		case "user/show": return userShow(b);
		case "user/update": return userUpdate(b);
		case "user/informList": return informList(b);
		case "user/deleteInform": return deleteInform(b);
		case "user/report": return report(b);
		case "user/dropDown": return dropDown(b);
		case "menu/brand": return ok().fluentPut("brand_detail", brands(st.keyBrands));
		case "user/select_license": return plate(b.getString("license"), 0, "选号成功");
		case "user/update_license": return plate(b.getString("new_license_number"), b.getIntValue("credit"), "车牌修改成功");
		case "user/get_my_credit": return me == null ? noUser() : ok().fluentPut("credit", me.credit);
		case "user/get_plate_pre": return platePre(b);
		case "user/set_keyword": return setKeyword(b);
		case "discovery/show": return discovery();
		case "notice/infomation": return articles("news", b, "information_list");
		case "notice/weekly": return articles("weekly", b, "information_list", "weekly_list");
		case "group/list": return groupList(b);
		case "group/hot_list": return hotGroups(b);
		case "group/search": return groupSearch(b);
		case "group/show": return groupShow(b);
		case "group/create": return groupEdit(b, true);
		case "group/edit": return groupEdit(b, false);
		case "group/join": return groupJoin(b, true);
		case "group/exit": return groupJoin(b, false);
		case "group/manage": return manage(b);
		case "notice/dynamic_list": return dynamicList(b);
		case "notice/create": return noticeCreate(b, NORMAL);
		case "notice/create_ask": return noticeCreate(b, ASK);
		case "notice/create_vote": return noticeCreate(b, VOTE);
		case "notice/show":
		case "notice/show_ask":
		case "notice/show_vote": return noticeShow(b);
		case "notice/commentList": return commentList(b);
		case "notice/comment": return comment(b);
		case "notice/praise": return praise(b);
		case "notice/follow_notice": return follow(b);
		case "notice/vote": return vote(b);
		case "notice/delete": return noticeDelete(b);
		case "notice/hot_ask": return hot(ASK);
		case "notice/hot_vote": return hot(VOTE);
		case "notice/search_notice": return searchNotice(b);
		case "tags/list_notice_by_tag": return byTag(b);
		case "tags/list_all_tags": return allTags();
		case "notice/show_square_banner": return banners();
		case "postImage": return postImage(files);
		case "tools/weather": return cityData(b, "weather", "weather_info", "暂无该城市的天气");
		case "tools/oil": return cityData(b, "oil", "oil_price", "暂无该城市的油价");
		case "tools/authenticate": return authenticate(b);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- 用户

	private JSONObject userCreate(JSONObject head, JSONObject b) {
		JSONObject dev = b.getJSONObject("device_info") == null ? head : b.getJSONObject("device_info");
		String key = dev.getString("imei") == null && dev.getString("imsi") == null ? null
				: dev.getString("imei") + "/" + dev.getString("imsi");
		Usr u = key == null ? null : st.users.get(st.devices.get(key));
		if (u == null) {
			u = st.newUser();
			if (key != null) {
				st.devices.put(key, u.uid);
			}
		}
		return ok().fluentPut("uid", u.uid);
	}

	private JSONObject userShow(JSONObject b) {
		Usr u = b.getString("get_uid") == null ? me : st.users.get(b.getString("get_uid"));
		if (u == null) {
			return noUser();
		}
		JSONArray urls = new JSONArray();
		if (u == me) {
			for (Inf inf : u.informs) {
				Usr from = st.users.get(inf.from);
				if (!inf.read && from != null && urls.size() < 5) {
					urls.add(abs(from.avatar));
				}
			}
		}
		return ok().fluentPut("user_info", user(u)).fluentPut("inform_info", urls);
	}

	private JSONObject userUpdate(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		if (b.getString("username") != null && b.getString("username").trim().isEmpty()) {
			return err(NO_TEXT, "昵称不能为空");
		}
		me.avatar = or(b.getString("avatar_url"), me.avatar);
		me.name = or(b.getString("username"), me.name);
		me.gender = or(b.getString("gender"), me.gender);
		me.location = or(b.getString("user_location"), me.location);
		me.bg = or(b.getString("background_img"), me.bg);
		if (b.getJSONArray("user_cars") != null) {
			me.cars = b.getJSONArray("user_cars").toJavaList(String.class);
		}
		return ok();
	}

	private JSONObject informList(JSONObject b) {
		Usr u = b.getString("get_uid") == null ? me : st.users.get(b.getString("get_uid"));
		if (u == null) {
			return noUser();
		}
		JSONArray list = new JSONArray();
		for (Inf inf : page(u.informs, b)) {
			list.add(new JSONObject().fluentPut("inform_id", inf.id).fluentPut("inform_type", inf.type)
					.fluentPut("inform_" + inf.type, inf.payload));
			if (u == me) {
				inf.read = true;
			}
		}
		return ok().fluentPut("inform_list", list);
	}

	private JSONObject deleteInform(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		List<String> ids = b.getJSONArray("inform_id_list") == null ? new ArrayList<>()
				: b.getJSONArray("inform_id_list").toJavaList(String.class);
		int before = me.informs.size();
		me.informs.removeIf(inf -> ids.contains(inf.id));
		return before == me.informs.size() ? err(NO_ID, "消息不存在") : ok();
	}

	private JSONObject report(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		String uid = b.getString("report_uid"), nid = b.getString("report_nid");
		if (uid == null && nid == null) {
			return err(BAD, "举报对象为空");
		}
		if (uid != null && !st.users.containsKey(uid) || nid != null && !st.notices.containsKey(nid)) {
			return err(NO_ID, "举报对象不存在");
		}
		st.reports.add(me.uid + ">" + (uid != null ? "u" + uid : "n" + nid));
		return ok("举报成功");
	}

	private JSONObject dropDown(JSONObject b) {
		String type = b.getString("menu_type");
		if ("brand".equals(type)) {
			return ok().fluentPut("brand_detail", brands(st.cars));
		}
		if ("model".equals(type)) {
			JSONObject brand = st.brand(b.getString("brand_name"));
			if (brand == null || brand.getJSONArray("models") == null) {
				return err(NO_ID, "品牌不存在");
			}
			JSONArray models = new JSONArray();
			for (Object o : brand.getJSONArray("models")) {
				JSONObject m = (JSONObject) o;
				models.add(((JSONObject) m.clone()).fluentPut("model_logo", abs(m.getString("model_logo"))));
			}
			return ok().fluentPut("model_detail", models);
		}
		return err(BAD, "未知的菜单类型");
	}

	/** 选号(cost为0)和改号: 号码前缀取用户在 get_plate_pre 选的, 否则取关注城市的 */
	private JSONObject plate(String number, int cost, String done) {
		if (me == null) {
			return noUser();
		}
		if (number == null || number.trim().isEmpty()) {
			return err(NO_TEXT, "车牌号不能为空");
		}
		if (cost < 0) {
			return err(BAD, "积分有误");
		}
		JSONObject keyCity = st.city(me.keyCity);
		String pre = me.pickedPre != null ? me.pickedPre
				: me.platePre != null ? me.platePre : keyCity != null ? keyCity.getString("plate_pre") : null;
		if (pre == null) {
			return err(NO_ID, "暂不支持该城市");
		}
		for (Usr u : st.users.values()) {
			if (u != me && pre.equals(u.platePre) && number.equals(u.plateNumber)) {
				return err(TAKEN, "该车牌号已被占用");
			}
		}
		if (me.credit < cost) {
			return err(NO_CREDIT, "积分不足");
		}
		me.credit -= cost;
		me.platePre = pre;
		me.plateNumber = number;
		return ok(done + "：" + pre + number + (cost > 0 ? "，消耗" + cost + "积分" : ""));
	}

	/** city: 城市名, 或车牌选号页选的归属地(省份简称加字母, 如"京A") */
	private JSONObject platePre(JSONObject b) {
		JSONObject city = st.city(b.getString("city"));
		String pre = city != null ? city.getString("plate_pre") : b.getString("city");
		if (pre == null || !pre.matches("\\p{IsHan}[A-Z]")) {
			return err(NO_ID, "暂不支持该城市");
		}
		if (me != null) {
			me.pickedPre = pre;
		}
		return ok().fluentPut("plate_pre", pre);
	}

	private JSONObject setKeyword(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		String city = b.getString("key_city"), brand = b.getString("key_brand");
		if (city == null && brand == null) {
			return err(NO_TEXT, "关键词为空");
		}
		if (brand != null && st.brand(brand) == null) {
			return err(NO_ID, "品牌不存在");
		}
		if (city != null) {
			// 没有数据的城市按用户选的存, 去掉"市"(客户端原样显示)
			JSONObject known = st.city(city);
			me.keyCity = known != null ? Store.cityText(known) : city.trim().replace("市", "");
		}
		me.keyBrand = or(brand, me.keyBrand);
		return ok().fluentPut("gid", keyGroup(me));
	}

	/** 与用户关注的城市和品牌最相关的圈子 */
	private String keyGroup(Usr u) {
		String city = st.cityName(u.keyCity);
		Grp best = null;
		int bestScore = -1;
		for (Grp g : st.groups.values()) {
			int score = (city != null && g.location != null && g.location.contains(city) ? 2 : 0)
					+ (g.cars.contains(u.keyBrand) ? 1 : 0);
			if (score > bestScore || score == bestScore && g.members.size() > best.members.size()) {
				best = g;
				bestScore = score;
			}
		}
		return best == null ? null : best.gid;
	}

	private JSONObject discovery() {
		Usr u = me != null ? me : st.guest();
		List<Grp> hot = new ArrayList<>(st.groups.values());
		hot.sort(Comparator.comparingInt((Grp g) -> -g.members.size()));
		return ok().fluentPut("gid", keyGroup(u)).fluentPut("key_city", u.keyCity)
				.fluentPut("key_brand", brand(st.brand(u.keyBrand)))
				.fluentPut("hot_group_list", groups(hot.subList(0, Math.min(4, hot.size()))))
				.fluentPut("hot_information_list", articleList("news", 0, 3))
				.fluentPut("hot_weekly_list", articleList("weekly", 0, 3));
	}

	private JSONObject articles(String kind, JSONObject b, String... keys) {
		JSONArray list = articleList(kind, b.getIntValue("pageNumber"), size(b));
		JSONObject body = ok();
		for (String key : keys) {
			body.put(key, list);
		}
		return body;
	}

	/** 资讯, 新的在前 */
	private JSONArray articleList(String kind, int page, int size) {
		List<JSONObject> all = new ArrayList<>();
		for (Object o : st.articles) {
			if (kind.equals(((JSONObject) o).getString("kind"))) {
				all.add((JSONObject) o);
			}
		}
		all.sort(Comparator.comparing((JSONObject a) -> a.getString("create_time")).reversed());
		JSONArray list = new JSONArray();
		for (JSONObject a : all.subList((int) Math.min((long) page * size, all.size()), (int) Math.min((page + 1L) * size, all.size()))) {
			list.add(new JSONObject().fluentPut("key", host + "/article/" + a.getString("id"))
					.fluentPut("title", a.getString("title")).fluentPut("image", abs(a.getString("image")))
					.fluentPut("create_time", a.getString("create_time")));
		}
		return list;
	}

	private JSONObject authenticate(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		if (b.isEmpty()) {
			return me.auth == null ? ok() : ok().fluentPut("authenticate_info", me.auth);
		}
		// 再次提交时只发改了的项, 没发的沿用上次的
		JSONObject auth = (me.auth == null ? new JSONObject() : (JSONObject) me.auth.clone()).fluentPutAll(b);
		if (blank(auth.getString("car_number")) || blank(auth.getString("license_img"))) {
			return err(NO_TEXT, "车牌号和行驶证照片不能为空");
		}
		me.auth = auth;
		me.owner = true;
		me.car = or(auth.getString("authenticate_car"), me.car);
		st.inform(me.uid, null, "07", new JSONObject().fluentPut("content", "车主认证已通过：" + auth.getString("car_number")));
		return ok("提交成功");
	}

	private JSONObject cityData(JSONObject b, String field, String key, String missing) {
		JSONObject city = st.city(b.getString("city"));
		return city == null ? err(NO_ID, missing) : ok().fluentPut(key, city.getJSONObject(field));
	}

	private JSONObject postImage(Map<String, byte[]> files) {
		if (files.isEmpty()) {
			return err(BAD, "没有收到图片");
		}
		String name = (++st.imgSeq) + ".jpg";
		st.images.put(name, files.values().iterator().next());
		return ok().fluentPut("url", host + "/img/" + name);
	}

	// ---------------------------------------------------------------- 圈子

	private JSONObject groupList(JSONObject b) {
		String type = or(b.getString("list_type"), "undefined");
		if ("my".equals(type) && me == null) {
			return noUser();
		}
		List<Grp> list = new ArrayList<>();
		String city = me == null ? null : st.cityName(me.keyCity);
		for (Grp g : st.groups.values()) {
			boolean joined = me != null && g.members.contains(me.uid);
			if ("my".equals(type) ? joined
					: "recommend".equals(type) ? !joined
					: "group_banner".equals(type) ? g.img != null
					: "nearby".equals(type) || "city".equals(type) ? city != null && g.location != null && g.location.contains(city)
					: "car".equals(type) ? me != null && g.cars.contains(me.keyBrand) : true) {
				list.add(g);
			}
		}
		if ("recommend".equals(type) || "popularity".equals(type) || "group_banner".equals(type)) {
			list.sort(Comparator.comparingInt((Grp g) -> -g.members.size()));
		} else if ("activity".equals(type)) {
			list.sort(Comparator.comparingInt((Grp g) -> -st.noticeCount(g)));
		} else if ("reinforce".equals(type)) {
			Collections.reverse(list);
		}
		return ok().fluentPut("group_list", groups(page(list, b)));
	}

	private JSONObject hotGroups(JSONObject b) {
		List<Grp> list = new ArrayList<>(st.groups.values());
		list.sort(Comparator.comparingInt((Grp g) -> -g.members.size()).thenComparingInt(g -> -st.noticeCount(g)));
		return ok().fluentPut("group_list", groups(list.subList(0, Math.min(size(b), list.size()))));
	}

	private JSONObject groupSearch(JSONObject b) {
		String key = b.getString("searchValue");
		if (blank(key)) {
			return err(NO_TEXT, "请输入关键词");
		}
		List<Grp> found = new ArrayList<>();
		for (Grp g : st.groups.values()) {
			if (has(g.name, key) || has(g.desc, key) || has(g.location, key) || g.cars.contains(key.trim())) {
				found.add(g);
			}
		}
		JSONArray list = groups(page(found, b));
		return (list.isEmpty() ? err(EMPTY, "没有找到相关圈子") : ok()).fluentPut("group_list", list)
				.fluentPut("total_row", found.size());
	}

	private JSONObject groupShow(JSONObject b) {
		Grp g = st.groups.get(b.getString("gid"));
		return g == null ? noGroup() : ok().fluentPut("group_detail", group(g));
	}

	private JSONObject groupEdit(JSONObject b, boolean create) {
		if (me == null) {
			return noUser();
		}
		Grp g = create ? null : st.groups.get(b.getString("gid"));
		if (!create && g == null) {
			return noGroup();
		}
		if (!create && !me.uid.equals(g.owner)) {
			return err(DENIED, "只有圈主可以修改圈子");
		}
		String name = b.getString("group_name");
		if (create ? blank(name) : name != null && blank(name)) {
			return err(NO_TEXT, "圈子名称不能为空");
		}
		if (create) {
			g = st.newGroup(me);
		}
		g.name = or(name, g.name);
		g.img = or(b.getString("group_img"), g.img);
		g.location = or(b.getString("group_location"), g.location);
		g.desc = or(b.getString("group_description"), g.desc);
		if (b.getJSONArray("group_cars") != null) {
			g.cars = b.getJSONArray("group_cars").toJavaList(String.class);
		}
		return ok().fluentPut("gid", g.gid);
	}

	private JSONObject groupJoin(JSONObject b, boolean join) {
		if (me == null) {
			return noUser();
		}
		Grp g = st.groups.get(b.getString("gid"));
		if (g == null) {
			return noGroup();
		}
		if (join == g.members.contains(me.uid)) {
			return err(DUPLICATE, join ? "已经加入了该圈子" : "没有加入该圈子");
		}
		if (join) {
			g.members.add(me.uid);
			st.inform(g.owner, me, "06", new JSONObject().fluentPut("group_info", group(g)));
		} else {
			g.members.remove(me.uid);
		}
		return ok(join ? "加入成功" : "已退出圈子");
	}

	private JSONObject manage(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		Ntc n = st.notices.get(b.getString("nid"));
		if (n == null || n.type == 0) {
			return noNotice();
		}
		Grp g = n.gid == null ? null : st.groups.get(n.gid);
		if (g == null || !me.uid.equals(g.owner)) {
			return err(DENIED, "只有圈主可以管理帖子");
		}
		switch (or(b.getString("do_type"), "")) {
		case "stick":
			n.stick = !n.stick;
			return ok(n.stick ? "已置顶" : "已取消置顶");
		case "enlighten":
			n.essence = !n.essence;
			return ok(n.essence ? "已加精" : "已取消加精");
		case "delete":
			st.remove(n);
			return ok("已删除");
		default:
			return err(BAD, "未知的操作");
		}
	}

	// ---------------------------------------------------------------- 帖子

	private JSONObject dynamicList(JSONObject b) {
		String type = or(b.getString("list_type"), "undefined"), gid = b.getString("gid");
		if (gid != null && !st.groups.containsKey(gid)) {
			return noGroup();
		}
		if ("my".equals(type) && me == null) {
			return noUser();
		}
		String city = me == null ? null : st.cityName(me.keyCity);
		List<Ntc> list = new ArrayList<>();
		for (Ntc n : st.roots()) {
			boolean in = type.startsWith("uid=") ? n.uid.equals(type.substring(4))
					: "essence".equals(type) ? n.essence
					: "nearby".equals(type) ? city != null && has(n.city, city)
					: "my".equals(type) ? n.uid.equals(me.uid) || joinedAny(n) : true;
			if (in && (gid == null || Store.inGroup(n, gid))) {
				list.add(n);
			}
		}
		JSONObject body = noticePage(list, b.getString("key_nid"), b.getString("direction"), b.getIntValue("num_limit"));
		if (body.getJSONArray("notice_list").isEmpty()) {
			body.putAll(err(EMPTY, "没有更多了"));
		}
		Ntc ask = top(ASK), vote = top(VOTE);
		body.fluentPut("hot_ask", ask == null ? null : Store.excerpt(ask.content))
				.put("hot_vote", vote == null ? null : Store.excerpt(vote.content));
		if (gid == null && ("notice_page".equals(type) || "recommend".equals(type))) {
			body.put("tag_package", tagPackages(list.size()));
		}
		return body;
	}

	private boolean joinedAny(Ntc n) {
		for (Grp g : st.groups.values()) {
			if (g.members.contains(me.uid) && Store.inGroup(n, g.gid)) {
				return true;
			}
		}
		return false;
	}

	/** 按 key_nid 翻页: older 取更早的, newer 取更新的; 没有时为空列表(动态列表另报"1") */
	private JSONObject noticePage(List<Ntc> list, String keyNid, String direction, int limit) {
		int key = num(keyNid);
		JSONArray out = new JSONArray();
		for (Ntc n : list) {
			int id = num(n.nid);
			if (out.size() < (limit > 0 ? limit : 10)
					&& (key < 0 || ("newer".equals(direction) ? id > key : id < key))) {
				out.add(notice(n));
			}
		}
		return ok().fluentPut("notice_list", out);
	}

	/** 广场中插入的标签栏: 第4条起每10条一栏, 各含4个标签 */
	private JSONArray tagPackages(int total) {
		List<String> tags = tagsByUse();
		JSONArray list = new JSONArray();
		for (int pos = 4, i = 0; pos < total && !tags.isEmpty(); pos += 10, i++) {
			JSONArray names = new JSONArray();
			for (int k = 0; k < Math.min(4, tags.size()); k++) {
				names.add(tags.get((i * 4 + k) % tags.size()));
			}
			list.add(new JSONObject().fluentPut("num", String.valueOf(pos)).fluentPut("tag_list", names));
		}
		return list;
	}

	private JSONObject noticeCreate(JSONObject b, int type) {
		if (me == null) {
			return noUser();
		}
		String content = b.getString("content");
		List<String> imgs = list(b, "img_list"), gids = list(b, "gid_list"), opts = new ArrayList<>();
		if (blank(content) && (type != NORMAL || imgs.isEmpty())) {
			return err(NO_TEXT, "内容不能为空");
		}
		for (String o : list(b, "option_content")) {
			if (!blank(o)) {
				opts.add(o.trim());
			}
		}
		if (type == VOTE && opts.size() < 2) {
			return err(BAD, "投票至少需要两个选项");
		}
		String gid = blank(b.getString("gid")) ? null : b.getString("gid");
		for (String g : gid == null ? gids : concat(gids, gid)) {
			if (!st.groups.containsKey(g)) {
				return noGroup();
			}
		}
		Ntc n = st.newNotice(me, type, content);
		n.gid = gid;
		n.gids.addAll(gids);
		n.imgs.addAll(imgs);
		n.city = or(b.getString("location"), n.city);
		for (String t : list(b, "tag_list")) {
			if (!blank(t)) {
				n.tags.add(t.trim());
				if (!st.tags.contains(t.trim())) {
					st.tags.add(t.trim());
				}
			}
		}
		for (String o : opts) {
			Opt opt = new Opt();
			opt.id = String.valueOf(++st.optSeq);
			opt.nid = n.nid;
			opt.text = o;
			n.opts.add(opt);
			st.options.put(opt.id, opt);
		}
		addCredit(me, st.credit.getIntValue("notice"));
		for (String g : gid == null ? gids : concat(gids, gid)) {
			Grp grp = st.groups.get(g);
			for (String uid : grp.members) {
				groupInform(uid, grp);
			}
		}
		return ok("发布成功");
	}

	/** 圈子新帖消息: 同一圈子未读的合并计数 */
	private void groupInform(String uid, Grp g) {
		Usr to = st.users.get(uid);
		if (to == null || to == me) {
			return;
		}
		for (Inf inf : to.informs) {
			if (!inf.read && "05".equals(inf.type) && g.gid.equals(inf.payload.getJSONObject("group_info").getString("gid"))) {
				inf.payload.put("unread_notice_num", inf.payload.getIntValue("unread_notice_num") + 1);
				return;
			}
		}
		st.inform(uid, me, "05", new JSONObject().fluentPut("group_info", group(g)).fluentPut("unread_notice_num", 1));
	}

	private JSONObject noticeShow(JSONObject b) {
		Ntc n = st.notices.get(b.getString("nid"));
		if (n == null || n.type == 0) {
			return noNotice();
		}
		JSONObject d = notice(n).getJSONObject(n.type == VOTE ? "vote_notice" : n.type == ASK ? "ask_notice" : "normal_notice");
		d.put("notice_type", String.valueOf(n.type));
		List<Ntc> cmts = st.children(n.nid), hot = new ArrayList<>(cmts);
		hot.removeIf(c -> c.praise.isEmpty());
		hot.sort(Comparator.comparingInt((Ntc c) -> -c.praise.size()));
		d.put(n.type == ASK ? "hot_answer" : "hot_comment", comments(hot.subList(0, Math.min(3, hot.size()))));
		d.put(n.type == ASK ? "answer_list" : "comment_list", comments(cmts.subList(0, Math.min(10, cmts.size()))));
		return ok().fluentPut("notice_detail", d);
	}

	private JSONObject commentList(JSONObject b) {
		Ntc n = st.notices.get(b.getString("nid"));
		return n == null ? noNotice() : ok().fluentPut("comment_list", comments(page(st.children(n.nid), b)));
	}

	private JSONObject comment(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		Ntc to = st.notices.get(b.getString("nid"));
		if (to == null) {
			return noNotice();
		}
		if (blank(b.getString("content"))) {
			return err(NO_TEXT, "评论内容不能为空");
		}
		Ntc c = st.newNotice(me, 0, b.getString("content").trim());
		c.parent = to.nid;
		addCredit(me, st.credit.getIntValue("comment"));
		Ntc root = st.root(to);
		if (to.type == ASK) {
			JSONObject ans = noticeInfo(root).fluentPut("answer_content", c.content).fluentPut("user_info", user(me));
			st.inform(root.uid, me, "15", ans);
			for (String uid : root.follow) {
				st.inform(uid, me, "16", ans);
			}
		} else {
			st.inform(to.uid, me, to.type == 0 ? "02" : "01", noticeInfo(root).fluentPut("user_info", user(me))
					.fluentPut("comment_content", c.content).fluentPut("comment_nid", to.type == 0 ? to.nid : c.nid));
		}
		return ok("评论成功");
	}

	private JSONObject praise(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		Ntc n = st.notices.get(b.getString("nid"));
		if (n == null) {
			return noNotice();
		}
		boolean on = !n.praise.remove(me.uid);
		if (on) {
			n.praise.add(me.uid);
			st.inform(n.uid, me, n.type == 0 ? "04" : "03", noticeInfo(st.root(n)).fluentPut("user_info", user(me))
					.fluentPut("comment_nid", n.type == 0 ? n.nid : null));
		}
		return ok().fluentPut("is_invoke", on ? "1" : "0").fluentPut("counter_praise", n.praise.size());
	}

	private JSONObject follow(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		Ntc n = st.notices.get(b.getString("nid"));
		if (n == null || n.type != ASK) {
			return err(NO_ID, "问题不存在");
		}
		boolean on = !n.follow.remove(me.uid);
		if (on) {
			n.follow.add(me.uid);
			st.inform(n.uid, me, "13", noticeInfo(n).fluentPut("follow_num", n.follow.size()));
		}
		return ok().fluentPut("is_invoke", on ? "1" : "0").fluentPut("counter_follow", n.follow.size());
	}

	private JSONObject vote(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		Opt opt = st.options.get(b.getString("option_id"));
		if (opt == null) {
			return err(NO_ID, "选项不存在");
		}
		Ntc n = st.notices.get(opt.nid);
		if (n.votes.containsKey(me.uid)) {
			return err(TAKEN, "已经投过票了");
		}
		n.votes.put(me.uid, opt.id);
		opt.count++;
		st.inform(n.uid, me, "14", noticeInfo(n).fluentPut("vote_num", n.votes.size()));
		return ok().fluentPut("my_option_id", opt.id).fluentPut("option_list", options(n));
	}

	private JSONObject noticeDelete(JSONObject b) {
		if (me == null) {
			return noUser();
		}
		Ntc n = st.notices.get(b.getString("nid"));
		if (n == null) {
			return noNotice();
		}
		Grp g = n.gid == null ? null : st.groups.get(n.gid);
		if (!me.uid.equals(n.uid) && (g == null || !me.uid.equals(g.owner))) {
			return err(DENIED, "只能删除自己的帖子");
		}
		st.remove(n);
		return ok("删除成功");
	}

	private Ntc top(int type) {
		Ntc best = null;
		for (Ntc n : st.roots()) {
			if (n.type == type && (best == null || weight(n) > weight(best))) {
				best = n;
			}
		}
		return best;
	}

	private static int weight(Ntc n) {
		return n.type == ASK ? n.follow.size() : n.votes.size();
	}

	private JSONObject hot(int type) {
		List<Ntc> list = new ArrayList<>();
		for (Ntc n : st.roots()) {
			if (n.type == type) {
				list.add(n);
			}
		}
		list.sort(Comparator.comparingInt((Ntc n) -> -weight(n)));
		return noticePage(list, null, null, 20);
	}

	private JSONObject searchNotice(JSONObject b) {
		String city = b.getString("key_city"), brand = b.getString("key_brand");
		if (blank(city) && blank(brand)) {
			return err(NO_TEXT, "请选择城市或品牌");
		}
		JSONObject c = blank(city) ? null : st.city(city);
		List<Ntc> list = new ArrayList<>();
		for (Ntc n : st.roots()) {
			if ((blank(city) || has(n.city, c != null ? c.getString("city") : city))
					&& (blank(brand) || brand.equals(st.users.get(n.uid).keyBrand))) {
				list.add(n);
			}
		}
		return noticePage(list, b.getString("key_nid"), b.getString("direction"), b.getIntValue("num_limit"));
	}

	private JSONObject byTag(JSONObject b) {
		String tag = b.getString("tag_name");
		if (blank(tag)) {
			return err(NO_TEXT, "标签不能为空");
		}
		List<Ntc> list = new ArrayList<>();
		for (Ntc n : st.roots()) {
			if (n.tags.contains(tag.trim())) {
				list.add(n);
			}
		}
		return noticePage(list, b.getString("key_nid"), or(b.getString("direction"), "older"), b.getIntValue("num_limit"));
	}

	private List<String> tagsByUse() {
		List<String> tags = new ArrayList<>(st.tags);
		tags.sort(Comparator.comparingInt((String t) -> -tagUsers(t).size()));
		return tags;
	}

	private List<Usr> tagUsers(String tag) {
		List<Usr> users = new ArrayList<>();
		for (Ntc n : st.roots()) {
			Usr u = st.users.get(n.uid);
			if (n.tags.contains(tag) && !users.contains(u)) {
				users.add(u);
			}
		}
		return users;
	}

	private JSONObject allTags() {
		JSONArray list = new JSONArray();
		for (String t : tagsByUse()) {
			JSONArray refs = new JSONArray();
			List<Usr> users = tagUsers(t);
			for (Usr u : users.subList(0, Math.min(5, users.size()))) {
				refs.add(user(u));
			}
			list.add(new JSONObject().fluentPut("tag_id", String.valueOf(st.tags.indexOf(t) + 1))
					.fluentPut("tag_name", t).fluentPut("tag_user_ref_num", users.size()).fluentPut("tag_user_ref_list", refs));
		}
		return ok().fluentPut("tag_list", list);
	}

	private JSONObject banners() {
		JSONArray list = new JSONArray();
		for (int i = 0; i < st.banners.size(); i++) {
			JSONObject d = st.banners.getJSONObject(i);
			list.add(((JSONObject) d.clone()).fluentPut("square_banner_id", String.valueOf(i + 1))
					.fluentPut("banner_img", abs(d.getString("banner_img"))).fluentPut("link_url", abs(d.getString("link_url"))));
		}
		return ok().fluentPut("bannar_list", list);
	}

	// ---------------------------------------------------------------- 回应中的对象

	private JSONObject user(Usr u) {
		JSONObject brand = st.brand(u.cars.isEmpty() ? u.keyBrand : u.cars.get(0));
		return new JSONObject().fluentPut("uid", u.uid).fluentPut("username", u.name).fluentPut("avatar_url", abs(u.avatar))
				.fluentPut("background_img", abs(u.bg)).fluentPut("user_location", u.location).fluentPut("user_age", u.age)
				.fluentPut("gender", u.gender).fluentPut("level", st.level(u.credit)).fluentPut("authenticate_car", u.car)
				.fluentPut("brand_logo", brand == null ? null : abs(brand.getString("brand_logo")))
				.fluentPut("is_car_owner", u.owner).fluentPut("plate_pre", u.platePre).fluentPut("plate_number", u.plateNumber)
				.fluentPut("bg_color", "#1D4FB0").fluentPut("txt_color", "#FFFFFF")
				.fluentPut("is_group_manager", st.groups.values().stream().anyMatch(g -> g.owner.equals(u.uid)));
	}

	private JSONObject group(Grp g) {
		JSONArray avatars = new JSONArray();
		for (String uid : g.members) {
			if (st.users.get(uid).avatar != null && avatars.size() < 5) {
				avatars.add(abs(st.users.get(uid).avatar));
			}
		}
		JSONObject brand = g.cars.isEmpty() ? null : st.brand(g.cars.get(0));
		return new JSONObject().fluentPut("gid", g.gid).fluentPut("group_name", g.name).fluentPut("group_img", abs(g.img))
				.fluentPut("group_location", g.location).fluentPut("group_description", g.desc)
				.fluentPut("group_member_num", g.members.size()).fluentPut("group_notice_num", st.noticeCount(g))
				.fluentPut("group_cars", g.cars).fluentPut("hot_avatar_url_list", avatars)
				.fluentPut("series_logo", brand == null ? null : abs(brand.getString("brand_logo")))
				.fluentPut("is_join", me != null && g.members.contains(me.uid))
				.fluentPut("groupNick", st.users.get(g.owner).name).fluentPut("manager_uid", g.owner)
				.fluentPut("manager_name", st.users.get(g.owner).name)
				.fluentPut("group_member_num_lack", Math.max(0, GROUP_CAP - g.members.size()));
	}

	private JSONArray groups(List<Grp> list) {
		JSONArray out = new JSONArray();
		for (Grp g : list) {
			out.add(group(g));
		}
		return out;
	}

	private JSONObject base(Ntc n) {
		boolean commented = false;
		List<Ntc> cmts = st.children(n.nid);
		for (Ntc c : cmts) {
			commented |= me != null && c.uid.equals(me.uid);
		}
		JSONArray imgs = new JSONArray();
		for (String i : n.imgs) {
			imgs.add(abs(i));
		}
		Usr u = st.users.get(n.uid);
		Grp g = n.gid == null ? null : st.groups.get(n.gid);
		return new JSONObject().fluentPut("nid", n.nid).fluentPut("content", n.content).fluentPut("counter_comment", cmts.size())
				.fluentPut("counter_praise", n.praise.size()).fluentPut("img_list", imgs).fluentPut("tag_list", n.tags)
				.fluentPut("create_time", n.time).fluentPut("user_info", user(u)).fluentPut("group_info", g == null ? null : group(g))
				.fluentPut("notice_link", host + "/share/" + n.nid).fluentPut("key_city", n.city)
				.fluentPut("key_brand", brand(st.brand(u.keyBrand))).fluentPut("is_commented", commented);
	}

	/** 列表中的帖子: notice_type 和对应类型的内容 */
	private JSONObject notice(Ntc n) {
		JSONObject o = base(n);
		if (n.type == NORMAL) {
			o.fluentPut("is_enlighten", n.essence).put("is_stick", n.stick);
		} else if (n.type == VOTE) {
			JSONArray gs = new JSONArray();
			for (String gid : n.gids) {
				gs.add(group(st.groups.get(gid)));
			}
			o.fluentPut("max_vote_num", 1).fluentPut("option_list", options(n)).fluentPut("group_info_list", gs)
					.put("my_option_id", me == null ? null : n.votes.get(me.uid));
		} else {
			List<Ntc> hot = st.children(n.nid);
			hot.sort(Comparator.comparingInt((Ntc c) -> -c.praise.size()));
			o.put("hot_answer", comments(hot.subList(0, Math.min(2, hot.size()))));
		}
		return new JSONObject().fluentPut("notice_type", n.type)
				.fluentPut(n.type == NORMAL ? "normal_notice" : n.type == VOTE ? "vote_notice" : "ask_notice", o);
	}

	private JSONArray comments(List<Ntc> list) {
		JSONArray out = new JSONArray();
		for (Ntc c : list) {
			out.add(base(c));
		}
		return out;
	}

	private JSONArray options(Ntc n) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < n.opts.size(); i++) {
			Opt o = n.opts.get(i);
			out.add(new JSONObject().fluentPut("nid", n.nid).fluentPut("option_id", o.id).fluentPut("option_content", o.text)
					.fluentPut("vote_percent", n.votes.isEmpty() ? 0 : Math.round(o.count * 100f / n.votes.size()))
					.fluentPut("option_color", Store.COLORS[i % Store.COLORS.length]));
		}
		return out;
	}

	/** 消息中的帖子信息 */
	private JSONObject noticeInfo(Ntc n) {
		return new JSONObject().fluentPut("nid", n.nid).fluentPut("notice_type", String.valueOf(n.type))
				.fluentPut("create_time", Store.now()).fluentPut("notice_content", n.content)
				.fluentPut("notice_title", Store.excerpt(n.content))
				.fluentPut("notice_image", n.imgs.isEmpty() ? null : abs(n.imgs.get(0)));
	}

	private JSONObject brand(JSONObject d) {
		return d == null ? null : new JSONObject().fluentPut("brand_name", d.getString("brand_name"))
				.fluentPut("first_letter", d.getString("first_letter")).fluentPut("brand_logo", abs(d.getString("brand_logo")));
	}

	private JSONArray brands(JSONArray data) {
		JSONArray out = new JSONArray();
		for (Object o : data) {
			out.add(brand((JSONObject) o));
		}
		return out;
	}

	private void addCredit(Usr u, int n) {
		int old = st.level(u.credit);
		u.credit += n;
		if (st.level(u.credit) > old) {
			st.inform(u.uid, null, "08", new JSONObject().fluentPut("content", "恭喜你升到了" + st.level(u.credit) + "级"));
		}
	}

	// ---------------------------------------------------------------- GET: 图片和网页

	/** 返回 {Content-Type, 内容}, 没有时为 null */
	synchronized Object[] file(String path, String host) {
		// 应用按 ImageUrlWraper 在扩展名前加尺寸 (_size_w180h180), 给同一张原图
		String img = path.replaceFirst("_size_w\\d+h\\d+(\\.[^./]*)$", "$1");
		if (img.startsWith("/img/") && st.images.containsKey(img.substring(5))) {
			return new Object[] {"image/jpeg", st.images.get(img.substring(5))};
		}
		if (path.startsWith("/res/") && path.endsWith(".png")) {
			return new Object[] {"image/png", png(path)};
		}
		if (path.startsWith("/article/")) {
			for (Object o : st.articles) {
				JSONObject a = (JSONObject) o;
				if (a.getString("id").equals(path.substring(9))) {
					return html(a.getString("title"), a.getString("text"));
				}
			}
		}
		Ntc n = path.startsWith("/share/") ? st.notices.get(path.substring(7)) : null;
		if (n != null) {
			return html(st.users.get(n.uid).name, n.content);
		}
		return null;
	}

	private static Object[] html(String title, String text) {
		String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>";
		return new Object[] {"text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8)};
	}

	/** 数据文件里的图片: 按名字取色的纯色方块 */
	private static byte[] png(String name) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
		for (int y = 0; y < 96; y++) {
			for (int x = 0; x < 96; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bos);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}

	// ---------------------------------------------------------------- 小工具

	private static JSONObject ok() {
		return ok("成功");
	}

	private static JSONObject ok(String desc) {
		return err(OK, desc);
	}

	private static JSONObject err(String code, String desc) {
		return new JSONObject().fluentPut("error_code", code).fluentPut("error_description", desc);
	}

	private static JSONObject noUser() {
		return err(NO_ID, "用户不存在");
	}

	private static JSONObject noGroup() {
		return err(NO_ID, "圈子不存在");
	}

	private static JSONObject noNotice() {
		return err(NO_ID, "帖子不存在");
	}

	private String abs(String url) {
		return url != null && url.startsWith("/") ? host + url : url;
	}

	private static String or(String value, String other) {
		return value != null ? value : other;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean has(String s, String part) {
		return s != null && s.contains(part.trim());
	}

	private static int num(String id) {
		try {
			return id == null ? -1 : Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static int size(JSONObject b) {
		return b.getIntValue("numberPerPage") > 0 ? b.getIntValue("numberPerPage") : 20;
	}

	/** pageNumber 从0开始 */
	private static <T> List<T> page(List<T> list, JSONObject b) {
		long size = size(b), from = Math.max(0, b.getIntValue("pageNumber")) * size;
		return list.subList((int) Math.min(from, list.size()), (int) Math.min(from + size, list.size()));
	}

	private static List<String> list(JSONObject b, String key) {
		return b.getJSONArray(key) == null ? new ArrayList<>() : b.getJSONArray(key).toJavaList(String.class);
	}

	private static List<String> concat(List<String> list, String one) {
		List<String> all = new ArrayList<>(list);
		if (!all.contains(one)) {
			all.add(one);
		}
		return all;
	}

}
