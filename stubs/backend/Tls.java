// 后端替身的 HTTPS 入口: 代码以 https 访问的第三方用户接口 (微博 api.weibo.com, 微信 api.weixin.qq.com) 也由后端替身回答.
// 作为 JVM 的 https 代理接受 CONNECT, 用启动时由 keytool 生成、只写这些主机名的自签名证书解开 TLS,
// 请求交给与 http 相同的分发; JVM 的信任库设为这张证书 (这里不访问真实网络).
package backend;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class Tls {
    /**
     * The certificate names only these two hosts, so an HTTPS request sent through this proxy to
     * any other host fails hostname verification instead of reaching that host.
     */
    static final String HOSTS = "dns:api.weibo.com,dns:api.weixin.qq.com";

    static void start(Backend backend) throws Exception {
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-tls");
            t.setDaemon(true);
            return t;
        });
        char[] pass = "backend".toCharArray();
        File file = File.createTempFile("backend", ".p12");
        file.delete();
        file.deleteOnExit();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=backend", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", "backend", "-keypass", "backend").inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", backend::serve);
        https.setExecutor(pool);
        https.start();
        int target = https.getAddress().getPort();
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(() -> {
            while (true) {
                try {
                    Socket client = proxy.accept();
                    pool.execute(() -> tunnel(client, target, pool));
                } catch (Exception e) {
                    return;
                }
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "backend");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** CONNECT host:443 → 200, 之后原样转发字节到 HTTPS 服务 */
    private static void tunnel(Socket client, int target, ExecutorService pool) {
        try (Socket c = client; Socket up = new Socket("127.0.0.1", target)) {
            InputStream in = c.getInputStream();
            // Reads and drops the CONNECT request up to its blank line without parsing the target,
            // so every tunnel goes to the local HTTPS server, whereas a real proxy connects to the
            // host named in the request.
            for (int n = 0, b; n < 4 && (b = in.read()) >= 0; ) n = b == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : b == '\r' ? 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
            pool.execute(() -> copy(in, up));
            copy(up.getInputStream(), c);
        } catch (Exception ignored) {
        }
    }

    private static void copy(InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (Exception ignored) {
        }
    }
}
