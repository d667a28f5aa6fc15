/*
 * Runs an HTTP server on the loopback address whose single handler first serves stored uploads by
 * exact path, then the questionnaire HTML file. Any other request has its body parsed, as a
 * multipart form or a JSON object, and is dispatched on the path alone. The token, SMS,
 * password-reset, version-check and questionnaire-submit paths answer without a bearer token.
 * Every other path looks the token up in the token map and gets code 424 when it is absent or
 * unknown, and unknown paths that pass that check end in a 404. Account, code, token, bed, file
 * and feedback state, along with the shared id counter, is read and changed inside blocks
 * synchronized on the server, so exchanges on the cached worker pool are handled one at a time.
 * Beds are shared between accounts by MAC, while each account holds its own bindings, assessments,
 * adaptive values and last questionnaire, and the rule-table analysis is redone when an assessment
 * or questionnaire arrives.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * A small working replacement of the smart bed's cloud HTTP API (the real backend can't be had
 * here). It answers the app's endpoints by path, whatever host the app names, and keeps real state
 * while it runs: accounts by phone with their passwords, the SMS codes it issues (printed to
 * stdout, as a phone would receive them), bearer tokens from /auth/oauth2/token that every other
 * call must carry (else code 424), beds bound and unbound by MAC with one default bed per account,
 * bed info and bed side, feedback, uploaded files (served back under /files/), photos and postural
 * assessments with their report labels, adaptive values, and the strain-injury questionnaire: its
 * web form (stubs/strain_injury_question.html, at ConstantCls.REPORT_WEB_URL's path) posts the
 * answers with the userId of its URL, as the page has no token, and home data then names them.
 * Each assessment keeps its own labels and adaptive model solution, worked out by the rule table of
 * stubs/backend-data.json from its body info and photos and the questionnaire's answers; the focus
 * tags and the evaluation report are the last assessment's (or, without one, the answers').
 * What only the vendor or the bed would produce (sleep day reports, app/firmware versions, the rule table, help texts, default
 * adaptive values, seed accounts) comes from stubs/backend-data.json.
 *
 * Answers are {"code":0,"msg":"success","data":...}; a refusal is {"code":1,"msg":...}; the
 * token answer carries access_token, refresh_token and user_info at the top level.
 * Start: {@code start(port)} (0 = a free port) or main (port from args[0], default 8123).
 */
public class BackendServer {
    private static final String DATA_FILE = "stubs/backend-data.json";
    private static final int TOKEN_EXPIRED = 424;
    private static final String QUESTIONNAIRE_PAGE = "/html/strain_injury_question.html";

    private final HttpServer server;
    private final JsonObject vendorData;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, Bed> beds = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private long nextId = 1;

    private static final class Account {
        long id;
        String phone;
        String password; // as the app sends it: the MD5 signature of the plain password
        String nickname = "";
        String avatar; // null until one is uploaded, as an account without an avatar has none
        final List<Binding> bindings = new ArrayList<>();
        final List<JsonObject> assessments = new ArrayList<>();
        final Map<Integer, JsonObject> adaptive = new HashMap<>();
        JsonObject questionnaire; // the last questionnaire answered, with its id; null until one is
    }

    private static final class Binding {
        long id;
        Bed bed;
        boolean isDefault;
    }

    private static final class Bed {
        long id;
        String mac;
        String name;
        String region = "";
        int bedsideType = 4;
        int perference;
        long leftBindUser;
        long rightBindUser;
        int selfAdaptionSwitch;
        int selfPillowSwitch;
        int bedEndLight = 1;
        String bedNetwork = "";
    }

