// Stand-in for the attendance portal (stubs/portal), not part of the app: see the class comment.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the attendance portal (stubs/portal, not part of the app): an HTTPS server that
 * answers the app's https://portal.example/api/telpo/... requests from the data in seed.json
 * beside it, read afresh at each start. Uploaded fingers and events are kept in memory, so a later
 * download returns the uploaded fingers. Avatar and finger images are generated PNGs.
 *
 * The app reaches it through a JVM hosts file (-Djdk.net.hosts.file=stubs/portal/hosts) and trusts it
 * through the trust store that make-keystore.sh writes. Standalone:
 * java -cp classes portal.PortalStub [port [keystore.p12 [password]]], seed dir from -Dportal.dir
 * (default stubs/portal). See README.md beside it.
 */
public final class PortalStub
{
	private static final String API = "/api/telpo";

	private final HttpsServer server;
	private final ExecutorService executor;
	private final Map<String, Object> seed;
	private final List<Map<String, Object>> fingers = new ArrayList<>();
	private final List<Map<String, Object>> events = new ArrayList<>();

	@SuppressWarnings("unchecked")
	private PortalStub(HttpsServer server, Map<String, Object> seed)
	{
		this.server = server;
		this.seed = seed;
		for (Object o : (List<Object>) seed.get("fingers"))
		{
			Map<String, Object> f = new LinkedHashMap<>((Map<String, Object>) o);
			f.put("finger", Base64.getEncoder().encodeToString(fingerPng(f.get("empID") + "/" + f.get("position"))));
			fingers.add(f);
		}
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "portal-stub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	/**
	 * Starts on 127.0.0.1:port with the key in the PKCS12 keystore. The seed is read from
	 * -Dportal.dir (default stubs/portal, relative to the working directory).
	 */
	@SuppressWarnings("unchecked")
	public static PortalStub start(int port, File keystore, String password) throws Exception
	{
		File dir = new File(System.getProperty("portal.dir", "stubs/portal"));
		String text = new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8);
		Map<String, Object> seed = (Map<String, Object>) Json.parse(text);

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore))
		{
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		PortalStub stub = new PortalStub(server, seed);
		server.start();
		return stub;
	}

	public void stop()
	{
		server.stop(0);
		executor.shutdownNow();
	}

	/** The events received through POST /user/events, oldest first. */
	public synchronized List<Map<String, Object>> events()
	{
		return new ArrayList<>(events);
	}

	/** The stored fingers of one employee (seeded and uploaded), as download-fingers returns them. */
	public synchronized List<Map<String, Object>> fingers(String empID)
	{
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> f : fingers)
			if (empID.equals(String.valueOf(f.get("empID"))))
				out.add(new LinkedHashMap<>(f));
		return out;
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
		File keystore = new File(args.length > 1 ? args[1] : "target/portal/portal-keystore.p12");
		String password = args.length > 2 ? args[2] : "changeit";
		start(port, keystore, password);
		System.out.println("portal stand-in: https://portal.example:" + port + API + "/ (127.0.0.1)");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException
	{
		int code;
		Object body;
		byte[] raw = null;
		try
		{
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			String get = "GET".equals(method) ? path : null;
			String post = "POST".equals(method) ? path : null;
			code = 200;
			if ((API + "/sites").equals(get))
				body = seed.get("sites");
			else if (get != null && get.startsWith(API + "/employees/"))
				body = employees(get.substring((API + "/employees/").length()));
			else if (get != null && get.startsWith(API + "/assignments/"))
				body = assignments(get.substring((API + "/assignments/").length()));
			else if ((API + "/features").equals(get))
				body = one("device_features", seed.get("device_features"));
			else if ((API + "/download-fingers").equals(post))
				body = downloadFingers(form(ex).get("emp_ids"));
			else if ((API + "/upload-fingers").equals(post))
				body = uploadFingers(form(ex).get("faces"), ex.getRequestHeaders().getFirst("imei"));
			else if ((API + "/user/events").equals(post))
				body = storeEvents(form(ex).get("event_data"));
			else if (get != null && get.startsWith("/avatars/") && get.endsWith(".png")
					&& employee(get.substring(9, get.length() - 4)) != null)
			{
				raw = avatarPng(get.substring(9, get.length() - 4));
				body = null;
			}
			else
			{
				code = 404;
				body = one("message", "Not Found");
			}
		} catch (RuntimeException e)
		{
			code = 422;
			body = one("message", String.valueOf(e.getMessage()));
		}
		System.err.println("portal stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + code);

		if (raw == null)
		{
			raw = Json.write(body).getBytes(StandardCharsets.UTF_8);
			// Volley reads a body without a charset as ISO-8859-1, which would spoil the Arabic names.
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		} else
			ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(code, raw.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(raw);
		}
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key)
	{
		return (List<Map<String, Object>>) (List<?>) seed.get(key);
	}

	private Map<String, Object> find(String key, String field, Object value)
	{
		for (Map<String, Object> m : list(key))
			if (String.valueOf(m.get(field)).equals(String.valueOf(value)))
				return m;
		return null;
	}

	private Map<String, Object> employee(String empID)
	{
		return find("employees", "empID", empID);
	}

	private List<Object> employees(String siteNo)
	{
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> e : list("employees"))
		{
			if (!String.valueOf(e.get("siteNo")).equals(siteNo))
				continue;
			int jobs = 0;
			for (Map<String, Object> a : list("assignments"))
				if (a.get("empID").equals(e.get("empID")))
					jobs++;
			Map<String, Object> r = new LinkedHashMap<>();
			for (String k : new String[]{"empName", "empNameAr", "empID", "natID", "phone", "email", "empNo"})
				r.put(k, e.get(k));
			r.put("assigned_jobs", String.valueOf(jobs));
			// A path: the app puts https://portal.example in front of it.
			r.put("avatar_url", "/avatars/" + e.get("empID") + ".png");
			r.put("verified", e.get("verified"));
			out.add(r);
		}
		return out;
	}

	private List<Object> assignments(String siteNo)
	{
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a : list("assignments"))
		{
			if (!String.valueOf(a.get("siteNo")).equals(siteNo))
				continue;
			Map<String, Object> site = find("sites", "siteNo", a.get("siteNo"));
			Map<String, Object> r = new LinkedHashMap<>(a);
			r.remove("siteNo");
			r.remove("projectNo");
			r.remove("shiftNo");
			Map<String, Object> s = new LinkedHashMap<>();
			for (String k : new String[]{"siteNo", "siteName", "siteNameEn", "lat", "lon"})
				s.put(k, site.get(k));
			r.put("site", s);
			r.put("project", find("projects", "projectNo", a.get("projectNo")));
			r.put("shift", find("shifts", "shiftNo", a.get("shiftNo")));
			out.add(r);
		}
		return out;
	}

	/** emp_ids is the text of a Java list of quoted ids, "[\"1001\", \"1002\"]". */
	private synchronized List<Object> downloadFingers(String empIds)
	{
		List<String> ids = new ArrayList<>();
		for (String id : empIds.replace("[", "").replace("]", "").replace("\"", "").split(","))
			ids.add(id.trim());
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> f : fingers)
			if (ids.contains(String.valueOf(f.get("empID"))))
				out.add(f);
		return out;
	}

	/** A finger of the same employee and position replaces the stored one. */
	@SuppressWarnings("unchecked")
	private synchronized Object uploadFingers(String faces, String imei)
	{
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
		int n = 0;
		for (Map<String, Object> f : fingers)
			n = Math.max(n, ((Number) f.get("fingerNo")).intValue());
		for (Object o : (List<Object>) Json.parse(faces))
		{
			Map<String, Object> in = (Map<String, Object>) o;
			Map<String, Object> f = null;
			for (Map<String, Object> old : fingers)
				if (String.valueOf(old.get("empID")).equals(String.valueOf(in.get("empID")))
						&& String.valueOf(old.get("position")).equals(String.valueOf(in.get("position"))))
					f = old;
			if (f == null)
			{
				f = new LinkedHashMap<>();
				f.put("fingerNo", (long) ++n);
				fingers.add(f);
			}
			f.put("empID", String.valueOf(in.get("empID")));
			f.put("algo", in.get("algo") == null ? "" : in.get("algo"));
			f.put("position", Long.parseLong(String.valueOf(in.get("position"))));
			// The app sends wrapped Base64 (a line break every 76 characters).
			f.put("finger", String.valueOf(in.get("finger")).replaceAll("\\s", ""));
			f.put("template", String.valueOf(in.get("template")).replaceAll("\\s", ""));
			f.put("updBy", imei == null || imei.isEmpty() ? "Telpo" : imei);
			f.put("updAt", now);
		}
		return one("result", "success");
	}

	@SuppressWarnings("unchecked")
	private synchronized Object storeEvents(String eventData)
	{
		for (Object o : (List<Object>) Json.parse(eventData))
			events.add((Map<String, Object>) o);
		return one("result", "success");
	}

	private static Map<String, Object> one(String key, Object value)
	{
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(key, value);
		return m;
	}

	/** The url-encoded form that Volley's getParams makes. */
	private static Map<String, String> form(HttpExchange ex) throws IOException
	{
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** A 64x64 head-and-shoulders picture in a colour of the employee's own. */
	private static byte[] avatarPng(String empID)
	{
		int w = 64, h = 64;
		int bg = 0x406080 ^ (empID.hashCode() * 0x9E3779B1 & 0x7F7F7F);
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
			{
				double hx = x - 32, hy = y - 24, bx = (x - 32) / 26.0, by = (y - 66) / 24.0;
				boolean person = hx * hx + hy * hy <= 121 || bx * bx + by * by <= 1;
				px[y * w + x] = person ? 0xF0F0F0 : bg;
			}
		return png(w, h, px);
	}

	/** A 96x128 grey print with elliptic ridges that differ per finger. */
	private static byte[] fingerPng(String key)
	{
		int w = 96, h = 128;
		double phase = (key.hashCode() & 0xFF) / 40.0;
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
			{
				double dx = (x - 48) / 42.0, dy = (y - 64) / 60.0;
				int v = 255;
				if (dx * dx + dy * dy <= 1)
				{
					double r = Math.sqrt((x - 48) * (x - 48) + (y - 58) * (y - 58) * 0.6);
					v = (int) (130 + 110 * Math.sin(r * 1.1 + phase + 0.002 * x * y));
				}
				px[y * w + x] = v << 16 | v << 8 | v;
			}
		return png(w, h, px);
	}

	private static byte[] png(int w, int h, int[] rgb)
	{
		try
		{
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(data))
			{
				for (int y = 0; y < h; y++)
				{
					z.write(0);
					for (int x = 0; x < w; x++)
					{
						int p = rgb[y * w + x];
						z.write(p >> 16 & 0xFF);
						z.write(p >> 8 & 0xFF);
						z.write(p & 0xFF);
					}
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(out, "IHDR", new byte[]{(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
					(byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
			chunk(out, "IDAT", data.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException
	{
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		int n = data.length;
		out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}
}
