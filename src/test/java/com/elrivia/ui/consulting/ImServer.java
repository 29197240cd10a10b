package com.elrivia.ui.consulting;

import com.elrivia.testsupport.doctor.DoctorApi;
import com.hyphenate.chat.EMLocalServer;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Collection;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The IM stand-in of this test's sandbox (com.hyphenate.chat.EMLocalServer) as the doctor API
 * stand-in's IM server: alliances the app creates there become IM groups the app's chat uses.
 */
public final class ImServer {

    private ImServer() {
    }

    /** Starts the doctor API stand-in afresh, forgets every IM account, group and message, and connects the two. */
    public static void reset() {
        DoctorApi.reset();
        EMLocalServer.reset();
        BiFunction<String, Object[], Object> server = ImServer::call;
        try {
            ClassLoader.getSystemClassLoader().loadClass("com.elrivia.standin.doctorapi.ConsultingActions")
                    .getMethod("setImServer", BiFunction.class).invoke(null, server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The password of the account's IM account, as Login.php hands it out (hx_pwd). */
    public static String imPassword(String username) {
        return (String) ((Map<?, ?>) DoctorApi.call("accountInfo", username)).get("hx_pwd");
    }

    @SuppressWarnings("unchecked")
    private static Object call(String method, Object[] args) {
        try {
            switch (method) {
                case "hasUser":
                    return EMLocalServer.hasUser((String) args[0]);
                case "registerUser":
                    EMLocalServer.registerUser((String) args[0], (String) args[1]);
                    return null;
                case "createGroup":
                    return EMLocalServer.createGroup((String) args[0], (String) args[1], (Collection<String>) args[2]);
                case "addGroupMembers":
                    EMLocalServer.addGroupMembers((String) args[0], (Collection<String>) args[1]);
                    return null;
                case "removeGroupMember":
                    EMLocalServer.removeGroupMember((String) args[0], (String) args[1]);
                    return null;
                case "changeGroupOwner":
                    EMLocalServer.changeGroupOwner((String) args[0], (String) args[1]);
                    return null;
                default:
                    throw new IllegalArgumentException("no IM server method " + method);
            }
        } catch (HyphenateException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
