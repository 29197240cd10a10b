// Stand-in for the doctor PHP API (/api/*.php): one answer, in the envelope the app's parsers read.
package com.elrivia.standin.doctorapi;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class ApiAnswer {

    int httpStatus = 200;
    String contentType = "application/json; charset=utf-8";
    byte[] body = new byte[0];
    String setCookie;

    /**
     * The backend's envelope. Its scripts are read by two families of parsers: "status" 1 with
     * "dataList" (OldRawResponse, OldResponse, most org.json readers) and "code" 200 with "data"
     * (RawResponse, Response, archives.php readers); each answer carries both.
     */
    static ApiAnswer ok(Object data) {
        return ok(data, "操作成功");
    }

    static ApiAnswer ok(Object data, String msg) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", 1);
        json.put("code", 200);
        json.put("msg", msg);
        json.put("dataList", data);
        json.put("data", data);
        if (data instanceof Map && ((Map<?, ?>) data).get("id") != null) json.put("id", ((Map<?, ?>) data).get("id"));
        return json(json);
    }

    static ApiAnswer fail(int status, String msg) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", status);
        json.put("code", status);
        json.put("msg", msg);
        return json(json);
    }

    static ApiAnswer json(Map<String, Object> json) {
        ApiAnswer answer = new ApiAnswer();
        answer.body = Json.write(json).getBytes(StandardCharsets.UTF_8);
        return answer;
    }

    /** A plain-text answer, as the old account check script writes it. */
    static ApiAnswer text(String text, Charset charset) {
        ApiAnswer answer = new ApiAnswer();
        answer.contentType = "text/html; charset=" + charset.name();
        answer.body = text.getBytes(charset);
        return answer;
    }

    static ApiAnswer file(byte[] content, String contentType) {
        ApiAnswer answer = new ApiAnswer();
        answer.contentType = contentType;
        answer.body = content;
        return answer;
    }

    static ApiAnswer notFound() {
        ApiAnswer answer = text("Not Found", StandardCharsets.UTF_8);
        answer.httpStatus = 404;
        return answer;
    }
}
