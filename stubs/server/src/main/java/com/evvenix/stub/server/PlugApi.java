package com.evvenix.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The plugin APIs. plug.updateplug answers what the server ("plugs" in data.json) has newer than the app:
 * the data package when its version is above params[databagVersion] (else no dataPkg entry), each plugin
 * whose version is above the one in params[plug] (JSON package -> version) or that the app lacks, with
 * download links and sizes, and the update way ("push_way": 1 the user starts it, 2 at once).
 * plug.senderrormessage keeps the app's install error reports. The files are made at start and served at
 * /plugs/name: a plugin is a zip archive (as an APK is) holding plugin.txt, the data package a zip of the
 * listed "files".
 */
final class PlugApi {

    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, Object>> plugs;
    private final String dataVersion;
    private final List<String> errors = new CopyOnWriteArrayList<>();
    private volatile String pushWay;

    @SuppressWarnings("unchecked")
    PlugApi(Map<String, Object> data) throws IOException {
        Map<String, Object> config = (Map<String, Object>) data.get("plugs");
        pushWay = (String) config.get("push_way");
        Map<String, Object> databag = (Map<String, Object>) config.get("databag");
        dataVersion = (String) databag.get("version");
        files.put("data-" + dataVersion + ".zip", zip((Map<String, Object>) databag.get("files")));
        plugs = (List<Map<String, Object>>) config.get("list");
        for (Map<String, Object> plug : plugs) {
            Map<String, Object> entries = new LinkedHashMap<>();
            entries.put("plugin.txt", plug.get("name") + " " + plug.get("version"));
            files.put(fileName(plug), zip(entries));
        }
    }

    void register(Map<String, ApiHandler> handlers) {
        handlers.put("plug.updateplug", this::update);
        handlers.put("plug.senderrormessage", call -> {
            errors.add(call.param("errorMessage"));
            return null;
        });
    }

    void setPushWay(String way) {
        pushWay = way;
    }

    List<String> errors() {
        return errors;
    }

    @SuppressWarnings("unchecked")
    private Object update(ApiHandler.Call call) throws ApiHandler.Failure {
        String appData = call.param("databagVersion");
        if (appData == null) {
            throw new ApiHandler.Failure("1001", "params[databagVersion] missing");
        }
        boolean newData = Long.parseLong(dataVersion) > Long.parseLong(appData);
        Map<String, Object> dataPkg = new LinkedHashMap<>();
        if (newData) {
            dataPkg.put("version", dataVersion);
            dataPkg.put("ossUrl", call.baseUrl + "/plugs/data-" + dataVersion + ".zip");
        }
        Map<String, Object> datapkgData = new LinkedHashMap<>();
        datapkgData.put("needUpdate", newData ? "1" : "0");
        if (newData) {
            datapkgData.put("dataPkg", dataPkg);
        }

        Map<String, Object> appPlugs = call.param("plug") == null ? new HashMap<String, Object>()
                : (Map<String, Object>) Json.parse(call.param("plug"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> plug : plugs) {
            Object have = appPlugs.get(plug.get("name"));
            // Versions are compared as Long, so a version in data.json or params[plug] that is not
            // a whole number makes Long.parseLong throw NumberFormatException.
            if (have == null || Long.parseLong((String) plug.get("version")) > Long.parseLong(have.toString())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("plugName", plug.get("name"));
                item.put("plugVersion", plug.get("version"));
                item.put("plugUrl", call.baseUrl + "/plugs/" + fileName(plug));
                item.put("size", String.valueOf(files.get(fileName(plug)).length));
                list.add(item);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("plugPushWay", pushWay);
        result.put("datapkgData", datapkgData);
        result.put("plug", list);
        return result;
    }

    /** GET /plugs/name: the file's bytes, or 404. */
    void serveFile(HttpExchange exchange) throws IOException {
        // The name is everything after /plugs/ and must match exactly one of the names built at
        // construction.
        byte[] body = files.get(exchange.getRequestURI().getPath().substring("/plugs/".length()));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String fileName(Map<String, Object> plug) {
        return plug.get("name") + "-" + plug.get("version") + ".pkg";
    }

    /**
     * Archives are built in memory once, at construction; each entry's value is written as its
     * String.valueOf text in UTF-8, so a nested value in "files" is stored as its toString form.
     */
    private static byte[] zip(Map<String, Object> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            out.putNextEntry(new ZipEntry(entry.getKey()));
            out.write(String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return bytes.toByteArray();
    }
}
