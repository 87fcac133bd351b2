package com.ellazo.android.fido.asm.api.task;

import android.os.Bundle;

/**
 * One ASM request worked through numbered stages; each stage runs on its own async task and
 * names the next by calling executeTask again.
 */
public interface ASMTask {

    void executeTask(int stage, Bundle bundle);
}
