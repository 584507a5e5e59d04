/*
 * Starts the stand-ins for the two servers the client talks to, on this machine: the config
 * server, which serves a properties file (stubs/android.txt unless configFile names another) at
 * http://config.example/chat/android.txt, and the chat server at
 * http://server.example:8080/servlet/server. The host names reach 127.0.0.1 through the hosts file
 * stubs/hosts, given to the JVM as -Djdk.net.hosts.file.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StubServers {

	public static Path configFile = Path.of("stubs/android.txt");
	public static ChatServer chat;

	public static synchronized ChatServer start() throws IOException {
		if (chat == null) {
			HttpServer config = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			config.createContext("/chat/android.txt", exchange -> {
				byte[] body = Files.readAllBytes(configFile);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			config.start();
			chat = new ChatServer("stubs/rooms.properties");
			chat.start(8080);
		}
		return chat;
	}
}
