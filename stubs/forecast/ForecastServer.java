/*
 * Stand-in for the forecast service, which can't be reached here: a small HTTP server on a free
 * loopback port. GET /forecast/{key}/{latitude},{longitude} answers with the current weather of
 * the place nearest to that point in a data file (places.csv beside this file, or another one
 * given by path): one place a line, "name,latitude,longitude,timezone,icon,temperature in °F".
 * Coordinates that do not parse get 400, other paths 404.
 */
package forecast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ForecastServer {
    public static final String PLACES = "stubs/forecast/places.csv";

    /** Starts the server; its address is the returned server's getAddress(). */
    public static HttpServer start(String placesFile) throws IOException {
        final List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(placesFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                places.add(line.split(","));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            int status = 404;
            String body = "{\"error\":\"not found\"}";
            if (parts.length == 4 && parts[1].equals("forecast")) {
                try {
                    String[] point = parts[3].split(",");
                    if (point.length != 2) {
                        throw new NumberFormatException(parts[3]);
                    }
                    double latitude = Double.parseDouble(point[0]);
                    double longitude = Double.parseDouble(point[1]);
                    String[] place = nearest(places, latitude, longitude);
                    body = String.format(Locale.ROOT, "{\"latitude\":%s,\"longitude\":%s,\"timezone\":\"%s\","
                            + "\"currently\":{\"icon\":\"%s\",\"temperature\":%s}}",
                            latitude, longitude, place[3], place[4], place[5]);
                    status = 200;
                } catch (NumberFormatException e) {
                    status = 400;
                    body = "{\"error\":\"bad coordinates\"}";
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    //the place with the shortest great-circle distance to the point
    private static String[] nearest(List<String[]> places, double latitude, double longitude) {
        String[] best = null;
        double bestAngle = Double.MAX_VALUE;
        double lat1 = Math.toRadians(latitude);
        for (String[] place : places) {
            double lat2 = Math.toRadians(Double.parseDouble(place[1]));
            double dLon = Math.toRadians(Double.parseDouble(place[2]) - longitude);
            double cos = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon);
            double angle = Math.acos(Math.max(-1, Math.min(1, cos)));
            if (angle < bestAngle) {
                bestAngle = angle;
                best = place;
            }
        }
        return best;
    }
}
