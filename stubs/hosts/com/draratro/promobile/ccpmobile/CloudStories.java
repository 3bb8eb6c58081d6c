package com.draratro.promobile.ccpmobile;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the cloud's planning metadata ("stories") REST side as the C3P app uses it, under
 * /rest/meta (the config's Http.MetaGateway, MetaAssignment, MetaTags, MetaTagSchemaValue and
 * MetaAssets paths): the user's stories and a group's stories, the gateway with its tags, the tag
 * list, the story status values, assigning a story (PUT, which also carries a changed story
 * status), deleting it, and linking uploaded clips to it by their movie uuids; what the phone
 * uploads to the cloud's FTP destinations is linked by the assignment in its ingest JSON. The
 * stories are kept as the app last sent them: two assigned to the user and three more of the group
 * News. FakeCloud hands it every call with a valid token, and each ingest JSON its destinations get.
 */
public final class CloudStories {
    public static final String GROUP = "g-news";
    public static final String GATEWAY = "gw-news";

    /** story id -> the story (assignment) */
    public final Map<String, JSONObject> stories = new ConcurrentHashMap<>();
    /** story id -> movie uuids linked to it through /meta/assets */
    public final Map<String, List<String>> assets = new ConcurrentHashMap<>();
    /** story id -> names of the files attached to it through an upload */
    public final Map<String, List<String>> attachments = new ConcurrentHashMap<>();
    private final String userId;

