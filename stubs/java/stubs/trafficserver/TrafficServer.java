/*
 * 替代品: 舟山交通服务器 (代码里写死的 203.0.113.10 / 203.0.113.11 / traffic.example /
 * 192.168.20.101:8080 上的那台服务器). 用 JDK 的 com.sun.net.httpserver 在 127.0.0.1 上提供
 * 应用调用的各个接口, 数据来自 classpath 的 trafficserver/*.tsv (首行为字段名, 制表符分隔).
 * 启动: java stubs.trafficserver.TrafficServer [端口, 默认 8080]
 */
package stubs.trafficserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class TrafficServer {

	private static final List<Map<String, String>> ADVICE = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<Map<String, String>> REPORTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final Map<String, List<Map<String, String>>> DATA = new HashMap<String, List<Map<String, String>>>();
	// 路况: 1 畅通 绿, 2 缓行 黄, 3 拥堵 红; 通告图片按类别着色
	private static final Color[] STATE = { Color.GRAY, new Color(0x00B050), new Color(0xFFC000), new Color(0xE00000) };
	private static final int[] PICTURE = { 0x3366CC, 0xCC6633, 0x339966, 0x996699, 0x999933 };
	private static final Charset GBK = Charset.forName("GBK");

	public static void main(String[] args) throws InterruptedException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
		Thread.currentThread().join(); // 一直运行
	}

	/** 在 127.0.0.1 上启动 (port 0 为任一空闲端口), 返回 "http://127.0.0.1:端口"; 线程都是守护线程. */
	public static String start(int port) {
		System.setProperty("java.awt.headless", "true");
		try {
			final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", TrafficServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			// 在守护线程里启动, 派发线程随之也是守护线程
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			return "http://127.0.0.1:" + server.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 已收下的意见建议 (yj, lxfs) */
	public static List<Map<String, String>> advice() {
		synchronized (ADVICE) {
			return new ArrayList<Map<String, String>>(ADVICE);
		}
	}

	/** 已收下的路况上报 (yd, lk, xq, sjh, jqm, jd, wd) */
	public static List<Map<String, String>> reports() {
		synchronized (REPORTS) {
			return new ArrayList<Map<String, String>>(REPORTS);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		try {
			if (path.equals("/getStatusSslkImage.action")) {
				type = "image/png";
				body = trafficImage(q);
			} else if (path.startsWith("/upload/")) {
				type = "image/png";
				body = picture(path);
			} else {
				String json = answer(path, q);
				body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
			}
			if (body == null) {
				code = 404;
			}
		} catch (RuntimeException e) {
			code = 400;
			body = null;
		}
		if (body == null) {
			body = new byte[0];
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	private static String answer(String path, Map<String, String> q) {
		switch (path) {
		case "/ajaxFzjcAppJk_queryTraInfo.action":
			if ("1".equals(q.get("type"))) {
				return json(obj("result", true, "dmList", rows("categories")));
			}
			return page(where(rows("notices"), "LX", q.get("type"), true), q, "poList");
		case "/ajaxFzjcAppJk_getBmdhList.action":
			return page(rows("phones"), q, "bmdhlist");
		case "/ajaxFzjcAppJk_addYjjy.action":
		case "/Kljtxxfww_ZS_1_0_v/ajaxFzjcAppJk_addYjjy.action":
			return store(ADVICE, q, "yj,lxfs", "yj,lxfs");
		case "/ajaxFzjcAppJk_addLksb.action":
			return store(REPORTS, q, "yd,lk,xq,sjh,jqm,jd,wd", "yd,lk,xq,jd,wd");
		case "/ajaxFzjcAppJk_queryLkxx.action":
			if (!"sslk".equals(q.get("type"))) {
				return json(obj("result", false, "poList", new ArrayList<Object>()));
			}
			return page(rows("lkxx"), q, "poList");
		case "/ajaxFzjcAppJk_queryCommBikeInfo.action":
			return json(obj("result", true, "poList", rows("bikes")));
		case "/ajaxFzjcAppJk_queryParkInfo.action":
			return page(where(rows("parks"), "mc", q.get("mc"), false), q, "poList");
		case "/ajaxFzjcAppJk_queryParkNum.action": {
			List<Map<String, String>> parks = where(rows("parks"), "mc", q.get("mc"), false);
			boolean found = !isEmpty(q.get("mc")) && !parks.isEmpty();
			return json(obj("result", found, "poList", found ? parks.subList(0, 1) : new ArrayList<Object>()));
		}
		case "/ajaxFzjcAppJk_queryJyzxx.action":
			return page(where(rows("gas"), "SBMC", q.get("mc"), false), q, "poList");
		case "/ajaxFzjcAppJk_queryKyxx.action":
			return json(obj("result", true, "poList", rows("kyxx")));
		case "/queryRoutingInfo.action":
			return route(q);
		case "/ajaxGjcx_queryDetailBuslineInfo.action": {
			// 先找同名线路, 没有再找名称含所输内容的第一条
			String name = q.get("linename");
			List<Map<String, String>> stations = isEmpty(name) ? new ArrayList<Map<String, String>>() : where(rows("busstations"), "LINENAME", name, true);
			if (stations.isEmpty() && !isEmpty(name)) {
				List<Map<String, String>> like = where(rows("busstations"), "LINENAME", name, false);
				if (!like.isEmpty()) {
					stations = where(rows("busstations"), "LINENAME", like.get(0).get("LINENAME"), true);
				}
			}
			return json(obj("result", !stations.isEmpty(), "poList", stations));
		}
		case "/ajaxGjcx_queryBuslineByStation.action": {
			String name = q.get("stationname");
			Set<String> names = new LinkedHashSet<String>();
			if (!isEmpty(name)) {
				for (Map<String, String> r : where(rows("busstations"), "STATIONNAME", name, false)) {
					names.add(r.get("LINENAME"));
				}
			}
			List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
			for (String n : names) {
				lines.add(obj("LINENAME", n));
			}
			return json(obj("result", !lines.isEmpty(), "poList", lines));
		}
		default:
			return null;
		}
	}

	/** 按 pageSize/selectPage 分页; 超出末页时回末页页码和空列表, 列表界面据此提示没有数据了 */
	private static String page(List<Map<String, String>> all, Map<String, String> q, String key) {
		int size = number(q.get("pageSize"), 20);
		int page = number(q.get("selectPage"), 1);
		int last = Math.max(1, (all.size() + size - 1) / size);
		List<Map<String, String>> part = page > last ? new ArrayList<Map<String, String>>()
				: all.subList((page - 1) * size, Math.min(page * size, all.size()));
		return json(obj("result", true, "selectPage", String.valueOf(Math.min(page, last)), key, part));
	}

	private static String store(List<Map<String, String>> to, Map<String, String> q, String keys, String required) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys.split(",")) {
			m.put(k, q.containsKey(k) ? q.get(k) : "");
		}
		for (String k : required.split(",")) {
			if (m.get(k).trim().isEmpty()) {
				return json(obj("result", false));
			}
		}
		to.add(m);
		return json(obj("result", true));
	}

	/** 从起点先东西向再南北向走到终点 (L 形), 长度按经纬度算, 车速按 30 公里/小时 */
	private static String route(Map<String, String> q) {
		double bx, by, ex, ey;
		try {
			bx = Double.parseDouble(q.get("begx"));
			by = Double.parseDouble(q.get("begy"));
			ex = Double.parseDouble(q.get("endx"));
			ey = Double.parseDouble(q.get("endy"));
		} catch (RuntimeException e) {
			return json(obj("result", false, "list", new ArrayList<Object>()));
		}
		double[][] p = { { bx, by }, { ex, by }, { ex, ey } };
		List<Map<String, Object>> legs = new ArrayList<Map<String, Object>>();
		double sum = 0;
		for (int i = 0; i < 2; i++) {
			double len = i == 0 ? (ex - bx) * 111320 * Math.cos(Math.toRadians(by)) : (ey - by) * 110574;
			String dir = i == 0 ? (len > 0 ? "东" : "西") : (len > 0 ? "北" : "南");
			len = Math.abs(len);
			if (len < 1) {
				continue;
			}
			String turn = legs.isEmpty() ? "直行" : ((ex > bx) == (ey > by) ? "左转" : "右转");
			sum += len;
			legs.add(obj("Name", "向" + dir + "行驶", "Turn", turn,
					"Length", String.valueOf(Math.round(len)), "LengthText", meters(len),
					"SumLength", String.valueOf(Math.round(sum)), "SumLengthText", meters(sum),
					"Time", String.valueOf(Math.round(len / 8.33)), "TimeText", minutes(len),
					"SumTime", String.valueOf(Math.round(sum / 8.33)), "SumTimeText", minutes(sum),
					"Edges", "1", "Coords", p[i][0] + " " + p[i][1] + "," + p[i + 1][0] + " " + p[i + 1][1]));
		}
		return json(obj("result", !legs.isEmpty(), "list", legs));
	}

	private static String meters(double m) {
		return m < 1000 ? Math.round(m) + "米" : String.format("%.1f公里", m / 1000);
	}

	private static String minutes(double m) {
		return (long) Math.ceil(m / 8.33 / 60) + "分钟";
	}

	/** 以 centerX/centerY 为中心, 按 Web 墨卡托投影画出 width x height 范围内各路段的状态 */
	private static byte[] trafficImage(Map<String, String> q) {
		int zoom = (int) Double.parseDouble(q.get("zoom"));
		double scale = 256 * Math.pow(2, zoom);
		int w = Math.min(4096, Math.max(1, (int) Double.parseDouble(q.get("width"))));
		int h = Math.min(4096, Math.max(1, (int) Double.parseDouble(q.get("height"))));
		double ox = mercX(Double.parseDouble(q.get("centerX"))) * scale - w / 2.0;
		double oy = mercY(Double.parseDouble(q.get("centerY"))) * scale - h / 2.0;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setStroke(new BasicStroke(Math.max(2, zoom - 10), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (Map<String, String> s : rows("segments")) {
			Path2D.Double line = new Path2D.Double();
			for (String pt : s.get("COORDS").split(",")) {
				String[] xy = pt.trim().split(" ");
				double x = mercX(Double.parseDouble(xy[0])) * scale - ox;
				double y = mercY(Double.parseDouble(xy[1])) * scale - oy;
				if (line.getCurrentPoint() == null) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
			}
			g.setColor(STATE[Integer.parseInt(s.get("STATE"))]);
			g.draw(line);
		}
		g.dispose();
		return png(img);
	}

	private static double mercX(double lon) {
		return (lon + 180) / 360;
	}

	private static double mercY(double lat) {
		double r = Math.toRadians(lat);
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + r / 2)) / (2 * Math.PI);
	}

	/** 通告 TP 所指的图片: 一块按通告类别着色的纯色 PNG */
	private static byte[] picture(String path) {
		List<Map<String, String>> found = where(rows("notices"), "TP", path, true);
		if (found.isEmpty()) {
			return null;
		}
		int c = 0;
		List<Map<String, String>> cats = rows("categories");
		for (int i = 0; i < cats.size(); i++) {
			if (cats.get(i).get("DM").equals(found.get(0).get("LX"))) {
				c = i;
			}
		}
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(PICTURE[c % PICTURE.length]));
		g.fillRect(0, 0, 320, 240);
		g.dispose();
		return png(img);
	}

	private static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** value 为空时全部; exact 为 true 时相等, 否则包含 */
	private static List<Map<String, String>> where(List<Map<String, String>> rows, String key, String value, boolean exact) {
		if (isEmpty(value)) {
			return rows;
		}
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : rows) {
			String v = r.get(key);
			if (v != null && (exact ? v.equals(value) : v.contains(value))) {
				out.add(r);
			}
		}
		return out;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int number(String s, int def) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : def;
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static List<Map<String, String>> rows(String name) {
		synchronized (DATA) {
			List<Map<String, String>> rows = DATA.get(name);
			if (rows == null) {
				rows = new ArrayList<Map<String, String>>();
				try (BufferedReader in = new BufferedReader(new InputStreamReader(
						TrafficServer.class.getResourceAsStream("/trafficserver/" + name + ".tsv"), StandardCharsets.UTF_8))) {
					String[] head = in.readLine().split("\t");
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						if (line.trim().isEmpty()) {
							continue;
						}
						String[] cells = line.split("\t", -1);
						Map<String, String> r = new LinkedHashMap<String, String>();
						for (int i = 0; i < head.length; i++) {
							r.put(head[i], i < cells.length ? cells[i] : "");
						}
						rows.add(r);
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				DATA.put(name, Collections.unmodifiableList(rows));
			}
			return DATA.get(name);
		}
	}

	/**
	 * 解开查询串. mc 由客户端按 UTF-8 编码一次; 其余文字值经应用按 GBK 编码, 经 loopj 的
	 * RequestParams 发送时又按 UTF-8 编码一次, 那时只剩 %25 (%) 和 %2B (+) 两种转义, 就再解一次
	 */
	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw == null) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) {
				continue;
			}
			String name = decode(pair.substring(0, i), GBK);
			String v = pair.substring(i + 1);
			if (name.equals("mc")) {
				v = decode(v, StandardCharsets.UTF_8);
			} else {
				if (v.matches("[\\w.*-]*(%2[5Bb][\\w.*-]*)+")) {
					v = decode(v, GBK);
				}
				v = decode(v, GBK);
			}
			m.put(name, v);
		}
		return m;
	}

	/** 百分号解码, 连续的 %XX 字节按 charset 解 */
	private static String decode(String s, Charset charset) {
		StringBuilder out = new StringBuilder();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i <= s.length(); i++) {
			if (i + 2 < s.length() && s.charAt(i) == '%' && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
				continue;
			}
			out.append(new String(b.toByteArray(), charset));
			b.reset();
			if (i < s.length()) {
				out.append(s.charAt(i) == '+' ? ' ' : s.charAt(i));
			}
		}
		return out.toString();
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** 极简 JSON: Map 为对象, List 为数组, Boolean 原样, 其余为字符串 */
	private static String json(Object v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof Boolean) {
			b.append(v);
		} else if (v instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			for (Object o : (List<?>) v) {
				b.append(b.length() > 1 ? "," : "").append(json(o));
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : String.valueOf(v).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		}
		return b.toString();
	}
}