    private BackendServer(int port) throws IOException {
        vendorData = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : vendorData.getAsJsonArray("accounts")) {
            JsonObject seed = element.getAsJsonObject();
            Account account = newAccount(seed.get("phone").getAsString());
            account.password = sign(seed.get("password").getAsString());
            account.nickname = seed.get("nickname").getAsString();
            for (JsonElement mac : seed.getAsJsonArray("beds")) {
                Bed bed = bind(account, mac.getAsString()).bed;
                bed.leftBindUser = account.id;
                bed.rightBindUser = account.id;
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // A worker per exchange, so a client that stalls mid-request holds up no other caller.
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-worker");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last SMS code sent to phone, or null.
     */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("BackendServer listening on " + backend.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] file;
        synchronized (this) {
            file = files.get(path);
        }
        if (file != null) {
            send(exchange, 200, file, "application/octet-stream");
            return;
        }
        if (path.equals(QUESTIONNAIRE_PAGE)) {
            send(exchange, 200, Files.readAllBytes(Paths.get("stubs/strain_injury_question.html")), "text/html; charset=utf-8");
            return;
        }
        JsonObject answer;
        synchronized (this) {
            try {
                answer = answer(exchange, path, body);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = refuse("bad request: " + e);
            }
        }
        if (answer == null) {
            send(exchange, 404, "{\"code\":404,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8), "application/json");
        } else {
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private JsonObject answer(HttpExchange exchange, String path, byte[] body) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> form = contentType != null && contentType.startsWith("multipart/")
                ? multipart(body, contentType) : null;
        JsonObject json = form == null ? parseObject(body) : new JsonObject();
        switch (path) {
            case "/auth/oauth2/token":
                return token(json);
            case "/admin/app/smsRegister":
                return sendSms(str(json, "phone"), false);
            case "/admin/app/sms":
                return sendSms(str(json, "phone"), true);
            case "/admin/app/checkSmsCode":
                return codeMatches(str(json, "phone"), str(json, "code")) ? ok(JsonNull.INSTANCE)
                        : refuse("验证码错误");
            case "/admin/toccustom/upPwd":
                return resetPassword(json);
            case "/device/appversionmanager/check/version":
                return checkVersion(json);
            case "/device/questionnaire/submit":
                return submitQuestionnaire(json);
            default:
                break;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Account user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
        if (user == null) {
            JsonObject expired = new JsonObject();
            expired.addProperty("code", TOKEN_EXPIRED);
            expired.addProperty("msg", "登录已过期，请重新登录");
            return expired;
        }
        switch (path) {
            case "/admin/toccustom/cancelAccount":
                return cancelAccount(user, str(json, "code"));
            case "/admin/toccustom/upMyNickname":
                if (str(json, "nickname") == null || str(json, "nickname").trim().isEmpty()) {
                    return refuse("昵称不能为空");
                }
                user.nickname = str(json, "nickname");
                return ok(JsonNull.INSTANCE);
            case "/admin/toccustom/upAvatar":
                user.avatar = store(form);
                return ok(new JsonPrimitive(user.avatar));
            case "/admin/toccustom/upload": {
                JsonObject data = new JsonObject();
                data.addProperty("url", store(form));
                return ok(data);
            }
            case "/admin/feedback/addFeedBack":
                json.addProperty("phone", user.phone);
                feedbacks.add(json);
                System.out.println("[backend] feedback from " + user.phone + ": " + json);
                return ok(JsonNull.INSTANCE);
            case "/admin/feedback/getHelpFeedbackData":
                return ok(vendorData.get("help"));
            case "/device/toccustombed/getTocCustomBed": {
                JsonArray list = new JsonArray();
                for (Binding binding : user.bindings) {
                    list.add(bedJson(binding.bed, binding));
                }
                return ok(list);
            }
            case "/device/toccustombed/bindBedByMac": {
                Binding binding = bind(user, str(json, "mac"));
                return ok(bedJson(binding.bed, binding));
            }
            case "/device/toccustombed/unbindBedByMac":
                return unbind(user, findBinding(user, str(json, "mac"), 0, 0));
            case "/device/toccustombed/delTocCustomBed":
                return unbind(user, findBinding(user, null, num(json, "bedId"), 0));
            case "/device/toccustombed/setDefault": {
                Binding chosen = findBinding(user, null, 0, num(json, "tocCustomBedId"));
                if (chosen == null) {
                    return refuse("未绑定该床");
                }
                for (Binding binding : user.bindings) {
                    binding.isDefault = binding == chosen;
                }
                return ok(bedJson(chosen.bed, chosen));
            }
            case "/device/bed/getBedByMac": {
                Bed bed = bedByMac(str(json, "mac"));
                return ok(bedJson(bed, findBinding(user, bed.mac, 0, 0)));
            }
            case "/device/bed/upBedInfo":
                return updateBed(user, json);
            case "/device/bed/upBedside":
                return updateBedSide(user, json);
            case "/device/bed/getAppHomeData":
                return homeData(user);
            case "/device/bodylang/uploadPhoto": {
                JsonObject data = new JsonObject();
                data.addProperty("type", Integer.parseInt(String.valueOf(form.get("type"))));
                data.addProperty("url", store(form));
                return ok(data);
            }
            case "/device/bodylang/submitPhoto": {
                JsonObject record = new JsonObject();
                record.addProperty("id", nextId++);
                record.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                record.add("submitted", json);
                // A new assessment is read with the answers the user last gave.
                record.add("analysis", analyse(json, answers(user)));
                user.assessments.add(record);
                return ok(record.get("id"));
            }
            case "/device/bedchargedischarge/getAdaptionHitLabel":
                return ok(analysis(user).get("solution"));
            case "/device/bedchargedischarge/getMyChargeDischarge":
                return chargeDischarge(user, json);
            case "/device/bedchargedischarge/upMyChargeDischarge":
                for (JsonElement element : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    JsonObject values = element.getAsJsonObject();
                    user.adaptive.put(values.get("type").getAsInt(), values);
                }
                return ok(JsonNull.INSTANCE);
            case "/device/evaluationreportlabel/getEvaluationReportLabeList":
                return ok(evaluationLabels(user));
            case "/device/evaluationreportlabel/getTopAbnormalLabel":
                return ok(focusTags(evaluationLabels(user)));
            case "/device/evaluationreportlabel/getEvaluationReportLabelManage":
                return labelManage(user, json);
            case "/device/evaluationreportlabel/getEvaluationReportLabelOldList": {
                JsonArray list = new JsonArray();
                for (JsonObject record : user.assessments) {
                    JsonObject item = new JsonObject();
                    item.add("id", record.get("id"));
                    item.add("createTime", record.get("createTime"));
                    list.add(item);
                }
                return ok(list);
            }
            case "/device/sleepdayreport/getMySleepDayReport": {
                // The data holds the last nights' reports by nights before today; other days have none.
                JsonArray reports = vendorData.getAsJsonArray("sleepDayReports");
                long night = ChronoUnit.DAYS.between(LocalDate.parse(str(json, "dayTime")), LocalDate.now());
                return ok(night >= 0 && night < reports.size() ? reports.get((int) night) : JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    // ---- accounts, SMS codes and tokens

    private Account newAccount(String phone) {
        Account account = new Account();
        account.id = nextId++;
        account.phone = phone;
        accounts.put(phone, account);
        return account;
    }

    private JsonObject token(JsonObject json) {
        Account account;
        if ("password".equals(str(json, "grant_type"))) {
            account = accounts.get(str(json, "username"));
            if (account == null || account.password == null || !account.password.equals(str(json, "password"))) {
                return refuse("用户名或密码错误");
            }
        } else {
            String phone = str(json, "phone");
            if (!useCode(phone, str(json, "code"))) {
                return refuse("验证码错误");
            }
            account = accounts.containsKey(phone) ? accounts.get(phone) : newAccount(phone);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        JsonObject answer = ok(JsonNull.INSTANCE);
        answer.remove("data");
        answer.addProperty("access_token", token);
        answer.addProperty("refresh_token", UUID.randomUUID().toString());
        answer.addProperty("token_type", "bearer");
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("phone", account.phone);
        user.addProperty("nickname", account.nickname);
        user.addProperty("avatar", account.avatar);
        answer.add("user_info", user);
        return answer;
    }

    private JsonObject sendSms(String phone, boolean accountNeeded) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return refuse("手机号格式错误");
        }
        if (accountNeeded && !accounts.containsKey(phone)) {
            return refuse("账号不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": your verification code is " + code);
        return ok(JsonNull.INSTANCE);
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    /**
     * A code is good for one login, password reset or cancellation.
     */
    private boolean useCode(String phone, String code) {
        if (!codeMatches(phone, code)) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private JsonObject resetPassword(JsonObject json) {
        String phone = str(json, "phone");
        Account account = accounts.get(phone);
        if (account == null) {
            return refuse("账号不存在");
        }
        if (str(json, "password") == null || !useCode(phone, str(json, "code"))) {
            return refuse("验证码错误");
        }
        account.password = str(json, "password");
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject cancelAccount(Account user, String code) {
        if (!useCode(user.phone, code)) {
            return refuse("验证码错误");
        }
        while (!user.bindings.isEmpty()) {
            unbind(user, user.bindings.get(0));
        }
        accounts.remove(user.phone);
        tokens.values().removeIf(account -> account == user);
        return ok(JsonNull.INSTANCE);
    }

    // ---- beds

    private Bed bedByMac(String mac) {
        Bed bed = beds.get(mac);
        if (bed == null) {
            bed = new Bed();
            bed.id = nextId++;
            bed.mac = mac;
            bed.name = "Bed " + mac.substring(Math.max(0, mac.length() - 4));
            beds.put(mac, bed);
        }
        return bed;
    }

    private Binding bind(Account account, String mac) {
        Binding binding = findBinding(account, mac, 0, 0);
        if (binding == null) {
            binding = new Binding();
            binding.id = nextId++;
            binding.bed = bedByMac(mac);
            binding.isDefault = account.bindings.isEmpty();
            account.bindings.add(binding);
        }
        return binding;
    }

    private Binding findBinding(Account account, String mac, long bedId, long bindingId) {
        for (Binding binding : account.bindings) {
            if (binding.bed.mac.equals(mac) || binding.bed.id == bedId || binding.id == bindingId) {
                return binding;
            }
        }
        return null;
    }

    private JsonObject unbind(Account account, Binding binding) {
        if (binding == null) {
            return refuse("未绑定该床");
        }
        account.bindings.remove(binding);
        if (binding.bed.leftBindUser == account.id) {
            binding.bed.leftBindUser = 0;
        }
        if (binding.bed.rightBindUser == account.id) {
            binding.bed.rightBindUser = 0;
        }
        if (binding.isDefault && !account.bindings.isEmpty()) {
            account.bindings.get(0).isDefault = true;
        }
        return ok(JsonNull.INSTANCE);
    }

    private Binding bindingOfBed(Account user, JsonObject json, String idKey) {
        return findBinding(user, null, num(json, idKey), 0);
    }

    private JsonObject updateBed(Account user, JsonObject json) {
        Binding binding = bindingOfBed(user, json, "id");
        if (binding == null) {
            return refuse("未绑定该床");
        }
        Bed bed = binding.bed;
        if (json.has("name")) bed.name = str(json, "name");
        if (json.has("region")) bed.region = str(json, "region");
        if (json.has("perference")) bed.perference = json.get("perference").getAsInt();
        if (json.has("bedEndLight")) bed.bedEndLight = json.get("bedEndLight").getAsInt();
        if (json.has("selfAdaptionSwitch")) bed.selfAdaptionSwitch = json.get("selfAdaptionSwitch").getAsInt();
        if (json.has("selfPillowSwitch")) bed.selfPillowSwitch = json.get("selfPillowSwitch").getAsInt();
        if (json.has("bedNetwork")) bed.bedNetwork = str(json, "bedNetwork");
        return ok(bedJson(bed, binding));
    }

    /**
     * Sides: 1 left, 2 right, 4 the whole bed.
     */
    private JsonObject updateBedSide(Account user, JsonObject json) {
        Binding binding = bindingOfBed(user, json, "bedId");
        if (binding == null) {
            return refuse("未绑定该床");
        }
        Bed bed = binding.bed;
        int side = json.get("type").getAsInt();
        if (bed.leftBindUser == user.id) bed.leftBindUser = 0;
        if (bed.rightBindUser == user.id) bed.rightBindUser = 0;
        if ((side == 1 || side == 4) && bed.leftBindUser != 0 || (side == 2 || side == 4) && bed.rightBindUser != 0) {
            return refuse("该床边已被绑定");
        }
        if (side == 1 || side == 4) bed.leftBindUser = user.id;
        if (side == 2 || side == 4) bed.rightBindUser = user.id;
        bed.bedsideType = side;
        return ok(bedJson(bed, binding));
    }

    private JsonObject bedJson(Bed bed, Binding binding) {
        JsonObject json = new Gson().toJsonTree(bed).getAsJsonObject();
        json.addProperty("isDefault", binding != null && binding.isDefault ? 1 : 0);
        json.addProperty("tocCustomBedId", binding == null ? 0 : binding.id);
        return json;
    }

    private JsonObject homeData(Account user) {
        JsonObject data = new JsonObject();
        data.addProperty("nickname", user.nickname);
        data.addProperty("avatar", user.avatar);
        data.addProperty("bodyLangPhysicalOrderId", user.assessments.isEmpty() ? 0
                : user.assessments.get(user.assessments.size() - 1).get("id").getAsInt());
        data.addProperty("bedQuestionnaireAnswerId", user.questionnaire == null ? 0 : user.questionnaire.get("id").getAsInt());
        for (Binding binding : user.bindings) {
            if (binding.isDefault) {
                data.addProperty("bedId", binding.bed.id);
                data.addProperty("bedRegion", binding.bed.region);
                data.addProperty("bedsideType", binding.bed.bedsideType);
                data.addProperty("selfAdaptionSwitch", binding.bed.selfAdaptionSwitch);
                data.addProperty("selfPillowSwitch", binding.bed.selfPillowSwitch);
            }
        }
        return ok(data);
    }

    // ---- assessments, questionnaire and adaptive values

    private JsonObject submitQuestionnaire(JsonObject json) {
        for (Account account : accounts.values()) {
            if (account.id == num(json, "userId")) {
                json.addProperty("id", nextId++);
                account.questionnaire = json;
                // The answers are read into the assessment they were given for, else the last one.
                JsonObject record = assessment(account, num(json, "bodyLangPhysicalOrderId"));
                if (record != null) {
                    record.add("analysis", analyse(record.getAsJsonObject("submitted"), json.getAsJsonObject("answers")));
                }
                return ok(json.get("id"));
            }
        }
        return refuse("账号不存在");
    }

    private JsonObject labelManage(Account user, JsonObject json) {
        JsonObject record = null;
        if (json.has("oldRecordId")) {
            for (JsonObject candidate : user.assessments) {
                if (candidate.get("id").getAsLong() == json.get("oldRecordId").getAsLong()) {
                    record = candidate;
                }
            }
            if (record == null) {
                return refuse("报告不存在");
            }
        } else if (!user.assessments.isEmpty()) {
            record = user.assessments.get(user.assessments.size() - 1);
        }
        if (record == null) {
            return ok(JsonNull.INSTANCE);
        }
        JsonObject data = record.getAsJsonObject("analysis").getAsJsonObject("labels").deepCopy();
        data.add("bodyLangPhysicalOrderId", record.get("id"));
        return ok(data);
    }

    /**
     * The account's assessment of that id, else its last one; null when it has none.
     */
    private static JsonObject assessment(Account account, long id) {
        for (JsonObject record : account.assessments) {
            if (record.get("id").getAsLong() == id) {
                return record;
            }
        }
        return account.assessments.isEmpty() ? null : account.assessments.get(account.assessments.size() - 1);
    }

    /**
     * The analysis of the user's last assessment (ids start at 1, so 0 names none), or without one
     * that of the answers alone.
     */
    private JsonObject analysis(Account user) {
        JsonObject record = assessment(user, 0);
        return record != null ? record.getAsJsonObject("analysis") : analyse(new JsonObject(), answers(user));
    }

    /**
     * The answers of the account's last questionnaire, or null.
     */
    private static JsonObject answers(Account account) {
        return account.questionnaire == null ? null : account.questionnaire.getAsJsonObject("answers");
    }

    /**
     * The evaluation report: the posture and injury labels of the user's analysis.
     */
    private JsonArray evaluationLabels(Account user) {
        JsonObject labels = analysis(user).getAsJsonObject("labels");
        JsonArray list = labels.getAsJsonArray("bodyPostureArry").deepCopy();
        list.addAll(labels.getAsJsonArray("injuryArry"));
        return list;
    }

    /**
     * The focus tags: the report's labels past level 1, the highest level first.
     */
    private static JsonArray focusTags(JsonArray report) {
        List<JsonObject> abnormal = new ArrayList<>();
        for (JsonElement element : report) {
            if (element.getAsJsonObject().get("level").getAsInt() > 1) {
                abnormal.add(element.getAsJsonObject());
            }
        }
        abnormal.sort(Comparator.comparingInt((JsonObject label) -> label.get("level").getAsInt()).reversed());
        JsonArray tags = new JsonArray();
        for (JsonObject label : abnormal) {
            JsonObject tag = new JsonObject();
            tag.add("title", label.get("label"));
            tag.add("type", label.get("type"));
            tags.add(tag);
        }
        return tags;
    }

    /**
     * Works out by the data file's rule table what follows from an assessment's body info and
     * photos (body) and the questionnaire's answers: "labels" by group, as the label-manage data
     * has them, and the adaptive model "solution", supine and lateral, part by part.
     */
    private JsonObject analyse(JsonObject body, JsonObject answers) {
        JsonObject rules = vendorData.getAsJsonObject("rules");
        JsonObject labels = new JsonObject();
        for (String group : new String[]{"bodyPostureArry", "injuryArry", "beddingArry", "motionArry"}) {
            labels.add(group, new JsonArray());
        }
        List<JsonObject> held = new ArrayList<>();
        for (JsonElement element : rules.getAsJsonArray("labels")) {
            JsonObject rule = element.getAsJsonObject();
            double value = measure(str(rule, "field"), body, answers);
            if (value >= (rule.has("from") ? rule.get("from").getAsDouble() : Double.NEGATIVE_INFINITY)
                    && value < (rule.has("below") ? rule.get("below").getAsDouble() : Double.POSITIVE_INFINITY)) {
                JsonObject label = rule.getAsJsonObject("label").deepCopy();
                label.addProperty("value", String.format(Locale.ROOT, str(label, "value"), value));
                labels.getAsJsonArray(str(rule, "group")).add(label);
                held.add(rule);
            }
        }
        JsonObject solution = new JsonObject();
        for (String posture : new String[]{"supine", "lateral"}) {
            JsonObject plan = new JsonObject();
            for (Map.Entry<String, JsonElement> part : rules.getAsJsonObject("parts").entrySet()) {
                JsonArray models = new JsonArray();
                for (JsonObject rule : held) {
                    JsonArray change = rule.has(posture) ? rule.getAsJsonObject(posture).getAsJsonArray(part.getKey()) : null;
                    if (change != null) {
                        models.add(partModel(part.getValue(), change.get(0).getAsInt(), change.get(1).getAsString()));
                    }
                }
                // A part no rule changes stays neutral.
                if (models.isEmpty()) {
                    models.add(partModel(part.getValue(), 0, "Neutral"));
                }
                plan.add(part.getKey() + "List", models);
            }
            plan.add("otherList", new JsonArray());
            solution.add(posture, plan);
        }
        JsonObject analysis = new JsonObject();
        analysis.add("labels", labels);
        analysis.add("solution", solution);
        return analysis;
    }

    /**
     * A field of what the user sent, as the rule table names it; NaN where it wasn't sent.
     */
    private static double measure(String field, JsonObject body, JsonObject answers) {
        switch (field) {
            case "body.bmi":
                return number(body, "weight") / Math.pow(number(body, "height") / 100, 2);
            case "body.pillow":
                return (number(body, "shoulderLength") - number(body, "neckWidth")) / 2;
            case "photos":
                return body.keySet().stream().filter(key -> key.endsWith("_img") && str(body, key) != null && !str(body, key).isEmpty()).count();
            default:
                return number(field.startsWith("answers.") ? answers : body, field.substring(field.indexOf('.') + 1));
        }
    }

    private static double number(JsonObject json, String key) {
        try {
            return Double.parseDouble(str(json, key));
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static JsonObject partModel(JsonElement title, int chargeState, String advice) {
        JsonObject model = new JsonObject();
        model.add("title", title);
        JsonArray details = new JsonArray();
        details.add(advice);
        model.add("details", details);
        model.addProperty("chargeState", chargeState);
        return model;
    }

    /**
     * Type 1 is lying on the back ("supine"), type 2 on the side ("lateral"); {"defaultValue":
     * true} drops the account's own values.
     */
    private JsonObject chargeDischarge(Account user, JsonObject json) {
        if (json.has("defaultValue") && json.get("defaultValue").getAsBoolean()) {
            user.adaptive.clear();
        }
        JsonObject defaults = vendorData.getAsJsonObject("defaultAdaptiveValues");
        JsonObject data = new JsonObject();
        String[] names = {"supine", "lateral"};
        for (int type = 1; type <= 2; type++) {
            JsonObject values = user.adaptive.containsKey(type) ? user.adaptive.get(type)
                    : defaults.getAsJsonObject(names[type - 1]).deepCopy();
            values.addProperty("id", type);
            values.addProperty("type", type);
            data.add(names[type - 1], values);
        }
        return ok(data);
    }

    private JsonObject checkVersion(JsonObject json) {
        JsonObject versions = vendorData.getAsJsonObject("versions");
        JsonObject data = new JsonObject();
        data.add("force_update", versions.get("force_update"));
        JsonObject app = versions.getAsJsonObject("app");
        if (!app.get("version").getAsString().equals(str(json, "appVersion"))) {
            data.add("app_ota", app);
        }
        JsonObject bed = versions.getAsJsonObject("bed");
        String bedVersion = str(json, "bedVersion");
        if (bedVersion != null && !bed.get("version").getAsString().equals(bedVersion)) {
            data.add("bed_ota", bed);
        }
        return ok(data);
    }

    // ---- files

    /**
     * Keeps the multipart part "file" and returns the URL it is served under.
     */
    private String store(Map<String, Object> form) {
        String name = String.valueOf(form.get("filename")).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/" + (nextId++) + "-" + name;
        files.put(path, (byte[]) form.get("file"));
        return baseUrl() + path;
    }

    private static Map<String, Object> multipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Object> form = new HashMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4, part.length() - 2); // drops the CRLF before the boundary
            String name = headers.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                form.put("filename", headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
                form.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // ---- helpers

    private static JsonObject parseObject(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static long num(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsLong() : -1;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "success");
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        return answer;
    }

    private static JsonObject refuse(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    /**
     * The app's password signature (ApiJsonData.signMd5), for the seed accounts' passwords.
     */
    private static String sign(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    ("Mattress_" + password + "&SIGN_SALT_PLACEHOLDER").getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
