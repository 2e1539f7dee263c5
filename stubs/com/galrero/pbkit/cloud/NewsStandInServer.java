package com.galrero.pbkit.cloud;

import com.sun.net.httpserver.HttpExchange;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Stand-in for the news server of the resource pack's infoserver.cfg (infoListUrl and
 * infoDetailUrl, http://127.0.0.1:16051/HdNews2/Web/), which the information module's service
 * asks: Hd_LatestNewsList.aspx gives {"Indexes": [{ID, Title, Pubtime}]}, newest first, of the
 * items of stubs/news.json whose Key is the "key" parameter and whose Group is one of group1..N
 * (either filter only when given); Hd_NewsContent.aspx?newsid= gives that item with its Content,
 * or 404. CloudStandInServer.start() starts it.
 */
final class NewsStandInServer {

    static final int PORT = 16051;

    private NewsStandInServer() {
    }

    static void http(HttpExchange ex) throws IOException {
        Map<String, String> q = CloudStandInServer.form(ex);
        JSONArray news = (JSONArray) ((JSONObject) JSONValue.parse(new String(Files.readAllBytes(
                Paths.get(System.getProperty("news.standin.data", "stubs/news.json"))), StandardCharsets.UTF_8))).get("news");
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/Hd_NewsContent.aspx")) {
            for (Object o : news) {
                if (((JSONObject) o).getAsString("ID").equals(q.get("newsid"))) {
                    CloudStandInServer.reply(ex, (JSONObject) o);
                    return;
                }
            }
        } else if (path.endsWith("/Hd_LatestNewsList.aspx")) {
            JSONArray indexes = new JSONArray();
            for (Object o : news) {
                JSONObject n = (JSONObject) o;
                boolean inGroup = !q.containsKey("gcount");
                for (int i = 1; q.containsKey("group" + i); i++) {
                    inGroup |= q.get("group" + i).equals(n.getAsString("Group"));
                }
                if (inGroup && (!q.containsKey("key") || q.get("key").equalsIgnoreCase(n.getAsString("Key")))) {
                    JSONObject item = new JSONObject();
                    item.put("ID", n.get("ID"));
                    item.put("Title", n.get("Title"));
                    item.put("Pubtime", n.get("Pubtime"));
                    indexes.add(item);
                }
            }
            indexes.sort((a, b) -> ((JSONObject) b).getAsString("Pubtime").compareTo(((JSONObject) a).getAsString("Pubtime")));
            JSONObject answer = new JSONObject();
            answer.put("Indexes", indexes);
            CloudStandInServer.reply(ex, answer);
            return;
        }
        ex.sendResponseHeaders(404, -1);
        ex.close();
    }
}
