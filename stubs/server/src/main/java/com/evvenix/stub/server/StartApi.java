package com.evvenix.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The calls the main screen makes at start: the advert device report and the installed apps report
 * (kept in memory), the app upgrade check against data.json "app_version", the video parser script
 * ("dolit_script", answered when the app's version differs) and the hot-fix patch ("patch", answered
 * only to the version_code it is for, with a link to a small file on /static/patch/).
 */
final class StartApi {

    private final Map<String, Object> appVersion;
    private final Map<String, Object> dolitScript;
    private final Map<String, Object> patch;
    private final List<Map<String, String>> advertReports = new CopyOnWriteArrayList<>();
    private final List<String> appReports = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    StartApi(Map<String, Object> data) {
        appVersion = (Map<String, Object>) data.get("app_version");
        dolitScript = (Map<String, Object>) data.get("dolit_script");
        patch = (Map<String, Object>) data.get("patch");
    }

    void register(Map<String, ApiHandler> handlers) {
        handlers.put("advert.reportparam", call -> {
            advertReports.add(new LinkedHashMap<>(call.params));
            return null;
        });
        handlers.put("dev.appinfo", call -> {
            if (call.param("apps") == null) {
                throw new ApiHandler.Failure("1001", "no params[apps]");
            }
            appReports.add(call.param("apps"));
            return null;
        });
        handlers.put("app.checkupdate", this::checkUpdate);
        handlers.put("video.getdolitscript", call ->
                String.valueOf(dolitScript.get("version")).equals(call.param("version")) ? new LinkedHashMap<>() : dolitScript);
        handlers.put("patch.getpatch", call -> String.valueOf(patch.get("version_code")).equals(call.param("version_code"))
                ? Map.of("patch_version", patch.get("patch_version"),
                        "url", call.baseUrl + "/static/patch/" + patch.get("patch_version") + ".apk")
                : new LinkedHashMap<>());
    }

    private Object checkUpdate(ApiHandler.Call call) throws ApiHandler.Failure {
        long current;
        try {
            current = Long.parseLong(call.param("version_code"));
        } catch (NumberFormatException e) {
            throw new ApiHandler.Failure("1001", "bad params[version_code]");
        }
        Map<String, Object> result = new LinkedHashMap<>(appVersion);
        result.put("need_update", ((Number) appVersion.get("version_code")).longValue() > current ? "1" : "0");
        result.put("url", call.baseUrl + "/download/app.apk");
        return result;
    }

    /** The advert device reports received, each the posted form. */
    List<Map<String, String>> advertReports() {
        return new ArrayList<>(advertReports);
    }

    /** The installed apps reports received, each the posted JSON array. */
    List<String> appReports() {
        return new ArrayList<>(appReports);
    }
}
