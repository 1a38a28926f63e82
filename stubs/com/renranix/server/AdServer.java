/*
 * Every request under the context path goes to handle. handle decodes the query and serves files/
 * without needing an app_id. Other requests key the points map by app_id, "/" and udid under its
 * lock. connect, notify, offers and popad answer whether or not that device has connected. points,
 * award and spend need an earlier connect and reply with the currency name and the new total on a
 * second line.
 */
package com.renranix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the com.renranix ad server, which can't be had: a small HTTP server on 127.0.0.1.
 * AppConnect reaches it through the JVM property "renranix.server" (set it to url()).
 * GET {url}connect, points, award, spend, offers, files/NAME, popad, notify; each takes app_id and
 * udid. Points are kept per app and device after connect; spending more than is held fails.
 */
public class AdServer implements HttpHandler
{
	static final String CURRENCY = "金币";
	/** The offered apps: name, package, file. */
	static final String[][] OFFERS = { { "示例游戏", "com.example.demo", "demo.apk" } };

	final HttpServer server;
	final Map<String, Integer> points = new HashMap<String, Integer>();
	/** Reports to the notify receiver, "notifyId:type". */
	public final List<String> notified = Collections.synchronizedList(new ArrayList<String>());

	public AdServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/renranix/", this);
		server.start();
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/renranix/";
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		AdServer adServer = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("renranix ad server at " + adServer.url());
	}

	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath().substring("/renranix/".length());
		if (path.startsWith("files/")) {
			byte[] file = file(path.substring("files/".length()));
			exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			reply(exchange, file == null ? 404 : 200, file == null ? "no such file".getBytes() : file);
			return;
		}
		String appId = query.get("app_id");
		if (appId == null || appId.isEmpty() || "null".equals(appId)) {
			reply(exchange, 400, "没有应用ID");
			return;
		}
		String device = appId + "/" + query.get("udid");
		synchronized (points) {
			Integer held = points.get(device);
			if (path.equals("connect")) {
				if (held == null) {
					points.put(device, 0);
				}
				reply(exchange, 200, "ok");
			} else if (path.equals("notify")) {
				notified.add(query.get("notify_id") + ":" + query.get("type"));
				reply(exchange, 200, "ok");
			} else if (path.equals("offers")) {
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				reply(exchange, 200, offersPage());
			} else if (path.equals("popad")) {
				reply(exchange, 200, "精品推荐\n" + OFFERS[0][0] + ": 免费下载, 赚取" + CURRENCY);
			} else if (held == null) {
				reply(exchange, 403, "设备未连接");
			} else if (path.equals("points") || path.equals("award") || path.equals("spend")) {
				int amount = Integer.parseInt(query.get("points"));
				if (path.equals("spend") && amount > held) {
					reply(exchange, 403, CURRENCY + "不足");
					return;
				}
				// Example: with 5 held, spend 3 leaves 2, while spend 6 was already refused with
				// 403; points adds 0 and only reports the total.
				held += path.equals("award") ? amount : path.equals("spend") ? -amount : 0;
				points.put(device, held);
				reply(exchange, 200, CURRENCY + "\n" + held);
			} else {
				reply(exchange, 404, "not found");
			}
		}
	}

	/** The offers page; its script asks SDKUtils which offers are installed. */
	static String offersPage()
	{
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>精品推荐</title></head><body>");
		for (String[] offer : OFFERS) {
			html.append("<p class=\"offer\" data-package=\"").append(offer[1]).append("\">").append(offer[0])
					.append(" <a href=\"files/").append(offer[2]).append("\">下载</a></p>");
		}
		html.append("<script>var o = document.getElementsByClassName('offer');")
				.append("for (var i = 0; i < o.length; i++) if (window.SDKUtils && SDKUtils.isInstalled(o[i].getAttribute('data-package')))")
				.append(" o[i].lastChild.textContent = '已安装';</script></body></html>");
		return html.toString();
	}

	/** An offered file: a small archive-sized body made from its name, or null. */
	static byte[] file(String name)
	{
		for (String[] offer : OFFERS) {
			if (offer[2].equals(name)) {
				byte[] body = new byte[4096];
				byte[] seed = (offer[1] + "\n").getBytes(StandardCharsets.UTF_8);
				for (int i = 0; i < body.length; i++) {
					body[i] = seed[i % seed.length];
				}
				return body;
			}
		}
		return null;
	}

	static void reply(HttpExchange exchange, int code, String body) throws IOException
	{
		if (exchange.getResponseHeaders().getFirst("Content-Type") == null) {
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		}
		reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int code, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
