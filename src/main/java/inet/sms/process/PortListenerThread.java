/*
 * Binds a ServerSocket on the configured port when constructed, exiting the JVM with status 0 if
 * the bind fails. While the server runs, each incoming connection is accepted and closed at once.
 */
package inet.sms.process;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

final
class PortListenerThread extends Thread {
  public PortListenerThread(Server server) {
    try {
      Server.getLogger().log("Try to listen on port " + ProcessorConfig.port);
      Server.setServerSocket(new ServerSocket(ProcessorConfig.port));
    } catch (IOException e) {
      System.out.println("Port " + ProcessorConfig.port + " already in use.");
      System.exit(0);
    }
  }

  public final void run() {
    Socket socket = null;
    while (Server.isRunning()) {
      try {
        Server.getLogger().log("Waiting connection on port " + ProcessorConfig.port);
        if ((socket = Server.getServerSocket().accept()) != null) {
          System.out.println("   Receive connection from " +
            socket.getInetAddress().getHostAddress() + " --> drop.");
          // Nothing is read from the socket; accept errors are swallowed and the loop continues.
          socket.close();
        }
      } catch (Exception ex) {
        // ignore
      }
    }
  }
}
