/*
 * 接口服务替身的状态：代替 App 的 API 服务器，供运行和测试使用。
 * 保存在内存里的用户、圈子、帖子（普通、问答、投票）与评论、投票选项、消息和上传的图片，
 * 以及 data/*.json 里服务器自带的数据（车型、城市、横幅、资讯、积分规则、标签、初始圈子）。
 * 编号：用户 uid 从 10001 起（10000 为官方号），圈子 gid 从 101 起，帖子和评论共用 nid 从 1001 起，
 * 投票选项从 5001 起，消息 inform_id 从 1 起，图片 /img/1.jpg 起。
 */
package stubapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the stub server's in-memory state (users, groups, posts and comments, vote options,
 * informs and uploaded images) plus fixed data parsed from classpath JSON files under
 * /stubapi/data/. The constructor loads the tags, then creates the official user and one group
 * owned by it for each entry in groups.json; because uidSeq is post-incremented from 10000, that
 * official user gets uid 10000. Posts and comments share the notices map and the nid sequence.
 * Comments have type 0 and a parent, so root walks up the parents to a post, and remove deletes a
 * notice's comments recursively before the notice itself. New informs are added at the front, so
 * the newest comes first.
 */
class Store {
	static final String[] COLORS = {"#F5A623", "#4A90E2", "#7ED321", "#D0021B", "#9013FE"};

	static class Usr {
		String uid, name, avatar, bg, location, age, gender = "男", car, platePre, plateNumber, pickedPre;
		String keyCity, keyBrand;
		List<String> cars = new ArrayList<>();
		boolean owner;
		int credit;
		JSONObject auth;
		List<Inf> informs = new ArrayList<>();
	}

	static class Grp {
		String gid, name, img, location, desc, owner;
		List<String> cars = new ArrayList<>();
		Set<String> members = new LinkedHashSet<>();
	}

	/** 帖子(type 1普通 2投票 3问答)和评论(type 0, parent为所评的帖子或评论) */
	static class Ntc {
		String nid, uid, content, city, gid, parent, time;
		int type;
		List<String> imgs = new ArrayList<>(), tags = new ArrayList<>(), gids = new ArrayList<>();
		Set<String> praise = new LinkedHashSet<>(), follow = new LinkedHashSet<>();
		List<Opt> opts = new ArrayList<>();
		Map<String, String> votes = new LinkedHashMap<>(); // uid -> option_id
		boolean stick, essence;
	}

	static class Opt {
		String id, nid, text;
		int count;
	}

	static class Inf {
		String id, type, from;
		JSONObject payload;
		boolean read;
	}

	final JSONArray cars = (JSONArray) load("cars"), keyBrands = (JSONArray) load("keybrands"),
			cities = (JSONArray) load("cities"), banners = (JSONArray) load("banners"),
			articles = (JSONArray) load("articles");
	final JSONObject credit = (JSONObject) load("credit");

	final Map<String, Usr> users = new LinkedHashMap<>();
	final Map<String, String> devices = new HashMap<>();
	final Map<String, Grp> groups = new LinkedHashMap<>();
	final Map<String, Ntc> notices = new LinkedHashMap<>();
	final Map<String, Opt> options = new HashMap<>();
	final Map<String, byte[]> images = new HashMap<>();
	final List<String> tags = new ArrayList<>();
	final List<String> reports = new ArrayList<>();
	int uidSeq = 10000, gidSeq = 100, nidSeq = 1000, optSeq = 5000, informSeq = 0, imgSeq = 0;

	Store() {
		for (Object t : (JSONArray) load("tags")) {
			tags.add((String) t);
		}
		Usr official = newUser();
		official.name = "车友会官方";
		for (Object o : (JSONArray) load("groups")) {
			JSONObject g = (JSONObject) o;
			Grp grp = newGroup(official);
			grp.name = g.getString("group_name");
			grp.location = g.getString("group_location");
			grp.desc = g.getString("group_description");
			grp.img = g.getString("group_img");
			grp.cars.addAll(g.getJSONArray("group_cars").toJavaList(String.class));
		}
	}

