/*
 * Logs the shutdown and calls Server.exit. When Restarter reports a restart is needed, it waits 1
 * s and launches the configured run file as a new process, ignoring any error.
 */
package inet.sms.process;

import inet.app.Restarter;

final
class ShutdownThread extends Thread {
  public final void run() {
    Server.getLogger().alert("CP terminating...");
    Server.exit();

    if (Restarter.isNeed2Restart()) {
      try {
        sleep(1000); // Ngung xu ly 1s
        Server.getLogger().log("START " + ProcessorConfig.getRunFile());
        Runtime.getRuntime().exec(ProcessorConfig.getRunFile());
      } catch (Exception e2) { /* ignore */ }
    }
  }
}
