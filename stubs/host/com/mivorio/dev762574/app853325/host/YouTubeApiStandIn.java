/*
 * Stand-in for the YouTube Data API v3 (and the thumbnail host), which can't be reached here:
 * a small loopback HTTP server that answers `channels` (id or forUsername), `playlistItems`
 * (playlistId) and `search` (channelId and/or q, videos newest first) in the API's JSON shape,
 * from the data file youtube-api.json, paged by maxResults, pageToken and nextPageToken.
 * A missing or unknown key, an unknown id or page token get the API's error body and status.
 * Thumbnail addresses in its answers are drawn here: one colour per video, from the data file.
 */
package com.mivorio.dev762574.app853325.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

public final class YouTubeApiStandIn {
    private static final String THUMBS = "https://i.ytimg.com/vi/";
    private final JSONObject data;
    private final HttpServer server;

    private YouTubeApiStandIn(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port with the shipped data file */
    public static int start() throws IOException, JSONException {
        try (InputStream in = YouTubeApiStandIn.class.getResourceAsStream("/youtube-api.json")) {
            JSONObject data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return new YouTubeApiStandIn(data).server.getAddress().getPort();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/vi/")) {
                JSONObject video = findVideo(path.split("/")[2]);
                if (video != null) {
                    // This returns PNG bytes under the .jpg names the answers give, where
                    // i.ytimg.com serves JPEG; every name but mqdefault gets 120x90, so hqdefault
                    // or sddefault come back smaller than the real 480x360 and 640x480.
                    send(exchange, 200, "image/png", thumbnail(video, path.contains("mqdefault") ? 320 : 120));
                    return;
                }
            } else if (path.startsWith("/youtube/v3/")) {
                JSONObject answer = answer(path.substring("/youtube/v3/".length()), query);
                int status = answer.has("error") ? answer.getJSONObject("error").getInt("code") : 200;
                send(exchange, status, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The part parameter is never read: channel items always carry snippet and contentDetails, the
     * others snippet, and a request without part succeeds, where the real API answers 400.
     */
    private JSONObject answer(String resource, Map<String, String> query) throws JSONException {
        String key = query.get("key");
        if (key == null) {
            return error(403, "forbidden", "The request is missing a valid API key.");
        }
        if (!data.getJSONArray("keys").toString().contains("\"" + key + "\"")) {
            return error(400, "badRequest", "API key not valid. Please pass a valid API key.");
        }
        JSONArray channels = data.getJSONArray("channels");
        if (resource.equals("channels")) {
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                if (channel.getString("id").equals(query.get("id")) || channel.getString("username").equals(query.get("forUsername"))) {
                    JSONObject item = new JSONObject().put("kind", "youtube#channel").put("id", channel.getString("id"))
                            .put("snippet", new JSONObject().put("title", channel.getString("title")))
                            .put("contentDetails", new JSONObject().put("relatedPlaylists",
                                    new JSONObject().put("uploads", channel.getString("uploads"))));
                    return new JSONObject().put("kind", "youtube#channelListResponse").put("items", new JSONArray().put(item));
                }
            }
            return error(404, "channelNotFound", "The channel identified with the request's id parameter cannot be found.");
        }
        boolean search = resource.equals("search");
        if (!search && !resource.equals("playlistItems")) {
            return error(404, "notFound", "Not Found");
        }
        String wanted = search ? query.get("channelId") : query.get("playlistId");
        String words = query.get("q");
        List<JSONObject> found = new ArrayList<JSONObject>();
        boolean known = search && wanted == null;
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            if (wanted != null && !wanted.equals(channel.getString(search ? "id" : "uploads"))) {
                continue;
            }
            known = true;
            JSONArray videos = channel.getJSONArray("videos");
            for (int j = 0; j < videos.length(); j++) {
                JSONObject video = videos.getJSONObject(j);
                String text = (video.getString("title") + " " + video.getString("description")).toLowerCase();
                if (words == null || text.contains(words.toLowerCase())) {
                    found.add(item(channel, video, search));
                }
            }
        }
        if (!known) {
            return search ? error(404, "channelNotFound", "The channel identified with the request's channelId parameter cannot be found.")
                    : error(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
        }
        // Results here always come newest first and order is ignored, where real search defaults
        // to relevance; q is a plain case-insensitive substring match on title plus description.
        found.sort((a, b) -> b.optJSONObject("snippet").optString("publishedAt")
                .compareTo(a.optJSONObject("snippet").optString("publishedAt")));
        return page(found, query, search ? "youtube#searchListResponse" : "youtube#playlistItemListResponse");
    }

    private JSONObject page(List<JSONObject> found, Map<String, String> query, String kind) throws JSONException {
        // Any maxResults is taken as given, where the real API accepts only 0 to 50; the default
        // of 5 is the same.
        int size = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        int offset = 0;
        String token = query.get("pageToken");
        if (token != null) {
            if (!token.matches("CA\\d+")) {
                return error(400, "invalidPageToken", "The request specifies an invalid page token.");
            }
            offset = Integer.parseInt(token.substring(2));
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + size); i++) {
            items.put(found.get(i));
        }
        JSONObject answer = new JSONObject().put("kind", kind).put("items", items)
                .put("pageInfo", new JSONObject().put("totalResults", found.size()).put("resultsPerPage", size));
        if (offset + size < found.size()) {
            // Tokens here are CA plus the next offset, so a page token can be built by hand, where
            // real tokens are opaque.
            answer.put("nextPageToken", "CA" + (offset + size));
        }
        return answer;
    }

    private static JSONObject item(JSONObject channel, JSONObject video, boolean search) throws JSONException {
        String id = video.getString("id");
        JSONObject thumbnails = new JSONObject()
                .put("default", new JSONObject().put("url", THUMBS + id + "/default.jpg").put("width", 120).put("height", 90))
                .put("medium", new JSONObject().put("url", THUMBS + id + "/mqdefault.jpg").put("width", 320).put("height", 180));
        JSONObject snippet = new JSONObject().put("publishedAt", video.getString("publishedAt"))
                .put("channelId", channel.getString("id")).put("channelTitle", channel.getString("title"))
                .put("title", video.getString("title")).put("description", video.getString("description"))
                .put("thumbnails", thumbnails);
        JSONObject videoId = new JSONObject().put("kind", "youtube#video").put("videoId", id);
        if (search) {
            return new JSONObject().put("kind", "youtube#searchResult").put("id", videoId).put("snippet", snippet);
        }
        snippet.put("playlistId", channel.getString("uploads")).put("resourceId", videoId);
        return new JSONObject().put("kind", "youtube#playlistItem").put("id", "PL" + id).put("snippet", snippet);
    }

    private static JSONObject error(int code, String reason, String message) throws JSONException {
        JSONObject detail = new JSONObject().put("message", message).put("domain", "youtube.api").put("reason", reason);
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
                .put("errors", new JSONArray().put(detail)));
    }

    private JSONObject findVideo(String id) throws JSONException {
        JSONArray channels = data.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            JSONArray videos = channels.getJSONObject(i).getJSONArray("videos");
            for (int j = 0; j < videos.length(); j++) {
                if (videos.getJSONObject(j).getString("id").equals(id)) {
                    return videos.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** A 16:9 (or 4:3 for the small size) picture in the video's colour with a light band */
    private static byte[] thumbnail(JSONObject video, int width) throws JSONException, IOException {
        int height = width == 320 ? 180 : 90;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.decode(video.getString("color")));
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, height * 3 / 4, width, height / 8);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
