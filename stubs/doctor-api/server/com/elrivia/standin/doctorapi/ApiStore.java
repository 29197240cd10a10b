// Stand-in for the doctor PHP API (/api/*.php): what the backend keeps (accounts, sessions, tables of records, config, files).
package com.elrivia.standin.doctorapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** In memory; every method is called under the store's lock (see DoctorApiServer). */
final class ApiStore {

    static final class Account {
        final String username;
        String password;
        /** The device the account is bound to; null until the first login binds it. */
        String serialNumber;
        /** Service period (yyyy-MM-dd); both null while the account is not activated. */
        String stime;
        String etime;
        /** Alliance membership (VIP services); only a test's own call grants it. */
        boolean member;
        /** The provinces the account may create alliances in; null (none) until a test's own call grants it. */
        String allianceProvinces;
        /** The IM account's password, which Login.php hands out as hx_pwd. */
        final String imPassword = UUID.randomUUID().toString().substring(0, 8);
        int logins;
        /** Profile fields as the app reads them (realname, dwname, mobile, ...). */
        final Map<String, Object> profile = new LinkedHashMap<>();
        final String id;

        Account(String id, String username, String password) {
            this.id = id;
            this.username = username;
            this.password = password;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    final Map<String, Integer> lastIds = new HashMap<>();
    final Map<String, Object> config = new LinkedHashMap<>();
    /** Files served back by path (uploads and files a test put there). */
    final Map<String, byte[]> files = new HashMap<>();
    final List<Map<String, String>> requestLog = new ArrayList<>();

    Account account(String username) {
        return username == null ? null : accounts.get(username);
    }

    Account addAccount(String username, String password) {
        Account account = new Account(String.valueOf(nextId("user")), username, password);
        accounts.put(username, account);
        return account;
    }

    String newSession(Account account) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, account.username);
        return id;
    }

    List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(name, table);
        }
        return table;
    }

    int nextId(String table) {
        Integer last = lastIds.get(table);
        int id = last == null ? 1 : last + 1;
        lastIds.put(table, id);
        return id;
    }

    Map<String, Object> insert(String table, Map<String, ?> fields) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("id", String.valueOf(nextId(table)));
        record.putAll(fields);
        if (record.get("id") == null || "".equals(record.get("id"))) record.put("id", String.valueOf(lastIds.get(table)));
        table(table).add(record);
        return record;
    }

    Map<String, Object> find(String table, String id) {
        if (id == null) return null;
        for (Map<String, Object> record : table(table)) {
            if (id.equals(String.valueOf(record.get("id")))) return record;
        }
        return null;
    }

    void clear() {
        accounts.clear();
        sessions.clear();
        tables.clear();
        lastIds.clear();
        config.clear();
        files.clear();
        requestLog.clear();
    }
}
