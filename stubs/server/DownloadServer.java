/*
 * Stand-in for the app's download servers (assets.example, media.example, cdn.example, frames.example,
 * cdn.frames.example, stickers.example), which cannot be reached from here: a static HTTPS file server on
 * 127.0.0.1:443 that answers GET https://<host>/<path> with the file stubs/downloads/<host>/<path>
 * (placeholder PNGs), 404 otherwise. Not part of the app.
 *
 * Surefire registers it as a JUnit listener (pom.xml), so it runs inside the test JVM for the tests and for
 * the start command (LaunchApp). The same JVM gets -Djdk.net.hosts.file=stubs/hosts (the hosts above are
 * 127.0.0.1) and a trust store holding this server's certificate; the key store and trust store are made by
 * keytool at build time (pom.xml, target/stub-tls/). Port 443 needs root; when it is taken (another
 * test JVM already serves the same folder) this one serves nothing.
 */

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DownloadServer extends RunListener {

    private static HttpsServer server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    @Override
    public void testRunFinished(Result result) {
        stop();
    }

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // Sets up the JDK's TLS tables now, with the JDK's providers: Robolectric puts Conscrypt first
        // later on, and the JDK's server side cannot set them up over it.
        ssl.createSSLEngine();

        Path root = Paths.get(System.getProperty("stub.files", "stubs/downloads")).toAbsolutePath().normalize();
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 0);
        } catch (BindException e) {
            System.err.println("DownloadServer: 127.0.0.1:443 is taken (" + e.getMessage() + "), not serving");
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            try {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') >= 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
                Path file = root.resolve(host + exchange.getRequestURI().getPath()).normalize();
                if (host == null || !file.startsWith(root) || !Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                boolean head = "HEAD".equals(exchange.getRequestMethod());
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, head ? -1 : Files.size(file));
                if (!head) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file, out);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
