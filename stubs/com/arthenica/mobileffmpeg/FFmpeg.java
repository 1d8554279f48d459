// Stand-in for mobile-ffmpeg's FFmpeg: runs the machine's ffmpeg program with the same arguments.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong nextExecutionId = new AtomicLong(1);

    private FFmpeg() {
    }

    /**
     * Runs "ffmpeg -nostdin" with the given arguments on a worker thread, its output discarded,
     * then calls the callback on the main thread with ffmpeg's exit code (1 if it could not run).
     * Returns the run's id.
     */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = nextExecutionId.getAndIncrement();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                command.add("-nostdin");
                command.addAll(Arrays.asList(arguments));
                int code;
                try {
                    Process process = new ProcessBuilder(command)
                            .redirectErrorStream(true)
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                            .start();
                    process.getOutputStream().close();
                    code = process.waitFor();
                } catch (IOException e) {
                    code = 1;
                } catch (InterruptedException e) {
                    code = 1;
                }
                final int returnCode = code;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }
}
