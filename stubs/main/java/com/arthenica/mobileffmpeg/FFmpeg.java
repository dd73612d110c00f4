// Stand-in for MobileFFmpeg's FFmpeg: runs the system /usr/bin/ffmpeg on a background thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final String FFMPEG = "ffmpeg";
    private static final int TAIL_LINES = 20;
    private static final AtomicLong executionCounter = new AtomicLong(3000);

    private FFmpeg() {
    }

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = executionCounter.incrementAndGet();
        final String[] args = arguments.clone();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(args);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        }, "ffmpeg-" + executionId);
        thread.setDaemon(true);
        thread.start();
        return executionId;
    }

    private static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(FFMPEG);
        command.addAll(Arrays.asList(arguments));
        // Runs an external ffmpeg program found on the host's PATH, unlike MobileFFmpeg, which
        // runs its bundled native library inside the app process.
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        builder.redirectErrorStream(true);
        ArrayDeque<String> tail = new ArrayDeque<>();
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            Log.e(Config.TAG, "Failed to run ffmpeg.", e);
            return 1;
        }
        int returnCode;
        try {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (tail.size() == TAIL_LINES) {
                        tail.removeFirst();
                    }
                    tail.addLast(line);
                }
            }
            returnCode = process.waitFor();
        } catch (IOException e) {
            Log.e(Config.TAG, "Failed to read ffmpeg output.", e);
            process.destroy();
            return 1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return Config.RETURN_CODE_CANCEL;
        }
        if (returnCode != Config.RETURN_CODE_SUCCESS) {
            Log.e(Config.TAG, "ffmpeg exited with " + returnCode + ":\n" + String.join("\n", tail));
        }
        return returnCode;
    }
}
