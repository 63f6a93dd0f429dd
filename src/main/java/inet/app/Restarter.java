/*
 * Coordinates a process restart through a shared text file, cmd.restart. The thread form, started
 * inside the running application, writes a STARTED line with a timestamp. It then checks the
 * file's first line about every 10 seconds; when that line contains "restart", it writes a STOPPED
 * line, sets the static restart flag and exits the JVM. main is the client side: it writes
 * "restart" into the file, then polls once a second for up to 100 seconds. It reports the STOPPED
 * line once and stops waiting when a STARTED line appears.
 */
package inet.app;

import inet.util.FileTool;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Timestamp;

public class Restarter extends Thread {

    /**
     * This is a relative path, so the thread and main only share the file when both run in the
     * same working directory.
     */
    private static String commandFile = "cmd.restart";
    /**
     * The match uses indexOf, so any first line containing this text triggers a stop, for example
     * "please restart now".
     */
    private static String restartCommand = "restart";
    private static boolean need2Restart = false;
    private static String restartMessage = "";

    public static boolean isNeed2Restart() {
        return need2Restart;
    }

    /**
     * A null message keeps the previous one, so getRestartMessage never returns null; it starts as
     * "".
     */
    public static void setNeed2Restart(String mesg) {
        need2Restart = true;
        if (mesg != null) {
            restartMessage = mesg;
        }
    }

    public static String getRestartMessage() {
        return restartMessage;
    }

    public Restarter() {
    }

    public void run() {
        BufferedReader reader = null;

        String line;

        // update startup status
        line = "STARTED on " + new Timestamp(System.currentTimeMillis()) +
                "\r\n";
        FileTool.saveToFile(line.getBytes(), commandFile, false);

        while (true) {
            try {
                // Sleeping first means the first check happens about 10 seconds after start.
                Thread.sleep(10000);

                // Only the first line is read. A missing file or read error falls into the empty
                // catch, and the loop tries again next cycle.
                reader = new BufferedReader(new FileReader(commandFile));
                line = reader.readLine();
                reader.close();
                if (line != null && line.indexOf(restartCommand) >= 0) {
                    // Writing STOPPED before exiting is what lets a waiting main report the stop.
                    line = "STOPPED on " + new Timestamp(System.currentTimeMillis()) +
                            "\r\n";
                    FileTool.saveToFile(line.getBytes(), commandFile, false);

                    setNeed2Restart("from cmd");
                    System.exit(0);
                }
            }
            catch (Exception e2) {
            }
        }
    }


    public static void main(String[] args) {
        try {
            FileTool.saveToFile(restartCommand.getBytes(), commandFile);
            System.out.println("\n RESTART is sent to file " + commandFile);

            BufferedReader reader = null;
            String line;
            boolean stopped = false;

            // At most 100 one-second polls, so about 100 seconds before main gives up silently.
            for (int i = 0; i < 100; i ++) {
                Thread.sleep(1000);

                reader = new BufferedReader(new FileReader(commandFile));
                line = reader.readLine();
                reader.close();
                if (line != null) {
                    // The stopped flag prints STOPPED once; later polls that still read STOPPED
                    // fall to the dot branch.
                    if (line.indexOf("STOPPED") >= 0 && ! stopped) {
                        System.out.println("\n " + line);
                        stopped = true;
                    }
                    else if (line.indexOf("STARTED") >= 0) {
                        System.out.println("\n " + line);
                        break;
                    }
                    else {
                        System.out.print(".");
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
