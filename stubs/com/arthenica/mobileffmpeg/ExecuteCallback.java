// Stand-in for mobile-ffmpeg's ExecuteCallback: told the run's id and ffmpeg's exit code on the main thread.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
