/*
 * Stand-in for the arrivals webservice, which can't be had here. It answers
 * GET /arrivals/<stopId>?format=json with a JSON array, one object per route of timetable.txt that
 * serves the stop: routeID, routeDirection, and nextBusMins1 and nextBusMins2, the minutes from
 * now to that route's next two departures (nextBusMins2 is -1 when the next one is the last of
 * its day). A stop that no route serves gets an empty array; any other path gets 404.
 *
 * Start it from the project's root: java stubs/arrivals/ArrivalsServer.java [port]
 * The port defaults to 8765, the one in the app's webService row (DatabaseAdapter).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;

public class ArrivalsServer {

    private static final String BASE_PATH = "/arrivals/";

    private static final int MINUTES_A_DAY = 24 * 60;

    record Route(String id, String direction, List<String> stops, int first, int last, int every) {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        List<Route> routes = readTimetable(Path.of("stubs/arrivals/timetable.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(BASE_PATH, exchange -> answer(exchange, routes));
        server.start();
        System.out.println("Arrivals stand-in on http://localhost:" + port + BASE_PATH);
    }

    static List<Route> readTimetable(Path file) throws IOException {
        List<Route> routes = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\\|");
            routes.add(new Route(field[0].trim(), field[1].trim(), Arrays.asList(field[2].trim().split(",")),
                    minuteOfDay(field[3]), minuteOfDay(field[4]), Integer.parseInt(field[5].trim())));
        }
        return routes;
    }

    private static int minuteOfDay(String time) {
        LocalTime t = LocalTime.parse(time.trim());
        return t.getHour() * 60 + t.getMinute();
    }

    private static void answer(HttpExchange exchange, List<Route> routes) throws IOException {
        String stopId = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
        int status = 200;
        String body;
        if (stopId.matches("\\d+")) {
            body = arrivals(stopId, routes, LocalTime.now());
        } else {
            status = 404;
            body = "No such stop: " + stopId;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String arrivals(String stopId, List<Route> routes, LocalTime now) {
        double nowMinutes = now.toSecondOfDay() / 60.0;
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (Route route : routes) {
            if (!route.stops().contains(stopId)) {
                continue;
            }
            // Today's departures, then tomorrow's, so a next one is always found.
            List<Integer> departures = new ArrayList<>();
            for (int day = 0; day < 2; day++) {
                for (int t = route.first(); t <= route.last(); t += route.every()) {
                    departures.add(day * MINUTES_A_DAY + t);
                }
            }
            int next = 0;
            while (departures.get(next) < nowMinutes) {
                next++;
            }
            double mins1 = departures.get(next) - nowMinutes;
            boolean secondSameDay = next + 1 < departures.size()
                    && departures.get(next + 1) / MINUTES_A_DAY == departures.get(next) / MINUTES_A_DAY;
            double mins2 = secondSameDay ? departures.get(next + 1) - nowMinutes : -1;
            json.add(String.format(Locale.ROOT,
                    "{\"routeID\":%s,\"routeDirection\":\"%s\",\"nextBusMins1\":%.1f,\"nextBusMins2\":%.1f}",
                    route.id(), route.direction(), mins1, mins2));
        }
        return json.toString();
    }
}
