package com.telnovel.vcleaner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the local server stand-in (stubs/server/server.py) for one test, on a free port, with its
 * own copy of the data files and its own folder of received requests, and points the app's HTTP
 * layers at it (system property vcleaner.server).
 */
public class LocalServer implements AutoCloseable {
    public final File data;
    public final File received;
    private final Process process;

    public LocalServer() throws Exception {
        File dir = Files.createTempDirectory("vcleaner-server").toFile();
        data = new File(dir, "data");
        received = new File(dir, "received");
        data.mkdirs();
        for (File file : new File("stubs/server/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py", "--host", "127.0.0.1",
                "--port", String.valueOf(port), "--data", data.getPath(), "--received", received.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
        System.setProperty("vcleaner.server", "http://127.0.0.1:" + port);
    }

    /** Replaces the answer file {@code name} (e.g. "points.json"). */
    public void answer(String name, String json) throws IOException {
        Files.write(new File(data, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** The requests stored under {@code name} (e.g. "points", "log_show"), one JSON text each. */
    public List<String> received(String name) throws IOException {
        File file = new File(received, name + ".jsonl");
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
    }

    @Override
    public void close() {
        System.clearProperty("vcleaner.server");
        process.destroy();
    }
}
