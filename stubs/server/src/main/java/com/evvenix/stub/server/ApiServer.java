package com.evvenix.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server, for tests and the start command (JDK only). The app posts a form
 * whose "api" parameter names the call, with a "timestamp" in seconds; every answer is JSON
 * {"code", "message", "data"}, code "200" on success. A timestamp more than five minutes off the
 * server's clock gets code 1021 with check_timestamp (the server's time); an unknown api gets 404.
 * Its state lives in memory, loaded at start from data.json beside this source tree; each API is one
 * ApiHandler, registered in the constructor. Requests are handled one at a time.
 */
public class ApiServer {

    public static final int DEFAULT_PORT = 8360;
    static final long CLOCK_TOLERANCE_SECONDS = 300;

    private final Map<String, ApiHandler> handlers = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final HttpServer server;
    private final UserApi userApi;
    private final StartApi startApi;
    private final Map<String, Object> config;
    private final PlugApi plugApi;
    private final Map<String, Object> games;

    @SuppressWarnings("unchecked")
    private ApiServer(int port, Map<String, Object> data) throws IOException {
        handlers.put("advert.herolist", new HeroAdvertHandler((List<Map<String, Object>>) data.get("adverts")));
        config = (Map<String, Object>) data.get("config");
        handlers.put("ucm.getconfig", new UcmConfigHandler(config));
        userApi = new UserApi(data);
        userApi.register(handlers);
        startApi = new StartApi(data);
        startApi.register(handlers);
        handlers.put("videolive.roomlist", new LiveRoomHandler((List<Map<String, Object>>) data.get("live_rooms")));
        new ViewTempletApi(data).register(handlers);
        plugApi = new PlugApi(data);
        plugApi.register(handlers);
        WalletShop shop = new WalletShop((Map<String, Object>) data.get("wallet"), userApi);
        handlers.put("wallet.coins", shop::coins);
        handlers.put("wallet.props", shop::props);
        handlers.put("raid.goodsdetail", shop::goodsDetail);
        handlers.put("raid.currecord", shop::currentRecords);
        handlers.put("raid.pay", shop::pay);
        handlers.put("raid.scrollmessage", shop::scrollMessages);
        handlers.put("raid.goodslist", shop::goodsList);
        handlers.put("raid.lastrecord", shop::lastRecords);
        handlers.put("raid.partintime", shop::partInTime);
        handlers.put("raid.myrecord", shop::myRecords);
        new SnsApi(data, userApi).register(handlers);
        games = (Map<String, Object>) data.get("game_center");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.createContext("/plugs/", plugApi::serveFile);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Starts on 127.0.0.1 (port 0: a free one) with the state of the data file: the system property
     * evvenix.stub.data, else stubs/server/data.json under the working directory.
     */
    @SuppressWarnings("unchecked")
    public static ApiServer start(int port) throws IOException {
        String file = System.getProperty("evvenix.stub.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new ApiServer(port, (Map<String, Object>) Json.parse(text));
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** The text of the last SMS (verification code) the server sent to phone, or null. */
    public String lastSms(String phone) {
        return userApi.lastSms(phone);
    }

    /** Sets a remote config value (ucm.getconfig) for the calls that follow. */
    public void setConfig(String key, String value) {
        synchronized (config) {
            config.put(key, value);
        }
    }

    /** The advert device reports (advert.reportparam) received so far, each the posted form. */
    public List<Map<String, String>> advertReports() {
        return startApi.advertReports();
    }

    /** The installed apps reports (dev.appinfo) received so far, each the posted JSON array. */
    public List<String> appReports() {
        return startApi.appReports();
    }

    /** Sets the plugin update way plug.updateplug answers: "1" the user starts it, "2" at once. */
    public void setPlugPushWay(String way) {
        plugApi.setPushWay(way);
    }

    /** The error reports (JSON) the app sent with plug.senderrormessage. */
    public List<String> plugErrors() {
        return plugApi.errors();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/static/")) {
            StaticFiles.send(exchange, games);
            return;
        }
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = Json.write(answer(params, baseUrl)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> answer(Map<String, String> params, String baseUrl) {
        String api = params.get("api");
        ApiHandler handler = handlers.get(api);
        if (handler == null) {
            return result("404", "unknown api: " + api, null);
        }
        long now = System.currentTimeMillis() / 1000;
        long timestamp;
        try {
            timestamp = Long.parseLong(params.get("timestamp"));
        } catch (NumberFormatException e) {
            timestamp = 0;
        }
        if (Math.abs(timestamp - now) > CLOCK_TOLERANCE_SECONDS) {
            Map<String, Object> result = result("1021", "手机时间不准确，请重试", null);
            result.put("check_timestamp", now);
            return result;
        }
        try {
            ApiHandler.Call call = new ApiHandler.Call(params, baseUrl);
            Map<String, Object> result = result("200", "", handler.handle(call));
            result.putAll(call.top);
            return result;
        } catch (ApiHandler.Failure failure) {
            return result(failure.code, failure.getMessage(), null);
        }
    }

    private static Map<String, Object> result(String code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        if (data != null) {
            result.put("data", data);
        }
        return result;
    }

    private static void readForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                params.put(URLDecoder.decode(pair.substring(0, index), "UTF-8"),
                        URLDecoder.decode(pair.substring(index + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * java ... ApiServer [port]: runs until killed.
     */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("API stand-in at " + server.apiUrl());
    }
}
