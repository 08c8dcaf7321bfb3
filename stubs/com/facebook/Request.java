// Stand-in for the Facebook SDK for Android (com.facebook), whose Graph API can't be had here. A
// request reads a path of the Graph API from account.json beside it, with no network: "me" or an
// object id, optionally followed by an edge ("me/albums", "<albumId>/photos"), giving only the
// asked "fields" when they are named. The callback hears of the response on a later turn of the
// main thread. The account's photos are placeholder pictures in photos/ beside it, and the system
// property "facebook.account" names another account file there, e.g. for a user without an email.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class Request {

    public interface Callback {

        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    /**
     * Only reads (GET) are served; httpMethod null means GET.
     */
    public Request(Session session, String graphPath, Bundle parameters, String httpMethod) {
        this(session, graphPath, parameters, httpMethod, null);
    }

    public Request(Session session, String graphPath, Bundle parameters, String httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    /**
     * The returned future is already done.
     */
    public Future<List<Response>> executeAsync() {
        final Response response = execute();
        FutureTask<List<Response>> result = new FutureTask<List<Response>>(new Callable<List<Response>>() {
            @Override
            public List<Response> call() {
                return Collections.singletonList(response);
            }
        });
        result.run();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(response);
                }
            });
        }
        return result;
    }

    /**
     * A failed request gives a response without a graph object.
     */
    private Response execute() {
        try {
            if (session == null || !session.isOpened()) {
                throw new IllegalStateException("Session is not open");
            }
            String[] path = graphPath.split("/");
            JSONObject account = readAccount();
            JSONObject node = "me".equals(path[0]) ? account : findById(account, path[0]);
            if (node == null) {
                throw new IllegalArgumentException("Unknown object " + path[0]);
            }
            String fields = parameters == null ? null : parameters.getString("fields");
            if (path.length == 1) {
                return new Response(select(node, fields));
            }
            JSONArray edge = node.optJSONArray(path[1]);
            if (edge == null) {
                throw new IllegalArgumentException("Unknown edge " + graphPath);
            }
            JSONArray data = new JSONArray();
            for (int i = 0; i < edge.length(); i++) {
                data.put(select(edge.getJSONObject(i), fields));
            }
            return new Response(new JSONObject().put("data", data));
        } catch (Exception e) {
            Log.w("FacebookSDK", "Request " + graphPath + " failed", e);
            return new Response(null);
        }
    }

    /**
     * The named fields that the object has; without names, every field but the edges (arrays).
     */
    private static JSONObject select(JSONObject node, String fields) throws JSONException {
        JSONObject selection = new JSONObject();
        if (fields == null) {
            for (Iterator<String> names = node.keys(); names.hasNext(); ) {
                String name = names.next();
                if (!(node.get(name) instanceof JSONArray)) {
                    selection.put(name, node.get(name));
                }
            }
        } else {
            for (String name : fields.split(",")) {
                if (node.has(name.trim())) {
                    selection.put(name.trim(), node.get(name.trim()));
                }
            }
        }
        return selection;
    }

    /**
     * Depth first through the edges, e.g. an album id finds the album.
     */
    private static JSONObject findById(JSONObject node, String id) throws JSONException {
        if (id.equals(node.optString("id"))) {
            return node;
        }
        for (Iterator<String> names = node.keys(); names.hasNext(); ) {
            JSONArray edge = node.optJSONArray(names.next());
            for (int i = 0; edge != null && i < edge.length(); i++) {
                JSONObject found = edge.optJSONObject(i) == null ? null : findById(edge.getJSONObject(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The account, its photos' relative addresses ("photos/...") made addresses of the files.
     */
    static JSONObject readAccount() throws IOException, JSONException {
        String name = System.getProperty("facebook.account", "account.json");
        InputStream in = Request.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException(name + " is not on the class path");
        }
        String photos = Request.class.getResource("photos").toString();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(out.toString("UTF-8").replace("\"photos/", "\"" + photos + "/"));
        } finally {
            in.close();
        }
    }
}
