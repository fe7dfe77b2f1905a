// Stand-in of the survey portal's server (http://www.survey-portal.example/mobile_app/), which can't be had here.
// It answers get_designation.php with the lists in stubs/lists.json and the saved record of the posted user_id,
// saves the record and pictures that insert_data.php is sent, and serves those pictures; it keeps them in memory.
// Start it from the project's folder: java stubs/portal/SurveyPortal.java (it listens on 127.0.0.1 port 80).
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SurveyPortal {

    // the upload's fields that the record keeps under another name
    private static final Map<String, String> RECORD_KEYS = Map.of(
            "fathers_name", "father_name", "date_of_joining", "date_of_join", "no_child", "no_of_child",
            "experience", "experiance", "account_number", "account_no", "skype", "skype_id",
            "facebook", "facebook_id", "branch", "branch_name");
    // the upload's list fields, each sent as "Name [id]": the record's keys of the name and of the id
    private static final Map<String, String[]> LIST_KEYS = Map.of(
            "title", new String[]{"title", "title_id"},
            "Designation", new String[]{"emp_designation", "emp_designation_id"},
            "department", new String[]{"emp_department", "emp_department_id"},
            "marital_status", new String[]{"marital_status", "marital_status_id"},
            "nationality", new String[]{"nationality", "nationality_id"},
            "religion", new String[]{"religion", "religion_id"},
            "sex", new String[]{"gender", "gender_id"},
            "bank", new String[]{"bank_name", "bank_id"});
    // the upload's picture fields: the record's key of the picture's path
    private static final Map<String, String> PICTURE_KEYS = Map.of(
            "profile_image", "prf_img", "nic_image_front", "cnic_f", "nic_image_back", "cnic_b");
    private static final Pattern LIST_VALUE = Pattern.compile("(.*) \\[(.*)\\]");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=([^;]+)");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final Map<String, Map<String, String>> records = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        new SurveyPortal().start();
    }

    public HttpServer start() throws IOException {
        String lists = Files.readString(Path.of("stubs", "lists.json")).trim();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/mobile_app/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/mobile_app/".length());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals("get_designation.php")) {
                Map<String, String> record = records.get(formValue(body, "user_id"));
                String alls = record == null ? "[]" : "[" + json(record) + "]";
                reply(exchange, 200, lists.substring(0, lists.length() - 1) + ", \"Alls\": " + alls + "}");
            } else if (path.equals("insert_data.php")) {
                save(body, exchange.getRequestHeaders().getFirst("Content-Type"));
                reply(exchange, 200, "Personal information saved");
            } else if (pictures.containsKey(path)) {
                reply(exchange, 200, pictures.get(path));
            } else {
                reply(exchange, 404, "Not found");
            }
        });
        server.start();
        return server;
    }

    // keeps the multipart upload as the record of its user_id, each field under the record's key
    private void save(byte[] body, String contentType) {
        Matcher boundary = BOUNDARY.matcher(contentType);
        boundary.find();
        Map<String, String> fields = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part.substring(0, Math.max(headerEnd, 0)));
            if (name.find()) {
                fields.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2));
            }
        }
        String userId = fields.get("user_id");
        Map<String, String> record = records.computeIfAbsent(userId, id -> new ConcurrentHashMap<>(
                Map.of("prf_img", "", "cnic_f", "", "cnic_b", "")));
        fields.forEach((field, value) -> {
            if (PICTURE_KEYS.containsKey(field)) {
                String picture = "uploads/" + userId + "_" + field + ".jpg";
                pictures.put(picture, value.getBytes(StandardCharsets.ISO_8859_1));
                record.put(PICTURE_KEYS.get(field), picture);
                return;
            }
            String text = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher listValue = LIST_VALUE.matcher(text);
            if (LIST_KEYS.containsKey(field) && listValue.matches()) {
                record.put(LIST_KEYS.get(field)[0], listValue.group(1));
                record.put(LIST_KEYS.get(field)[1], listValue.group(2));
            } else {
                record.put(RECORD_KEYS.getOrDefault(field, field), text);
            }
        });
    }

    private static String formValue(byte[] body, String name) {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2 && URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String json(Map<String, String> record) {
        StringBuilder json = new StringBuilder();
        record.forEach((key, value) -> json.append(json.length() == 0 ? "{" : ", ")
                .append(quote(key)).append(": ").append(quote(value)));
        return json.append("}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : c);
        }
        return quoted.append('"').toString();
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
