package sunucu;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lanridor.ashayazilim.h.kuranmealyarismasi.AppUtils;
import lanridor.ashayazilim.h.kuranmealyarismasi.EncodedStrings;

/**
 * Stand-in for the app's own server, which can't be had here: an HTTPS server on 127.0.0.1 with
 * its own certificate (standin.p12) that does the server's work in memory, its data from the
 * files beside this class. It routes each request by the path of the EncodedStrings constant the
 * app opens, taken at run time, and answers with the keys that screen reads. What a constant
 * holds is never printed, logged or written out.
 */
public final class SunucuStandIn implements AutoCloseable {
    /** The version reply's code; a test raises it to offer an update. */
    public volatile int versionCode;
    final Map<String, String> version = read("versiyon.tsv").get(0);
    final List<Map<String, String>> users = read("kullanicilar.tsv");
    final List<Map<String, String>> announcements = read("duyurular.tsv");
    final List<Map<String, String>> questions = read("sorular.tsv");
    final List<Map<String, String>> askedQuestions = read("sorucevap.tsv");
    final List<String> audioFiles = new ArrayList<>();
    final Map<String, Handler> routes = new HashMap<>();
    final String audioPath;
    final String status = EncodedStrings.statusKey, message = EncodedStrings.messageKey;
    private final HttpsServer server;

    /** Starts on the port of the "sunucu" setting, the base the app's addresses go to. */
    public static SunucuStandIn start() throws Exception {
        return new SunucuStandIn(new URL(System.getProperty("sunucu")).getPort());
    }

