// Stand-in for MobileFFmpeg's ExecuteCallback: told the return code when a run ends.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
