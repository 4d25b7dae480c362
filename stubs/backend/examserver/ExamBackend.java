/*
 * Stand-in for the exam backend on localhost:8686, with its data in ../backend.properties. Login issues
 * fresh tokens; the exam calls need one. Start: java stubs/backend/examserver/ExamBackend.java
 */
package examserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ExamBackend {

   public static final int PORT = 8686;

   // token -> user id
   public final Map<String, String> tokens = new ConcurrentHashMap<>();
   // task id -> domain/app/stream
   public final Map<String, String> tasks = new ConcurrentHashMap<>();
   private final AtomicInteger nextTaskId = new AtomicInteger(1);
   private final Properties data = new Properties();
   private final Path dataDir;
   private final HttpServer server;

   public ExamBackend(Path dataFile, int port) throws IOException {
      try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
         data.load(reader);
      }
      dataDir = dataFile.toAbsolutePath().getParent();
      server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
      server.createContext("/", this::handle);
      server.start();
   }

   public static void main(String[] args) throws IOException {
      new ExamBackend(Path.of(args.length > 0 ? args[0] : "stubs/backend/backend.properties"), PORT);
      System.out.println("Exam backend stand-in on http://localhost:" + PORT + "/");
   }

   public void stop() {
      server.stop(0);
   }

   private void handle(HttpExchange exchange) throws IOException {
      String path = exchange.getRequestURI().getPath();
      Map<String, String> params = new HashMap<>();
      for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
         String[] keyValue = pair.split("=", 2);
         if (keyValue.length == 2) {
            params.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
         }
      }
      String apk = data.getProperty("version.apk");
      if (path.equals("/api/login")) {
         String[] account = data.getProperty("account." + params.get("UserName"), "").split(",");
         if (account.length < 2 || !account[0].equals(params.get("Password"))) {
            reply(exchange, 400, error("账号或密码错误"));
            return;
         }
         String token = UUID.randomUUID().toString();
         tokens.put(token, account[1]);
         reply(exchange, 200, "{\"data\":{\"id\":" + quote(account[1]) + ",\"authToken\":" + quote(token) + "}}");
      } else if (path.equals("/api/version")) {
         String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/download/" + apk;
         reply(exchange, 200, "{\"versionCode\":" + Integer.parseInt(data.getProperty("version.code"))
               + ",\"description\":" + quote(data.getProperty("version.description")) + ",\"downloadUrl\":" + quote(url) + "}");
      } else if (path.equals("/download/" + apk)) {
         byte[] body = Files.readAllBytes(dataDir.resolve(apk));
         exchange.sendResponseHeaders(200, body.length);
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
         }
      } else if (!tokens.containsKey(String.valueOf(exchange.getRequestHeaders().getFirst("auth-token")))) {
         reply(exchange, 401, error("登录已失效，请重新登录"));
      } else if (path.equals("/api/record/create")) {
         String taskId = "task-" + nextTaskId.getAndIncrement();
         tasks.put(taskId, params.get("domainName") + "/" + params.get("appName") + "/" + params.get("streamName"));
         reply(exchange, 200, "{\"data\":" + quote(taskId) + "}");
      } else if (path.equals("/api/record/stop")) {
         String taskId = params.get("taskId");
         if (taskId == null || tasks.remove(taskId) == null) {
            reply(exchange, 404, error("录制任务不存在"));
         } else {
            reply(exchange, 200, "{\"data\":" + quote(taskId) + "}");
         }
      } else if (path.equals("/api/exam/status")) {
         int status = Integer.parseInt(data.getProperty("status." + params.get("examStuId"), "0"));
         reply(exchange, 200, "{\"Status\":" + status + "}");
      } else {
         reply(exchange, 404, error("接口不存在"));
      }
   }

   private static String quote(String text) {
      return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
   }

   private static String error(String message) {
      return "{\"message\":" + quote(message) + "}";
   }

   private static void reply(HttpExchange exchange, int code, String json) throws IOException {
      byte[] body = json.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
      exchange.sendResponseHeaders(code, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(body);
      }
   }
}