    public SunucuStandIn(int port) throws Exception {
        versionCode = Integer.parseInt(version.get("versiyon_kodu"));
        for (Map<String, String> user : users) {
            user.put("sifre", AppUtils.sha1Hex(user.get("sifre")));
        }
        try (BufferedReader in = open("sesler.txt")) {
            for (String line; (line = in.readLine()) != null; ) {
                audioFiles.add(line.trim());
            }
        }
        route(EncodedStrings.versionUrl, this::version);
        route(EncodedStrings.mainLoginUrl, this::mainLogin);
        route(EncodedStrings.loginUrl, this::login);
        route(EncodedStrings.registerUrl, this::register);
        route(EncodedStrings.profileUrl, this::profile);
        route(EncodedStrings.announcementsUrl, this::announcements);
        route(EncodedStrings.testQuestionsUrl, this::testQuestions);
        route(EncodedStrings.saveScoreUrl, this::saveScore);
        route(EncodedStrings.scoresUrl, this::scores);
        route(EncodedStrings.questionListUrl, this::questionList);
        route(EncodedStrings.sendQuestionUrl, this::sendQuestion);
        audioPath = new URL(EncodedStrings.audioBaseUrl).getPath() + "/";

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = SunucuStandIn.class.getResourceAsStream("standin.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void route(String address, Handler handler) throws IOException {
        routes.put(new URL(address).getPath(), handler);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int code = 200;
        if (path.startsWith(audioPath)) {
            String name = path.substring(audioPath.length());
            body = audioFiles.contains(name) ? silence() : null;
        } else {
            Handler handler = routes.get(path);
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                body = handler == null ? null : handler.answer(parse(form)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (body == null) {
            code = 404;
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // --- the server's work ---------------------------------------------------------------------

    JSONObject version(Map<String, String> form) throws JSONException {
        Map<String, String> v = new LinkedHashMap<>(version);
        v.put("versiyon_kodu", String.valueOf(versionCode));
        return reply("success", "1").put("versiyon_bilgileri_gelsin", list(Collections.singletonList(v)));
    }

    /** The main screen's login: a new code for each login, the test and the scores check it. */
    synchronized JSONObject mainLogin(Map<String, String> form) throws JSONException {
        Map<String, String> user = user(form);
        if (user == null) {
            return reply("sonuc", "0").put("sonucmesaji", "E-posta veya şifre hatalı");
        }
        user.put("uretilen_kod", UUID.randomUUID().toString());
        return reply("sonuc", "1").put("sonucmesaji", "Giriş başarılı")
                .put("phpden_gelen_kayit_numarasi", user.get("kullanici_id"))
                .put("phpden_adsoayd_bilgisi", user.get("ad") + " " + user.get("soyad"))
                .put("uretilen_kod", user.get("uretilen_kod"));
    }

    synchronized JSONObject login(Map<String, String> form) throws JSONException {
        Map<String, String> user = user(form);
        if (user == null) {
            return reply(status, "0").put(message, "E-posta veya şifre hatalı");
        }
        return reply(status, "1").put("ad", user.get("ad")).put("soyad", user.get("soyad"));
    }

    synchronized JSONObject register(Map<String, String> form) throws JSONException {
        for (Map<String, String> user : users) {
            if (user.get("eposta").equalsIgnoreCase(form.get("eposta"))) {
                return reply(status, "0").put(message, "Bu e-posta adresi ile kayıt olunmuş");
            }
        }
        Map<String, String> user = new HashMap<>();
        user.put("kullanici_id", String.valueOf(users.size() + 1));
        for (String key : new String[] {"ad", "soyad", "eposta", "sifre"}) {
            user.put(key, form.get(key));
        }
        user.put("kayit_tarihi", new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
        for (int week = 1; week <= 4; week++) {
            user.put("puan_" + week + "_hafta", "0");
        }
        users.add(user);
        return reply(status, "1").put(message, "Kayıt başarılı");
    }

    synchronized JSONObject profile(Map<String, String> form) throws JSONException {
        Map<String, String> user = user(form);
        if (user == null) {
            return reply(status, "0").put(message, "Kullanıcı bilgileriniz doğrulanamadı, tekrar giriş yapın");
        }
        Map<String, String> profile = new LinkedHashMap<>();
        for (String key : new String[] {"kullanici_id", "ad", "soyad", "kayit_tarihi"}) {
            profile.put(key, user.get(key));
        }
        return reply(status, "1").put("profil_bilgileri_gelsin", list(Collections.singletonList(profile)));
    }

    JSONObject announcements(Map<String, String> form) throws JSONException {
        return reply("success", "1").put("duyuru_gelen_bilgi", list(announcements));
    }

    /** 40 questions of the category in a new order, for a user whose login and code check out. */
    synchronized JSONObject testQuestions(Map<String, String> form) throws JSONException {
        if (player(form) == null) {
            return reply("success", "0").put("message", "Oturumunuz doğrulanamadı, tekrar giriş yapın");
        }
        List<Map<String, String>> category = new ArrayList<>();
        for (Map<String, String> question : questions) {
            if (question.get("kategori").equals(form.get("kategori"))) {
                category.add(question);
            }
        }
        Collections.shuffle(category);
        return reply("success", "1").put("sorular_indirilsin", list(category.subList(0, Math.min(40, category.size()))));
    }

    synchronized JSONObject saveScore(Map<String, String> form) throws JSONException {
        Map<String, String> user = player(form);
        if (user == null) {
            return reply("success", "0").put("message", "Oturumunuz doğrulanamadı, puanınız kaydedilmedi");
        }
        int total = Integer.parseInt(user.get("puan_1_hafta")) + Integer.parseInt(form.get("puan_1_hafta"));
        user.put("puan_1_hafta", String.valueOf(total));
        return reply("success", "1").put("message", "Puanınız kaydedildi. Bu haftaki toplam puanınız: " + total);
    }

    /** Every user with the asked week's score, highest first; the app leaves the zeros out. */
    synchronized JSONObject scores(Map<String, String> form) throws JSONException {
        final String week = form.get("hangi_hafta");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> user : users) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("kullanici_id", user.get("kullanici_id"));
            row.put("adi_soyadi", user.get("ad") + " " + user.get("soyad"));
            for (int w = 1; w <= 4; w++) {
                row.put("puan_" + w + "_hafta", user.get("puan_" + w + "_hafta"));
            }
            rows.add(row);
        }
        rows.sort((a, b) -> Integer.parseInt(b.get(week)) - Integer.parseInt(a.get(week)));
        return reply("success", "1").put("skor_bilgileri_gelsin", list(rows));
    }

    synchronized JSONObject questionList(Map<String, String> form) throws JSONException {
        return reply("success", "1").put("duyuru_gelen_bilgi", list(askedQuestions));
    }

    synchronized JSONObject sendQuestion(Map<String, String> form) throws JSONException {
        Map<String, String> user = player(form);
        if (user == null) {
            return reply("success", "0").put("message", "Soru sormak için giriş yapın");
        }
        Map<String, String> question = new LinkedHashMap<>();
        question.put("soru_id", String.valueOf(askedQuestions.size() + 1));
        question.put("soru", form.get("soru"));
        question.put("soran_kisi", user.get("ad") + " " + user.get("soyad"));
        question.put("tarih", new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
        question.put("goruntulenme_sayisi", "0");
        question.put("cevaplandi_mi", "hayir");
        question.put("cevaplayan_id", "0");
        askedQuestions.add(0, question);
        return reply("success", "1").put("message", "Sorunuz gönderildi");
    }

    interface Handler {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    // --- helpers -------------------------------------------------------------------------------

    /** The user whose e-mail and password (the sha1 the app sends) match, else null. */
    private Map<String, String> user(Map<String, String> form) {
        for (Map<String, String> user : users) {
            if (user.get("eposta").equalsIgnoreCase(form.get("eposta")) && user.get("sifre").equals(form.get("sifre"))) {
                return user;
            }
        }
        return null;
    }

    /** As user(), and a code from a main-screen login must be the user's latest one. */
    private Map<String, String> player(Map<String, String> form) {
        Map<String, String> user = user(form);
        String code = user == null ? null : user.get("uretilen_kod");
        return code == null || code.equals(form.get("uretilen_kod")) ? user : null;
    }

    private static JSONObject reply(String key, String value) throws JSONException {
        return new JSONObject().put(key, value);
    }

    private static JSONArray list(List<Map<String, String>> rows) {
        JSONArray array = new JSONArray();
        for (Map<String, String> row : rows) {
            array.put(new JSONObject(row));
        }
        return array;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static BufferedReader open(String name) {
        return new BufferedReader(new InputStreamReader(SunucuStandIn.class.getResourceAsStream(name), StandardCharsets.UTF_8));
    }

    /** A tab-separated data file beside this class; its first line names the columns. */
    private static List<Map<String, String>> read(String name) {
        List<Map<String, String>> rows = new ArrayList<>();
        try (BufferedReader in = open(name)) {
            String[] columns = in.readLine().split("\t");
            for (String line; (line = in.readLine()) != null; ) {
                String[] cells = line.split("\t");
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], cells[i]);
                }
                rows.add(row);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    /** A silent placeholder audio file: a short WAV of zero samples. */
    private static byte[] silence() {
        int samples = 800;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        return wav.array();
    }
}
