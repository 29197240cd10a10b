// Stand-in for the doctor PHP API (/api/*.php): login, device binding, service period, account check, config, data pack, uploads.
package com.elrivia.standin.doctorapi;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Accounts start unpaid and not activated: no service period, no membership. Only the stand-in's
 * Java API (a test's own call) gives them a service period or a membership; nothing the app
 * sends does.
 */
final class AccountActions {

    private AccountActions() {
    }

    /** The answer for the account actions, or null when the request is not one of them. */
    static ApiAnswer handle(ApiStore store, ApiRequest request) {
        String script = request.script;
        String action = request.action();
        if ("new_json2.php".equals(script)) return accountCheck(store, request);
        if ("Login.php".equals(script) && (action == null || action.isEmpty() || "login".equals(action))) {
            return login(store, request);
        }
        if ("Download.php".equals(script)) return dataPack(request);
        if ("Uploadimg.php".equals(script)) return upload(store, request);
        if (action == null) return null;
        switch (action) {
            case "get_status":
            case "get_status1":
                return status(store, request);
            case "get_config":
                return ApiAnswer.ok(new LinkedHashMap<>(store.config));
            case "inti_info":
                return formLists(store);
            case "perfectinformation":
            case "jh":
                return completeProfile(store, request);
            case "web_autograph":
                return signatures(store, request);
            default:
                return null;
        }
    }

    // who is asking ------------------------------------------------------------------------------

    /**
     * The account a request speaks for: its username (or hx_account / account) with the right
     * pwd, else the account of its PHPSESSID cookie; null when neither holds.
     */
    static ApiStore.Account caller(ApiStore store, ApiRequest request) {
        String name = request.firstParam("username", "hx_account", "account");
        ApiStore.Account account = store.account(name);
        if (account != null && account.password.equals(request.param("pwd"))) return account;
        String session = request.cookies.get("PHPSESSID");
        return session == null ? null : store.account(store.sessions.get(session));
    }

    /** True when the request names a device other than the one the account is bound to. */
    static boolean wrongDevice(ApiStore.Account account, ApiRequest request) {
        String serial = request.param("serial_number");
        return account.serialNumber != null && serial != null && !serial.isEmpty()
                && !account.serialNumber.equals(serial);
    }

    // Login.php ----------------------------------------------------------------------------------

    private static ApiAnswer login(ApiStore store, ApiRequest request) {
        String username = request.firstParam("username", "hx_account", "account");
        String password = request.param("pwd");
        ApiStore.Account account = store.account(username);
        if (account == null) {
            ApiStore.Account session = caller(store, request);
            if (username != null || session == null) return ApiAnswer.fail(107, "账号或密码错误");
            account = session;
        } else if (!account.password.equals(password)) {
            return ApiAnswer.fail(108, "密码错误");
        }
        String serial = request.param("serial_number");
        if (wrongDevice(account, request)) return ApiAnswer.fail(104, "该设备与账号绑定设备不符");
        if (account.serialNumber == null && serial != null && !serial.isEmpty()) account.serialNumber = serial;

        Map<String, Object> user = userRecord(account);
        account.logins++;
        ApiAnswer answer = ApiAnswer.ok(user, "登录成功");
        answer.setCookie = "PHPSESSID=" + store.newSession(account) + "; path=/";
        return answer;
    }

    /**
     * The user as Login.php hands it out (the fields of the app's UserBean, plus the profile).
     * source: how the account came about, "1" made by the backend (its mobile and name stand), "2"
     * signed up in the app (the activation confirms the mobile by SMS); setProfile may change it.
     */
    static Map<String, Object> userRecord(ApiStore.Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("username", account.username);
        user.put("mm", account.password);
        user.put("hx_account", account.username);
        user.put("realname", "");
        user.put("mobile", "");
        user.put("dwname", "");
        user.put("integral", "0");
        user.put("zw", "0"); // no post: ApplypersonalActivity reads it as a number
        user.put("hx_pwd", account.imPassword);
        for (String field : new String[] {"sheng", "shi", "xian", "head", "wechat_code", "alipay_code"}) {
            user.put(field, "");
        }
        user.put("source", "1");
        user.putAll(account.profile);
        user.put("serial_number", account.serialNumber == null ? "" : account.serialNumber);
        user.put("stime", account.stime == null ? "" : account.stime);
        user.put("etime", account.etime == null ? "" : account.etime);
        // the days the service period is over (0 while it runs), as the user centre and renewal read it
        user.put("days", String.valueOf(account.etime == null || account.etime.isEmpty() ? 0 : Math.max(0, -daysLeft(account.etime))));
        user.put("is_o", account.logins == 0 ? 0 : 1);
        return user;
    }

    // get_status: service period and membership ------------------------------------------------

    private static ApiAnswer status(ApiStore store, ApiRequest request) {
        ApiStore.Account account = caller(store, request);
        if (account == null) return ApiAnswer.fail(107, "账号或密码错误");
        if (wrongDevice(account, request)) return ApiAnswer.fail(104, "该设备与账号绑定设备不符");
        if (account.etime == null || account.etime.isEmpty()) return ApiAnswer.fail(118, "账号未激活，请先完善资料");
        long days = daysLeft(account.etime);
        if (days < 0) return ApiAnswer.fail(106, "您的账号已过期，请续费");
        if (!account.member) return ApiAnswer.fail(105, "该服务需要加入医师联盟会员");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("days", String.valueOf(days));
        data.put("stime", account.stime);
        data.put("etime", account.etime);
        return ApiAnswer.ok(data);
    }

    static long daysLeft(String etime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date end = format.parse(etime);
            Date today = format.parse(format.format(new Date()));
            return TimeUnit.MILLISECONDS.toDays(end.getTime() - today.getTime());
        } catch (ParseException e) {
            return -1;
        }
    }

    // new_json2.php: the account check, which always refuses ------------------------------------

    private static ApiAnswer accountCheck(ApiStore store, ApiRequest request) {
        ApiStore.Account account = store.account(request.param("account"));
        String text;
        if (account == null || !account.password.equals(request.param("pwd"))) {
            text = "不存在该账户";
        } else if (wrongDevice(account, request)) {
            text = "平板序列号错误";
        } else if (account.etime == null || account.etime.isEmpty()) {
            text = "账号未激活请注册";
        } else {
            text = "账号已过有效期！请充值或者联系客服";
        }
        return ApiAnswer.text(text, Charset.forName("GBK"));
    }

    // profile ------------------------------------------------------------------------------------

    /** Keeps the profile the app sends; the service period stays as it is. */
    private static ApiAnswer completeProfile(ApiStore store, ApiRequest request) {
        ApiStore.Account account = caller(store, request);
        if (account == null) return ApiAnswer.fail(107, "账号或密码错误");
        if (wrongDevice(account, request)) return ApiAnswer.fail(104, "该设备与账号绑定设备不符");
        Map<String, Object> data = Json.parseObject(request.param("data"));
        if (data != null) account.profile.putAll(data);
        return ApiAnswer.ok(userRecord(account), "提交成功");
    }

    /** inti_info: the lists the profile form offers, as a test stored them (tables ks, title, zw). */
    private static ApiAnswer formLists(ApiStore store) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String list : new String[] {"ks", "title", "zw"}) data.put(list, new ArrayList<>(store.table(list)));
        return ApiAnswer.ok(data);
    }

    // web_znzl.php: the doctor's signatures, which each login fetches again -----------------------

    /** Stored like any record; web_znzl.php hands out the list (select) or the new id (add) as "datalist". */
    private static ApiAnswer signatures(ApiStore store, ApiRequest request) {
        ApiAnswer answer = RecordActions.handle(store, request);
        Map<String, Object> json = Json.parseObject(new String(answer.body, StandardCharsets.UTF_8));
        if (json == null || !json.containsKey("dataList")) return answer;
        Object data = json.get("dataList");
        json.put("datalist", data instanceof Map && ((Map<?, ?>) data).get("id") != null ? ((Map<?, ?>) data).get("id") : data);
        return ApiAnswer.json(json);
    }

    // Download.php: the offline data pack --------------------------------------------------------

    private static ApiAnswer dataPack(ApiRequest request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("apk_data_path", request.baseUrl() + DoctorApiServer.DATA_PACK);
        return ApiAnswer.ok(data);
    }

    // Uploadimg.php ------------------------------------------------------------------------------

    /** Keeps each uploaded file under /upload/<type>/ and answers its path (pic_path: the first one). */
    private static ApiAnswer upload(ApiStore store, ApiRequest request) {
        if (request.files.isEmpty()) return ApiAnswer.fail(0, "没有上传文件");
        String type = request.param("type") == null ? "0" : request.param("type");
        List<Object> paths = new ArrayList<>();
        for (ApiRequest.UploadedFile file : request.files) {
            String name = file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "/upload/" + type.replaceAll("[^A-Za-z0-9_-]", "_") + "/" + store.nextId("upload") + "_" + name;
            store.files.put(path, file.content);
            paths.add(path);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pic_path", paths.get(0));
        data.put("paths", paths);
        return ApiAnswer.ok(data, "上传成功");
    }
}
