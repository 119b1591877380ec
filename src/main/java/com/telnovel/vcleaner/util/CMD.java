package com.telnovel.vcleaner.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs a shell command.
 */
public class CMD {

    /**
     * Runs the command and returns what it printed on standard output, lines joined by "\n".
     */
    public static String doExec(String cmd) throws IOException, InterruptedException {
        final Process process = Runtime.getRuntime().exec(cmd);
        // The error output is read and dropped on its own thread, so a full error pipe cannot
        // stall the command while standard output is read.
        new Thread(() -> {
            try (InputStream err = process.getErrorStream()) {
                while (err.read() != -1) {
                }
            } catch (IOException ignored) {
            }
        }).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
        } finally {
            process.waitFor();
            process.destroy();
        }
        return out.toString();
    }
}
