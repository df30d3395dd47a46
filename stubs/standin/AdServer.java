// Stand-in for the app's ad/sponsor server (POST Api_Manage.php, Api_Sponser.php): a local HTTPS server on
// 127.0.0.1 (random port) answering each endpoint with <name>.json from a data folder (stubs/data);
// "{base}" in a file is replaced with the server's own base URL. GET logos/<name> serves the sponsor logos
// from the folder's logos/. Its certificate (stubs/data/adserver.p12, for 127.0.0.1 and localhost, password
// "standin") is the test JVM's trust store (pom.xml), as a device trusts a real server's CA-signed one.
// Point AdManager.serverUrl at start().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdServer {
    private static final File KEYSTORE = new File("stubs/data/adserver.p12").getAbsoluteFile();
    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final String baseUrl;

    public AdServer(File dataDir) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        baseUrl = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
        for (String api : new String[]{"Api_Manage", "Api_Sponser"}) {
            server.createContext("/" + api + ".php", ex -> answer(ex, "POST", new File(dataDir, api + ".json")));
        }
        server.createContext("/logos/", ex -> answer(ex, "GET",
                new File(dataDir, "logos/" + new File(ex.getRequestURI().getPath()).getName())));
    }

    /** Starts answering; returns the base URL, "https://127.0.0.1:<port>/". */
    public String start() {
        server.start();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex, String method, File file) throws IOException {
        int status = !method.equals(ex.getRequestMethod()) ? 405 : file.isFile() ? 200 : 404;
        boolean json = file.getName().endsWith(".json");
        byte[] body = status != 200 ? new byte[0] : Files.readAllBytes(file.toPath());
        if (json) body = new String(body, StandardCharsets.UTF_8).replace("{base}", baseUrl)
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", json ? "application/json" : "image/png");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
