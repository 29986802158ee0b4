/*
 * Stand-in for the app's API server, which can't be had. It serves POST emoticon/app_init.asp,
 * emoticon/banner_list.asp and emoticon/contents_list.asp, and GET of the images that its answers
 * name, on 127.0.0.1, computing every answer from a catalog (by default stubs/server/catalog.json)
 * whose image names are paths relative to the catalog's folder.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ApiServer implements HttpHandler {
    public static final String DEFAULT_CATALOG = "stubs/server/catalog.json";

    private final JSONObject catalog;
    private final File base;
    private final HttpServer http;

    /** Starts a server on 127.0.0.1 at port (0: any free one) answering from the catalog file. */
    public static ApiServer start(File catalogFile, int port) throws Exception {
        String text = new String(Files.readAllBytes(catalogFile.toPath()), "UTF-8");
        return new ApiServer(new JSONObject(text), catalogFile.getAbsoluteFile().getParentFile(), port);
    }

    public ApiServer(JSONObject catalog, File base, int port) throws IOException {
        this.catalog = catalog;
        this.base = base;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/emoticon/", this);
        http.start();
    }

    /** The address to give NetApi.SERVER_ADDRESS. */
    public String getAddress() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/emoticon/".length());
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                File file = new File(base, name);
                if (name.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    String type = name.endsWith(".png") ? "image/png" : "image/jpeg";
                    send(exchange, 200, type, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> form = readForm(exchange);
            JSONObject answer;
            if ("app_init.asp".equals(name)) {
                answer = appInit(form.get("pAppVersion"));
            } else if ("banner_list.asp".equals(name)) {
                answer = bannerList(page(form));
            } else if ("contents_list.asp".equals(name)) {
                answer = contentsList(form.get("pMasterNo"), page(form));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject appInit(String appVersion) throws Exception {
        JSONObject answer = new JSONObject();
        if (catalog.optBoolean("stopped")) {
            answer.put("pResult", "02");
            answer.put("pMsg", catalog.optString("stopMessage"));
        } else if (compareVersions(appVersion, catalog.optString("version")) < 0) {
            answer.put("pResult", "01");
            answer.put("pMsg", catalog.optString("updateMessage"));
            answer.put("pAppURL", catalog.optString("updateURL"));
            answer.put("pStop", catalog.optBoolean("mandatory") ? "Y" : "N");
        } else {
            answer.put("pResult", "00");
            if (catalog.optString("notice").length() > 0) {
                answer.put("pMsg", catalog.optString("notice"));
            }
        }
        return answer;
    }

    private JSONObject bannerList(int page) throws Exception {
        JSONArray banners = catalog.getJSONArray("banners");
        JSONArray list = new JSONArray();
        for (int i = first(page); i < banners.length() && i < first(page + 1); i++) {
            JSONObject banner = banners.getJSONObject(i);
            list.put(new JSONObject().put("pMasterNo", banner.getString("masterNo"))
                    .put("pBanner", url(banner.getString("banner")))
                    .put("pStatus", banner.optString("status")));
        }
        return new JSONObject().put("pResult", "00").put("pList", list);
    }

    private JSONObject contentsList(String masterNo, int page) throws Exception {
        JSONObject answer = new JSONObject().put("pResult", "00");
        JSONArray list = new JSONArray();
        JSONArray banners = catalog.getJSONArray("banners");
        for (int i = 0; i < banners.length(); i++) {
            JSONObject banner = banners.getJSONObject(i);
            if (banner.getString("masterNo").equals(masterNo)) {
                answer.put("pBannerURL", url(banner.getString("banner")));
                JSONArray contents = banner.getJSONArray("contents");
                int totalPage = (contents.length() + pageSize() - 1) / pageSize();
                for (int c = first(page); c < contents.length() && c < first(page + 1); c++) {
                    JSONObject content = contents.getJSONObject(c);
                    list.put(new JSONObject().put("pThumbURL", url(content.getString("thumb")))
                            .put("pContentsURL", url(content.getString("image")))
                            .put("pTotalPage", totalPage));
                }
            }
        }
        return answer.put("pList", list);
    }

    private int pageSize() {
        return catalog.optInt("pageSize", 30);
    }

    private int first(int page) {
        return (page - 1) * pageSize();
    }

    private static int page(Map<String, String> form) {
        String page = form.get("pPage");
        return page == null ? 1 : Integer.parseInt(page);
    }

    private String url(String image) {
        return getAddress() + "emoticon/" + image;
    }

    /** Compares dotted versions part by part as numbers; a missing version is the oldest. */
    static int compareVersions(String a, String b) {
        if (a == null || a.length() == 0) {
            return -1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