    public CloudStories(String userId) {
        this.userId = userId;
        try {
            add("s-1", "Harbour fire", "inProgress", userId);
            add("s-2", "Council vote", "new", userId);
            add("s-3", "Marathon finish", "new", null);
            add("s-4", "Storm warning", "new", null);
            add("s-5", "School opening", "new", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void add(String id, String title, String status, String user) throws Exception {
        JSONObject property = new JSONObject().put("propertyId", "assignment").put("update", "2026-12-01T09:00:00Z")
                .put("title", new JSONObject().put("Title", title)).put("metaItems", new JSONObject().put("storyStatus", status));
        JSONObject content = new JSONObject().put("assignId", id).put("creationDate", "2026-12-01T09:00:00Z")
                .put("properties", new JSONArray().put(property)).put("reference", new JSONArray()).put("materialGroup", new JSONArray());
        JSONArray users = new JSONArray();
        if (user != null) {
            users.put(new JSONObject().put("userId", user).put("assignedOn", "2026-12-0" + id.substring(2) + "T09:00:00Z"));
        }
        stories.put(id, new JSONObject().put("id", id).put("gatewayId", GATEWAY).put("createdOn", "2026-12-01T09:00:00Z")
                .put("modifiedOn", "2026-12-01T09:00:00Z").put("assignedGroup", GROUP).put("linkedBins", new JSONArray())
                .put("assignedTransmitters", new JSONArray()).put("assignedUsers", users)
                .put("file", new JSONObject().put("name", id + ".xml").put("content", content)));
    }

    private static LocalRestServer.Reply reply(int status, Object body) {
        return new LocalRestServer.Reply(status, body.toString());
    }

    private static LocalRestServer.Reply notFound(String id) {
        return reply(404, "{\"error\":{\"statusCode\":404,\"code\":\"WA20-3000\",\"message\":\"" + id + " not found\"}}");
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String assignedOn(JSONObject story, String user) {
        JSONArray users = story.optJSONArray("assignedUsers");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject assigned = users.optJSONObject(i);
            if (assigned != null && user.equals(assigned.optString("userId"))) {
                return assigned.optString("assignedOn");
            }
        }
        return null;
    }

    private static LocalRestServer.Reply list(List<JSONObject> items) throws Exception {
        return reply(200, new JSONObject().put("total", items.size()).put("modifiedOn", Instant.now().toString())
                .put("items", new JSONArray(items)));
    }

    /**
     * Takes in an ingest JSON that an FTP destination got, once the files it names are there too
     * (else null): checks each file's md5 and links what it describes to the story it assigns: a
     * clip's asset (its first file's uuid) as /meta/assets does, or the attached files. Tells what
     * it got and did.
     */
    public String ingest(JSONObject ingest, File dir) throws Exception {
        JSONArray files = ingest.getJSONArray("files");
        StringBuilder got = new StringBuilder();
        for (int i = 0; i < files.length(); i++) {
            JSONObject entry = files.getJSONObject(i);
            File file = new File(dir, entry.has("clip") ? entry.getString("clip") : entry.getString("attachment"));
            if (!file.isFile()) {
                return null;
            }
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
            got.append(i == 0 ? "" : ", ").append(entry.has("clip") ? "" : "attachment ").append(file.getName()).append(" (")
                    .append(file.length()).append(" bytes, md5 ").append(md5.equals(entry.optString("md5")) ? "ok" : "differs").append(')');
        }
        String id = ingest.isNull("assignId") ? null : ingest.getString("assignId");
        got.insert(0, "assignId " + id + ", group " + ingest.optString("assignedGroup") + ", user " + ingest.optString("userId") + "; ");
        if (id == null || !stories.containsKey(id)) {
            return got + "; linked to no story";
        }
        for (int i = 0; i < files.length(); i++) {
            JSONObject entry = files.getJSONObject(i);
            if (entry.has("attachment")) {
                attachments.computeIfAbsent(id, key -> new ArrayList<>()).add(entry.getString("attachment"));
            } else if (i == 0) {
                assets.computeIfAbsent(id, key -> new ArrayList<>()).add(entry.getString("uuid"));
            }
        }
        return got + "; linked to story " + id;
    }

    /** The answer to a call under /rest (path without it), or null when the call is none of these. */
    public LocalRestServer.Reply answer(String method, String path, String query, JSONObject body) throws Exception {
        if (method.equals("GET") && path.equals("/meta/gateways")) {
            String user = param(query, "assignedUserId");
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject story : stories.values()) {
                if (user != null && assignedOn(story, user) != null) {
                    mine.add(story);
                }
            }
            mine.sort(Comparator.comparing(story -> assignedOn(story, user)));
            return list(mine);
        }
        if (method.equals("GET") && path.startsWith("/meta/gateways/groups/")) {
            String group = path.substring("/meta/gateways/groups/".length());
            List<JSONObject> ofGroup = new ArrayList<>();
            for (JSONObject story : stories.values()) {
                if (group.equals(story.optString("assignedGroup"))) {
                    ofGroup.add(story);
                }
            }
            ofGroup.sort(Comparator.comparing(story -> story.optString("id")));
            return list(ofGroup);
        }
        if (method.equals("GET") && path.equals("/meta/gateways/" + GATEWAY)) {
            JSONArray tags = new JSONArray().put(new JSONObject().put("name", "title")).put(new JSONObject().put("name", "storyStatus"));
            return reply(200, new JSONObject().put("id", GATEWAY).put("name", "News gateway").put("gatewayType", "planning")
                    .put("status", "active").put("groups", new JSONArray().put(new JSONObject().put("id", GROUP).put("name", "News")))
                    .put("tags", tags));
        }
        if (method.equals("GET") && path.equals("/meta/tags")) {
            JSONArray items = new JSONArray()
                    .put(new JSONObject().put("name", "title").put("displayName", "Title").put("preset", true).put("type", "string"))
                    .put(new JSONObject().put("name", "storyStatus").put("displayName", "Story status").put("preset", true).put("type", "dropdown")
                            .put("dropdownOptions", new JSONArray().put(new JSONObject().put("index", 0).put("label", "New"))
                                    .put(new JSONObject().put("index", 1).put("label", "In progress"))
                                    .put(new JSONObject().put("index", 2).put("label", "Done"))));
            return reply(200, new JSONObject().put("total", items.length()).put("items", items));
        }
        if (method.equals("GET") && path.equals("/meta/tag-schema-values")) {
            JSONArray values = new JSONArray()
                    .put(new JSONObject().put("index", "0").put("name", "New").put("value", "new"))
                    .put(new JSONObject().put("index", "1").put("name", "In progress").put("value", "inProgress"))
                    .put(new JSONObject().put("index", "2").put("name", "Done").put("value", "done"));
            return reply(200, new JSONArray().put(new JSONObject().put("tag", "storyStatus").put("values", values)));
        }
        if (path.startsWith("/meta/assignments/")) {
            String id = path.substring("/meta/assignments/".length());
            JSONObject story = stories.get(id);
            if (story == null) {
                return notFound(id);
            }
            if (method.equals("DELETE")) {
                stories.remove(id);
                assets.remove(id);
                return reply(200, new JSONObject());
            }
            if (method.equals("PUT")) {
                // the story as the app sent it (its properties, story status and references);
                // the server keeps the id, the group the query names and the assigned users
                JSONObject sent = new JSONObject(body.toString()).put("id", id).put("modifiedOn", Instant.now().toString())
                        .put("assignedUsers", story.getJSONArray("assignedUsers"));
                String group = param(query, "assignedGroup");
                if (group != null) {
                    sent.put("assignedGroup", group);
                }
                if ("true".equals(param(query, "assignToMe")) && assignedOn(story, userId) == null) {
                    sent.getJSONArray("assignedUsers").put(new JSONObject().put("userId", userId).put("assignedOn", Instant.now().toString()));
                }
                stories.put(id, sent);
                return reply(200, sent);
            }
        }
        if (method.equals("POST") && path.equals("/meta/assets")) {
            String id = body.optString("assignId");
            if (!stories.containsKey(id)) {
                return notFound(id);
            }
            JSONArray files = body.optJSONArray("uuidFileList");
            List<String> linked = assets.computeIfAbsent(id, key -> new ArrayList<>());
            for (int i = 0; files != null && i < files.length(); i++) {
                linked.add(files.getJSONObject(i).getString("uuid"));
            }
            return reply(200, new JSONObject().put("assignId", id).put("assignedGroup", body.optString("assignedGroup"))
                    .put("uuidFileList", files == null ? new JSONArray() : files));
        }
        return null;
    }
}
