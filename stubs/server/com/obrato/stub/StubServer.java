/*
 * Starts and stops the API stand-in (ApiServer) in a process of its own, for the tests and the
 * start command: OkHttp under Robolectric reaches a server in another process only. The process
 * also ends when the JVM that started it ends, as its input closes.
 */
package com.obrato.stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;

public final class StubServer {
    /**
     * Robolectric loads this class anew in each of its sandboxes, so the process is kept where
     * every copy sees it.
     */
    private static final String PROCESS = "com.obrato.stub.process";

    private StubServer() {
    }

    public static void start() throws IOException {
        Process process = (Process) System.getProperties().get(PROCESS);
        if (process != null && process.isAlive()) {
            return;
        }
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                ApiServer.class.getName(), "target/stub/server.p12", "changeit")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        if (!"ready".equals(line)) {
            process.destroy();
            throw new IOException("The API stand-in did not start");
        }
        System.getProperties().put(PROCESS, process);
    }

    public static void stop() throws IOException, InterruptedException {
        Process process = (Process) System.getProperties().remove(PROCESS);
        if (process != null) {
            process.getOutputStream().close();
            process.waitFor();
        }
    }
}
