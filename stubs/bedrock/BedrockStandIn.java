/*
 * Stand-in for the AWS Bedrock service: answers the two listing calls the engine makes, list
 * foundation models and list inference profiles, from the models and profiles on its command line.
 * It refuses requests signed with another access key than its own, as Bedrock refuses unknown keys.
 */
package bedrock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves both listings from fixed lists built at start and ignores every query parameter, so
 * filters such as byOutputModality, which Bedrock applies, have no effect here.
 */
public class BedrockStandIn {
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/]+)/");

    /**
     * Usage: BedrockStandIn port accessKey (modelId=TEXT|EMBEDDING|IMAGE | profile:profileId)...
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], List.of(args).subList(2, args.length));
        System.out.println("Bedrock stand-in at http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, String accessKey, List<String> entries) throws IOException {
        List<String> models = new ArrayList<>();
        List<String> profiles = new ArrayList<>();
        for (String entry : entries) {
            if (entry.startsWith("profile:")) {
                profiles.add("{\"inferenceProfileId\":\"" + entry.substring(8) + "\"}");
            } else {
                int split = entry.lastIndexOf('=');
                models.add("{\"modelId\":\"" + entry.substring(0, split)
                    + "\",\"outputModalities\":[\"" + entry.substring(split + 1) + "\"]}");
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/foundation-models", exchange -> answer(exchange, accessKey,
            "{\"modelSummaries\":[" + String.join(",", models) + "]}"));
        server.createContext("/inference-profiles", exchange -> answer(exchange, accessKey,
            "{\"inferenceProfileSummaries\":[" + String.join(",", profiles) + "]}"));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String accessKey, String body) throws IOException {
        Matcher credential = CREDENTIAL.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        int status = 200;
        // Only the access key in the Credential field is compared. Bedrock verifies the whole
        // Signature Version 4 signature, but here any signature passes if that key matches.
        if (!credential.find() || !credential.group(1).equals(accessKey)) {
            status = 403;
            exchange.getResponseHeaders().set("x-amzn-ErrorType", "UnrecognizedClientException");
            body = "{\"message\":\"The security token included in the request is invalid.\"}";
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
