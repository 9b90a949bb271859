package com.app.core;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs a shell command and collects its exit code and output.
 */
public class ShellUtil {

    /**
     * Runs the command in "sh" ("su" when isRoot) and waits for it. A command that cannot be
     * started gives result -1 and the error text.
     */
    public static CommandResult execCommand(String command, boolean isRoot) {
        CommandResult commandResult = new CommandResult();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes());
            os.writeBytes("\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            // The error output is read beside the standard output, so neither pipe fills and stops the command.
            final InputStream errorStream = process.getErrorStream();
            FutureTask<String> errorReader = new FutureTask<>(() -> readAll(new BufferedReader(new InputStreamReader(errorStream))));
            new Thread(errorReader).start();
            commandResult.successMsg = readAll(new BufferedReader(new InputStreamReader(process.getInputStream())));
            commandResult.errorMsg = errorReader.get();
            commandResult.result = process.waitFor();
        } catch (IOException | InterruptedException | ExecutionException e) {
            commandResult.result = -1;
            commandResult.errorMsg = String.valueOf(e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return commandResult;
    }

    private static String readAll(BufferedReader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;
    }
}
