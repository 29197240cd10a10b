// Stand-in for the doctor PHP API (/api/*.php): its https certificate, made with keytool by the build and at start and put into the run's trust store.
package com.elrivia.standin.doctorapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The certificate names every host of the hosts file given by -Djdk.net.hosts.file (and
 * localhost). It is made once (again when the host list changes) next to the trust store given
 * by -Djavax.net.ssl.trustStore, and added to that trust store under the alias "doctor-api", so
 * OkHttp, HttpURLConnection and Apache HttpClient in the test JVM trust it. Other stand-ins may
 * keep their own aliases in the same trust store.
 */
final class TlsSetup {

    private static final String ALIAS = "doctor-api";
    private static final String KEY_PASSWORD = "doctor-api";

    private TlsSetup() {
    }

    /**
     * Run by the build before the tests (pom.xml): a test JVM's https clients read the trust store
     * when they are made, e.g. the app's OkHttp client in App.onCreate, before a test starts the stand-in.
     */
    public static void main(String[] args) throws Exception {
        serverContext();
    }

    static SSLContext serverContext() throws Exception {
        String trustStorePath = System.getProperty("javax.net.ssl.trustStore");
        String trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        File dir = trustStorePath != null
                ? new File(trustStorePath).getAbsoluteFile().getParentFile()
                : new File(System.getProperty("java.io.tmpdir"), "doctor-api-tls");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File keyStore = new File(dir, "doctor-api-server.p12");
        File names = new File(dir, "doctor-api-server.names");
        String san = subjectAlternativeNames();

        boolean fresh = false;
        if (!keyStore.isFile() || !names.isFile()
                || !san.equals(new String(Files.readAllBytes(names.toPath()), StandardCharsets.UTF_8))) {
            keyStore.delete();
            keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=doctor-api stand-in", "-ext", "SAN=" + san,
                    "-keystore", keyStore.getPath(), "-storetype", "PKCS12",
                    "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD);
            Files.write(names.toPath(), san.getBytes(StandardCharsets.UTF_8));
            fresh = true;
        }
        KeyStore keys = load(keyStore, KEY_PASSWORD);

        if (trustStorePath != null) {
            File trustStore = new File(trustStorePath);
            Certificate certificate = keys.getCertificate(ALIAS);
            KeyStore trusted = trustStore.isFile() ? load(trustStore, trustStorePassword) : null;
            if (fresh || trusted == null || !certificate.equals(trusted.getCertificate(ALIAS))) {
                File pem = new File(dir, "doctor-api-server.crt");
                keytool("-exportcert", "-rfc", "-alias", ALIAS, "-file", pem.getPath(),
                        "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", KEY_PASSWORD);
                if (trusted != null && trusted.containsAlias(ALIAS)) {
                    keytool("-delete", "-alias", ALIAS, "-keystore", trustStore.getPath(),
                            "-storetype", "PKCS12", "-storepass", trustStorePassword);
                }
                keytool("-importcert", "-noprompt", "-alias", ALIAS, "-file", pem.getPath(),
                        "-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", trustStorePassword);
            }
        } else {
            System.err.println("doctor-api stand-in: no -Djavax.net.ssl.trustStore given; https clients will not trust "
                    + keyStore);
        }

        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, KEY_PASSWORD.toCharArray());
        // Robolectric installs Conscrypt as the first security provider; the JDK's own TLS classes then
        // fail to initialise (Conscrypt's EC parameters refuse the JDK's binary curves). So the
        // server takes Conscrypt's TLS when it is installed, and otherwise initialises the JDK's now,
        // before Conscrypt can come.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext context = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        context.createSSLEngine();
        return context;
    }

    /** The host names of the hosts file (sorted), localhost and 127.0.0.1, as keytool's SAN value. */
    private static String subjectAlternativeNames() throws IOException {
        Set<String> hosts = new TreeSet<>(hostNames());
        hosts.add("localhost");
        StringBuilder sb = new StringBuilder();
        for (String host : hosts) sb.append("dns:").append(host).append(',');
        return sb.append("ip:127.0.0.1").toString();
    }

    static Collection<String> hostNames() throws IOException {
        List<String> hosts = new ArrayList<>();
        String path = System.getProperty("jdk.net.hosts.file");
        if (path == null) return hosts;
        for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            if (hash >= 0) line = line.substring(0, hash);
            String[] fields = line.trim().split("\\s+");
            if (fields.length > 1) hosts.addAll(Arrays.asList(fields).subList(1, fields.length));
        }
        return hosts;
    }

    private static KeyStore load(File file, String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password.toCharArray());
        }
        return store;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = ApiRequest.readAll(process.getInputStream());
        if (process.waitFor() != 0) {
            throw new IOException("keytool " + args[0] + " failed: " + new String(output, StandardCharsets.UTF_8));
        }
    }
}
