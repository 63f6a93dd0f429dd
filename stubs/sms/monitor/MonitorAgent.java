/* Stand-in for the SMS gateway vendor library class sms.monitor.MonitorAgent (not available):
 * the server only names the type (Server.getMonitorAgent() returns null). */
package sms.monitor;

public class MonitorAgent {
}
