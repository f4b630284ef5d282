/*
 * STAND-IN for the game's score server (a game's server is not rebuilt here).
 * It keeps every (name, score) sent to GET /score?name=NAME&score=N in memory and answers with
 * a small XML status: the rank of the new score and the ten best scores so far.
 * Start it with: java stubs/ScoreServer.java [port]   (port defaults to 8090, bound to 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer
{
	record Entry(String name, int score) {}

	// All submissions, best first; an equal score goes after the earlier ones.
	private static final List<Entry> scores = new ArrayList<>();

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/score", ScoreServer::handle);
		server.start();
		System.out.println("Score server listening on port " + port);
	}

	private static void handle(HttpExchange ex) throws IOException
	{
		String name = null;
		Integer score = null;
		try
		{
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			name = q.get("name");
			score = Integer.valueOf(q.get("score").trim());
		}
		catch (RuntimeException e)
		{
			// bad escape, missing score or not an integer
		}
		String body;
		if (name == null || name.isEmpty() || score == null)
		{
			body = "<scores><status>ERROR</status><message>Invalid submission</message></scores>";
			System.out.println("Invalid submission: " + ex.getRequestURI());
		}
		else
		{
			body = submit(name, score);
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody())
		{
			os.write(out);
		}
	}

	private static synchronized String submit(String name, int score)
	{
		int rank = 0;
		while (rank < scores.size() && scores.get(rank).score() >= score)
		{
			rank++;
		}
		scores.add(rank, new Entry(name, score));
		rank++;
		System.out.println("Submission: " + name + " " + score + ", rank " + rank + " of " + scores.size());
		StringBuilder sb = new StringBuilder("<scores><status>OK</status><message>");
		sb.append(esc(name)).append(" scored ").append(score).append(", rank ").append(rank)
			.append(" of ").append(scores.size()).append("</message>");
		for (int i = 0; i < scores.size() && i < 10; i++)
		{
			Entry e = scores.get(i);
			sb.append("<item>").append(i + 1).append(". ").append(esc(e.name())).append(' ')
				.append(e.score()).append("</item>");
		}
		return sb.append("</scores>").toString();
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<>();
		if (raw == null)
		{
			return q;
		}
		for (String pair : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
