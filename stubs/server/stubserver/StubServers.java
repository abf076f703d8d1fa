// Starts the stand-ins the app reaches on this machine: the backend (Backend) over https on
// port 443 (certificate for the backend's host names in stubs/tls), and GreenMail as the mail
// server on port 587. stubs/hosts points the app's host names at 127.0.0.1.
package stubserver;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

    public static Backend backend;
    public static GreenMail mail;

    /** Starts the stand-ins once; later calls find them running. */
    public static synchronized void start() throws Exception {
        if (backend != null) {
            return;
        }
        Backend started = new Backend();
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/tls/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", started);
        https.start();

        // takes mail from any sending account: the app's account setting is a placeholder
        mail = new GreenMail(new ServerSetup(587, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        backend = started;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend on https://127.0.0.1:443, mail on smtp://127.0.0.1:587; Ctrl-C stops them");
        Thread.currentThread().join();
    }
}
