// Stand-in for the offer wall's web service that com.nd.dianjin talks to (see the class comment).
package com.nd.dianjin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A small HTTP server on 127.0.0.1 (the real one can't be had); point the client at it with
 * -Ddianjin.server=getUrl().
 * Requests: 1-byte encryption method, 2-byte act, 4-byte act id, 4-byte body length, 32-byte
 * session id, body. Replies: 1-byte encryption method (1 = gzip), 2-byte act, 4-byte error code,
 * 4-byte body length, 21 reserved bytes, body.
 * Act 1 takes the session's 3DES key under its RSA public key (1001 with the public key when it
 * can't); the other acts need a known session (else 2) and a body that is Base64 of 3DES of JSON:
 * 2 a page of the app list (apps.txt beside this file), 5 the balance, 6 a consume (6002 when short,
 * 6004 when the account already used its order serial),
 * 7 an app's reward, once per account (7001 after). Unknown accounts get 6003.
 * Icons are served at /icon/ID.png and each app's download at /download/ID.apk.
 */
public class DianJinServer {
	private static final String DIR = "stubs/com/nd/dianjin/server/";
	private final HttpServer server;
	private final KeyPair keyPair;
	private final Map<String, byte[]> sessions = new HashMap<String, byte[]>();
	private final Map<String, Float> balances;
	private final Set<String> credited = new HashSet<String>();
	private final Set<String> orders = new HashSet<String>();
	private final List<String[]> apps = new ArrayList<String[]>();
	private final byte[] icon;
	private int consumeCount;
	/** Icon requests served, so a run can see when the client's caches answer instead. */
	public final AtomicInteger iconRequests = new AtomicInteger();

	/** balances: each account's balance to start with; port 0 takes a free port. */
	public DianJinServer(int port, Map<String, Float> balances) throws Exception {
		this.balances = balances;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		keyPair = generator.generateKeyPair();
		for (String line : Files.readAllLines(Paths.get(DIR + "apps.txt"))) {
			if (line.trim().length() > 0 && !line.startsWith("#"))
				apps.add(line.split("\\|"));
		}
		icon = Files.readAllBytes(Paths.get(DIR + "icon.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (Exception e) {
					exchange.sendResponseHeaders(500, -1);
				}
				exchange.close();
			}
		});
		server.start();
	}

	public String getBase() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String getUrl() {
		return getBase() + "/index.php/server";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void serve(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/icon/")) {
			iconRequests.incrementAndGet();
			send(exchange, icon);
			return;
		}
		if (path.startsWith("/download/")) {
			String[] app = apps.get(Integer.parseInt(path.replaceAll("\\D", "")) - 1);
			send(exchange, ("stand-in package " + app[0]).getBytes("UTF-8"));
			return;
		}
		DataInputStream in = new DataInputStream(exchange.getRequestBody());
		in.readByte();
		short act = in.readShort();
		in.readInt();
		byte[] body = new byte[in.readInt()];
		byte[] sid = new byte[32];
		in.readFully(sid);
		in.readFully(body);
		if (act == 1) {
			newSession(exchange, act, body);
			return;
		}
		byte[] key = sessions.get(new String(sid, "UTF-8").trim());
		if (key == null) {
			reply(exchange, act, 2, "", false);
			return;
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
		JSONObject json = new JSONObject(new String(cipher.doFinal(Base64.getDecoder().decode(body)), "UTF-8"));
		String account = json.optString("account");
		Float balance = balances.get(account);
		if (act == 2) {
			JSONArray page = new JSONArray();
			int start = json.getInt("start");
			for (int i = start; i < apps.size() && i < start + json.getInt("pagesize"); i++)
				page.put(app(i));
			reply(exchange, act, 0, new JSONObject().put("total", apps.size()).put("apps", page).toString(), true);
		} else if (balance == null) {
			reply(exchange, act, 6003, "", false);
		} else if (act == 5) {
			reply(exchange, act, 0, new JSONObject().put("balance", balance).toString(), false);
		} else if (act == 6) {
			float amount = (float) json.getDouble("amount");
			if (!orders.add(account + "/" + json.optString("order_serial"))) {
				reply(exchange, act, 6004, "", false);
			} else if (amount > balance) {
				reply(exchange, act, 6002, "", false);
			} else {
				balances.put(account, balance - amount);
				reply(exchange, act, 0, new JSONObject().put("action", ++consumeCount).toString(), false);
			}
		} else if (act == 7) {
			int index = indexOf(json.getString("key"));
			if (index < 0 || !credited.add(account + "/" + index)) {
				reply(exchange, act, 7001, "", false);
			} else {
				balances.put(account, balance + Integer.parseInt(apps.get(index)[4]));
				reply(exchange, act, 0, "", false);
			}
		} else {
			reply(exchange, act, 1, "", false);
		}
	}

	/** Keeps the 3DES key that the body holds under the public key; without one, answers that key. */
	private void newSession(HttpExchange exchange, short act, byte[] body) throws Exception {
		byte[] key;
		try {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
			key = rsa.doFinal(Base64.getDecoder().decode(body));
		} catch (Exception e) {
			String publicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
			reply(exchange, act, 1001, new JSONObject().put("publickey", publicKey).toString(), false);
			return;
		}
		byte[] random = new byte[16];
		new SecureRandom().nextBytes(random);
		StringBuilder id = new StringBuilder();
		for (byte b : random)
			id.append(String.format("%02x", b));
		sessions.put(id.toString(), key);
		reply(exchange, act, 0, new JSONObject().put("sessionid", id).toString(), false);
	}

	private JSONObject app(int i) throws Exception {
		String[] app = apps.get(i);
		return new JSONObject().put("id", i + 1).put("package", app[0]).put("name", app[1]).put("desc", app[2])
				.put("size", Long.parseLong(app[3])).put("money", Integer.parseInt(app[4]))
				.put("moneyunit", "个").put("moneyname", "金币")
				.put("icon", getBase() + "/icon/" + (i + 1) + ".png").put("url", getBase() + "/download/" + (i + 1) + ".apk");
	}

	private int indexOf(String packageName) {
		for (int i = 0; i < apps.size(); i++) {
			if (apps.get(i)[0].equals(packageName))
				return i;
		}
		return -1;
	}

	private void reply(HttpExchange exchange, short act, int code, String body, boolean gzip) throws IOException {
		byte[] data = body.getBytes("UTF-8");
		if (gzip) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(zipped);
			out.write(data);
			out.close();
			data = zipped.toByteArray();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(gzip ? 1 : 0);
		out.writeShort(act);
		out.writeInt(code);
		out.writeInt(data.length);
		out.write(new byte[21]);
		out.write(data);
		send(exchange, bytes.toByteArray());
	}

	private void send(HttpExchange exchange, byte[] data) throws IOException {
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