	static Object load(String name) {
		try (InputStream is = Store.class.getResourceAsStream("/stubapi/data/" + name + ".json")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			return JSON.parse(new String(bos.toByteArray(), StandardCharsets.UTF_8));
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("data file missing: " + name, e);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	Usr newUser() {
		Usr u = guest();
		u.uid = String.valueOf(uidSeq++);
		u.name = "车友" + u.uid;
		users.put(u.uid, u);
		return u;
	}

	/** 未注册的访客: 只带默认的关注城市和品牌 */
	Usr guest() {
		Usr u = new Usr();
		u.credit = credit.getIntValue("start");
		u.keyCity = cityText(cities.getJSONObject(0));
		u.keyBrand = keyBrands.getJSONObject(0).getString("brand_name");
		return u;
	}

	Grp newGroup(Usr owner) {
		Grp g = new Grp();
		g.gid = String.valueOf(++gidSeq);
		g.owner = owner.uid;
		g.members.add(owner.uid);
		groups.put(g.gid, g);
		return g;
	}

	Ntc newNotice(Usr u, int type, String content) {
		Ntc n = new Ntc();
		n.nid = String.valueOf(++nidSeq);
		n.uid = u.uid;
		n.type = type;
		n.content = content;
		n.time = now();
		n.city = u.keyCity;
		notices.put(n.nid, n);
		return n;
	}

	/** 城市数据: 发来的城市名(杭州、杭州市、浙江 杭州市)中含有的那个城市 */
	JSONObject city(String sent) {
		if (sent != null) {
			for (Object o : cities) {
				if (sent.contains(((JSONObject) o).getString("city"))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	/** 关注城市的城市名: 有数据的取数据里的名字, 其他的原样 */
	String cityName(String keyCity) {
		JSONObject city = city(keyCity);
		return city != null ? city.getString("city") : keyCity;
	}

	/** 客户端读取的城市格式: "省 市市" */
	static String cityText(JSONObject city) {
		return city.getString("province") + " " + city.getString("city") + "市";
	}

	JSONObject brand(String name) {
		for (JSONArray list : new JSONArray[] {cars, keyBrands}) {
			for (Object o : list) {
				if (((JSONObject) o).getString("brand_name").equals(name)) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	int level(int credit) {
		int level = 0;
		for (Object t : this.credit.getJSONArray("levels")) {
			if (credit >= (Integer) t) {
				level++;
			}
		}
		return level;
	}

	/** 帖子或评论下的直接评论, 新的在前 */
	List<Ntc> children(String nid) {
		List<Ntc> list = new ArrayList<>();
		for (Ntc n : notices.values()) {
			if (nid.equals(n.parent)) {
				list.add(0, n);
			}
		}
		return list;
	}

	/** 帖子(不含评论), 新的在前 */
	List<Ntc> roots() {
		List<Ntc> list = new ArrayList<>();
		for (Ntc n : notices.values()) {
			if (n.type > 0) {
				list.add(0, n);
			}
		}
		return list;
	}

	Ntc root(Ntc n) {
		while (n != null && n.type == 0) {
			n = notices.get(n.parent);
		}
		return n;
	}

	int noticeCount(Grp g) {
		int count = 0;
		for (Ntc n : roots()) {
			if (inGroup(n, g.gid)) {
				count++;
			}
		}
		return count;
	}

	static boolean inGroup(Ntc n, String gid) {
		return gid.equals(n.gid) || n.gids.contains(gid);
	}

	void remove(Ntc n) {
		for (Ntc c : children(n.nid)) {
			remove(c);
		}
		for (Opt o : n.opts) {
			options.remove(o.id);
		}
		notices.remove(n.nid);
	}

	void inform(String toUid, Usr from, String type, JSONObject payload) {
		Usr to = users.get(toUid);
		if (to == null || from != null && to == from) {
			return;
		}
		Inf inf = new Inf();
		inf.id = String.valueOf(++informSeq);
		inf.type = type;
		inf.from = from == null ? null : from.uid;
		inf.payload = payload;
		to.informs.add(0, inf);
	}

	static String excerpt(String s) {
		return s == null || s.length() <= 20 ? s : s.substring(0, 20) + "…";
	}

}
