// Stand-in for Google's geocoding web service (http://maps.google.com/maps/api/geocode/json), which
// can't be had here. An HTTP server on this machine that the app reaches as its web proxy (the JVM's
// http.proxyHost and http.proxyPort settings): it answers the geocoding requests, by address and by
// latlng, from the place table places.txt beside this class, in the service's JSON. Requests for
// any other host are refused, so nothing leaves this machine.
package com.google.maps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GeocodingServer {

    private static final String HOST = "maps.google.com";
    private static final String PATH = "/maps/api/geocode/json";
    private static final List<String[]> PLACES = new ArrayList<String[]>();

    static {
        for (String line : read("places.txt").split("\n")) {
            if (!line.startsWith("#") && line.trim().length() > 0) {
                PLACES.add(line.trim().split("\\|"));
            }
        }
    }

    private final HttpServer server;

    private GeocodingServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Listens on a free port of this machine, on daemon threads.
     */
    public static GeocodingServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "geocoding-server");
                thread.setDaemon(true);
                return thread;
            }
        }));
        server.start();
        return new GeocodingServer(server);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        int status;
        String body;
        if (!HOST.equalsIgnoreCase(host)) {
            status = 502;
            body = String.format("No way to %s from this machine", host);
        } else if (!PATH.equals(uri.getPath())) {
            status = 404;
            body = String.format("No %s here", uri.getPath());
        } else {
            Map<String, String> query = parseQuery(uri.getRawQuery());
            // A request with neither latlng nor address gets ZERO_RESULTS here, where the real
            // service answers INVALID_REQUEST.
            List<String[]> found = query.containsKey("latlng") ? nearest(query.get("latlng"))
                    : byName(query.get("address"), query.get("region"));
            status = 200;
            body = toJson(found);
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Places whose address holds every word of the name at the start of one of its words; those in
     * the region's country first.
     */
    private static List<String[]> byName(String name, String region) {
        List<String[]> found = new ArrayList<String[]>();
        String[] words = name == null ? new String[0] : name.trim().toLowerCase(Locale.ENGLISH).split("[\\s,]+");
        for (String[] place : PLACES) {
            String address = " " + formattedAddress(place).toLowerCase(Locale.ENGLISH).replace(",", " ");
            boolean all = words.length > 0 && words[0].length() > 0;
            for (String word : words) {
                all &= address.contains(" " + word);
            }
            if (all) {
                found.add(place);
            }
        }
        List<String[]> sorted = new ArrayList<String[]>();
        for (String[] place : found) {
            if (place[2].equalsIgnoreCase(region)) {
                sorted.add(place);
            }
        }
        for (String[] place : found) {
            if (!sorted.contains(place)) {
                sorted.add(place);
            }
        }
        return sorted;
    }

    /**
     * The place nearest to "lat,lng".
     */
    private static List<String[]> nearest(String latlng) {
        List<String[]> found = new ArrayList<String[]>();
        String[] parts = latlng.split(",");
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        double best = Double.MAX_VALUE;
        for (String[] place : PLACES) {
            double distance = kilometres(latitude, longitude, Double.parseDouble(place[4]), Double.parseDouble(place[5]));
            if (distance < best) {
                best = distance;
                found.clear();
                // Only the single nearest place is returned, while real reverse geocoding answers
                // several results, from street address up to country.
                found.add(place);
            }
        }
        return found;
    }

    private static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String formattedAddress(String[] place) {
        return String.format("%s %s, %s", place[1], place[0], place[3]);
    }

    private static String toJson(List<String[]> places) {
        StringBuilder json = new StringBuilder("{\"results\":[");
        for (int i = 0; i < places.size(); i++) {
            String[] place = places.get(i);
            // Each result carries just three address components (postal code, locality, country),
            // fewer than the real service gives.
            json.append(i == 0 ? "" : ",").append("{\"formatted_address\":").append(quote(formattedAddress(place)))
                    .append(",\"geometry\":{\"location\":{\"lat\":").append(place[4]).append(",\"lng\":").append(place[5])
                    .append("}},\"address_components\":[")
                    .append(component(place[1], place[1], "postal_code")).append(",")
                    .append(component(place[0], place[0], "locality\",\"political")).append(",")
                    .append(component(place[3], place[2], "country\",\"political")).append("]}");
        }
        return json.append("],\"status\":\"").append(places.isEmpty() ? "ZERO_RESULTS" : "OK").append("\"}").toString();
    }

    private static String component(String longName, String shortName, String types) {
        return String.format("{\"long_name\":%s,\"short_name\":%s,\"types\":[\"%s\"]}", quote(longName), quote(shortName), types);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String read(String name) {
        try {
            InputStream in = GeocodingServer.class.getResourceAsStream(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
