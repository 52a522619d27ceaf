// Stand-in for the market server at AppConfig.serverUrl: MarketApi's endpoints, the APK files, logos and
// the readme page, on 127.0.0.1, from the data file stubs/market-server.json. Run: MarketServerStub PORT [DATAFILE]
package cn.com.ralvivan.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class MarketServerStub {
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, byte[]> apks = new HashMap<>();
    private final Map<String, JsonArray> feedback = new HashMap<>();

    private MarketServerStub(int port, String dataFile) throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            data = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
        for (JsonElement app : data.getAsJsonArray("apps")) {
            store(app.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MarketServerStub start(int port) throws IOException {
        return start(port, "stubs/market-server.json");
    }

    public static MarketServerStub start(int port, String dataFile) throws IOException {
        return new MarketServerStub(port, dataFile);
    }

    public static void main(String[] args) throws IOException {
        MarketServerStub stub = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/market-server.json");
        System.out.println("market server stand-in at " + stub.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an app to the catalogue (e.g. a newer build of the market itself). */
    public synchronized void addApp(String packageName, String name, String version, int versionCode) throws IOException {
        JsonObject app = new JsonObject();
        app.addProperty("package", packageName);
        app.addProperty("name", name);
        app.addProperty("version", version);
        app.addProperty("versionCode", versionCode);
        app.addProperty("dis", name + " " + version);
        store(app);
        data.getAsJsonArray("apps").add(app);
    }

    /** The feedback entries that a device sent, newest first. */
    public synchronized JsonArray feedback(String meid) {
        JsonArray list = feedback.get(meid);
        return list == null ? new JsonArray() : list.deepCopy();
    }

    /** The device's current batch, null for an unknown device. */
    public synchronized String batchOf(String meid) {
        JsonObject device = device(meid);
        return device == null ? null : device.get("batch").getAsString();
    }

    // the APK of an app is made here, so its size and md5 are those of the file served
    private void store(JsonObject app) throws IOException {
        String packageName = app.get("package").getAsString();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            manifest.setTime(1577836800000L); // fixed, so that the same app gives the same md5
            zip.putNextEntry(manifest);
            zip.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
                    + "\" android:versionCode=\"" + app.get("versionCode").getAsInt() + "\" android:versionName=\""
                    + app.get("version").getAsString() + "\"/>\n").getBytes("UTF-8"));
            zip.closeEntry();
        }
        byte[] apk = bytes.toByteArray();
        apks.put(packageName, apk);
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                md5.append(String.format("%02x", b));
            }
            app.addProperty("md5", md5.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        app.addProperty("size", String.valueOf(apk.length));
    }

    private JsonObject device(String meid) {
        for (JsonElement device : data.getAsJsonArray("devices")) {
            if (device.getAsJsonObject().get("meid").getAsString().equals(meid)) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject app(String packageName) {
        for (JsonElement app : data.getAsJsonArray("apps")) {
            if (app.getAsJsonObject().get("package").getAsString().equals(packageName)) {
                JsonObject copy = app.getAsJsonObject().deepCopy();
                copy.addProperty("logo", url() + "logo/" + packageName + ".png");
                return copy;
            }
        }
        return null;
    }

    private static JsonObject response(int code, String msg, JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("msg", msg);
        response.add("data", data);
        return response;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        parse(body.toString("UTF-8"), form);
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            JsonObject device = device(form.get("meid"));
            JsonElement json;
            switch (path) {
                case "/SenterMarket/phone/phone_isAuthorization.do":
                    json = device != null ? response(0, "authorized", new JsonPrimitive(form.get("meid")))
                            : response(1, "device is not authorized", null);
                    break;
                case "/SenterMarket/phone/phone_asktag.do":
                    json = device != null ? response(0, "ok", tags(device)) : response(1, "unknown device", null);
                    break;
                case "/SenterMarket/meid.do":
                    json = meid(device, form);
                    break;
                case "/SenterMarket/submitinfo.do":
                    json = submitFeedback(device, form);
                    break;
                case "/SenterMarket/modifybatch.do":
                    json = modifyBatch(device, form.get("bat"));
                    break;
                case "/SenterMarket/phone/phone_askaddr.do":
                    json = address(device, form.get("packetname"), form.get("md5"));
                    break;
                default:
                    json = null;
            }
            if (json != null) {
                out = new Gson().toJson(json).getBytes("UTF-8");
            } else if (path.equals("/ExampleStore/readme/readme_sc.do")) {
                type = "text/html; charset=utf-8";
                out = ("<html><head><title>Readme</title></head><body><h1>Readme</h1><p>"
                        + data.get("readme").getAsString() + "</p></body></html>").getBytes("UTF-8");
            } else if (path.startsWith("/apk/") && apks.containsKey(path.substring(5).replace(".apk", ""))) {
                type = "application/vnd.android.package-archive";
                out = apks.get(path.substring(5).replace(".apk", ""));
            } else if (path.startsWith("/logo/") && apks.containsKey(path.substring(6).replace(".png", ""))) {
                type = "image/png";
                out = logo(path.substring(6).replace(".png", ""));
            } else {
                out = null;
            }
        }
        if (out == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static void parse(String text, Map<String, String> form) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    // the tags of a device: its own and its batch
    private JsonArray tags(JsonObject device) {
        JsonArray tags = device.getAsJsonArray("tags").deepCopy();
        tags.add(device.get("batch").getAsString());
        return tags;
    }

    // meid.do: the method field chooses the operation
    private JsonElement meid(JsonObject device, Map<String, String> form) {
        String method = String.valueOf(form.get("method"));
        if (device == null) {
            return response(1, "unknown device", null);
        }
        JsonArray list = new JsonArray();
        switch (method) {
            case "app":
                for (JsonElement app : data.getAsJsonArray("apps")) {
                    list.add(app(app.getAsJsonObject().get("package").getAsString()));
                }
                return list;
            case "getChangeMarketData":
                return sortApps(form.get("str_apps"));
            case "get":
                for (JsonElement batch : data.getAsJsonArray("batches")) {
                    JsonObject item = batch.getAsJsonObject().deepCopy();
                    item.addProperty("selected", String.valueOf(item.get("batch").equals(device.get("batch"))));
                    list.add(item);
                }
                return list;
            case "msg":
                return feedback(form.get("meid"));
            default:
                return response(1, "unknown method " + method, null);
        }
    }

    // str_apps holds the installed catalogue apps: [{"packageName":..,"versionCode":"12",..}]
    private JsonObject sortApps(String strApps) {
        Map<String, Integer> installed = new HashMap<>();
        for (JsonElement app : JsonParser.parseString(strApps == null ? "[]" : strApps).getAsJsonArray()) {
            installed.put(app.getAsJsonObject().get("packageName").getAsString(),
                    Integer.valueOf(app.getAsJsonObject().get("versionCode").getAsString()));
        }
        JsonArray recommend = new JsonArray(), update = new JsonArray(), ignored = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("apps")) {
            JsonObject app = app(element.getAsJsonObject().get("package").getAsString());
            Integer versionCode = installed.get(app.get("package").getAsString());
            if (versionCode == null) {
                recommend.add(app);
            } else if (versionCode < app.get("versionCode").getAsInt()) {
                update.add(app);
            } else {
                ignored.add(app);
            }
        }
        JsonObject sorted = new JsonObject();
        sorted.add("listTJ", recommend);
        sorted.add("listSJ", update);
        sorted.add("listHL", ignored);
        return sorted;
    }

    private JsonObject submitFeedback(JsonObject device, Map<String, String> form) {
        if (device == null) {
            return response(1, "unknown device", null);
        }
        JsonObject item = new JsonObject();
        item.addProperty("msgtype", form.get("type"));
        item.addProperty("msg", form.get("content"));
        item.addProperty("msgdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        item.addProperty("reply", "");
        item.addProperty("replydate", "");
        item.addProperty("times", 0);
        JsonArray newest = new JsonArray();
        newest.add(item);
        newest.addAll(feedback(form.get("meid")));
        feedback.put(form.get("meid"), newest);
        return response(0, "ok", null);
    }

    private JsonObject modifyBatch(JsonObject device, String batch) {
        if (device == null) {
            return response(1, "unknown device", null);
        }
        for (JsonElement element : data.getAsJsonArray("batches")) {
            if (element.getAsJsonObject().get("batch").getAsString().equals(batch)) {
                device.addProperty("batch", batch);
                return response(0, "ok", null);
            }
        }
        return response(1, "unknown batch " + batch, null);
    }

    private JsonObject address(JsonObject device, String packageName, String md5) {
        JsonObject app = app(packageName);
        if (device == null) {
            return response(1, "unknown device", null);
        } else if (app == null || !app.get("md5").getAsString().equals(md5)) {
            return response(1, "no package " + packageName + " with this md5", null);
        }
        return response(0, "ok", new JsonPrimitive(url() + "apk/" + packageName + ".apk"));
    }

    // a square logo coloured from the package name
    private static byte[] logo(String packageName) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 48 * 48; i++) {
            image.setRGB(i % 48, i / 48, packageName.hashCode() & 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
