// Stand-in for the OpenID Connect provider (a sign-in service, which is not rebuilt here).
// Run as `java stubs/OidcProvider.java PORT`: it listens on localhost:PORT, generates an RSA key at
// start, answers the discovery document of whatever path it is asked under and a JWKS holding that
// key, answers 404 to anything else, and prints each path it is asked for. It issues no tokens.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

public class OidcProvider {

    private static final String DISCOVERY = "/.well-known/openid-configuration";
    private static final String JWKS = "/protocol/openid-connect/certs";

    public static void main(String[] args) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        String jwks = "{\"keys\":[{\"kty\":\"RSA\",\"kid\":\"1\",\"use\":\"sig\",\"alg\":\"RS256\",\"n\":\""
                + base64Url(key.getModulus().toByteArray()) + "\",\"e\":\"" + base64Url(key.getPublicExponent().toByteArray()) + "\"}]}";

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println(path);
            if (path.endsWith(DISCOVERY)) {
                String issuer = "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + path.substring(0, path.length() - DISCOVERY.length());
                String endpoints = issuer + "/protocol/openid-connect";
                // The token, userinfo and logout endpoints listed here answer 404 in this stub,
                // while a provider that lists them serves them.
                answer(exchange, 200, "{\"issuer\":\"" + issuer + "\""
                        + ",\"authorization_endpoint\":\"" + endpoints + "/auth\""
                        + ",\"token_endpoint\":\"" + endpoints + "/token\""
                        + ",\"userinfo_endpoint\":\"" + endpoints + "/userinfo\""
                        + ",\"end_session_endpoint\":\"" + endpoints + "/logout\""
                        + ",\"jwks_uri\":\"" + issuer + JWKS + "\"}");
            } else if (path.endsWith(JWKS)) {
                answer(exchange, 200, jwks);
            } else {
                answer(exchange, 404, "{\"error\":\"not found\"}");
            }
        });
        server.start();
        System.out.println("OIDC provider stand-in listening on localhost:" + args[0]);
    }

    // JWK numbers are unsigned big-endian: drop the sign byte that BigInteger may add.
    private static String base64Url(byte[] bytes) {
        int skip = bytes.length > 1 && bytes[0] == 0 ? 1 : 0;
        byte[] unsigned = java.util.Arrays.copyOfRange(bytes, skip, bytes.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(unsigned);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
