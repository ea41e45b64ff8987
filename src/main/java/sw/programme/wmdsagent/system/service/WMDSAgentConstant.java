/*
 * Shared key names and message codes used by the service's worker threads, which put the codes in
 * Message.what when they report to a Handler. The strings name fields such as host, IP, port,
 * status, message, file name and path, and progress and maximum values. The ints fall into ranges
 * by area: 1xx broadcast listening, 2xx connection client, 3xx unzip, 4xx deployment, 5xx commands
 * and 6xx connection checking. In the workers shown, BroadcastClientWorker sends only 101 to 104
 * and CheckingConnectionWorker sends only 601 to 603. As listed, every code value is distinct,
 * which lets a receiver tell messages apart by what alone.
 */
package sw.programme.wmdsagent.system.service;

public class WMDSAgentConstant
{
    /**
     * The string values match the constant names without the flag_ prefix, for example
     * flag_wmdsagent_ip is "wmdsagent_ip".
     */
    public static final String flag_wmdsagent_host           = "wmdsagent_host";
    public static final String flag_wmdsagent_ip             = "wmdsagent_ip";
    public static final String flag_wmdsagent_port           = "wmdsagent_port";
    public static final String flag_wmdsagent_status         = "wmdsagent_status";
    public static final String flag_wmdsagent_message        = "wmdsagent_message";
    public static final String flag_wmdsagent_file_name      = "wmdsagent_file_name";
    public static final String flag_wmdsagent_file_path      = "wmdsagent_file_path";
    public static final String flag_wmdsagent_progress_value = "wmdsagent_progress_value";
    public static final String flag_wmdsagent_max_value      = "wmdsagent_max_value";

    /**
     * BroadcastClientWorker sends 101 each time it opens its socket, 102 for each datagram with a
     * BroadcastReceived in obj, 103 with a String in obj when a receive fails while running, and
     * 104 when it closes an existing socket.
     */
    public static final int flag_broadcast_client_started_code           = 101;
    public static final int flag_broadcast_client_received_code          = 102;
    public static final int flag_broadcast_client_failed_code            = 103;
    public static final int flag_broadcast_client_stopped_code           = 104;

    /**
     * CheckingConnectionWorker sends 601 once as its loop begins, 602 on each cycle where
     * DeviceInfoCache reports no connection, and 603 whenever a stop runs while it is active.
     */
    public static final int flag_checking_connection_started_code        = 601;
    public static final int flag_checking_connection_changed_code        = 602;
    public static final int flag_checking_connection_stopped_code        = 603;

    public static final int flag_command_connect_code                    = 501;
    public static final int flag_command_disconnect_code                 = 502;

    /**
     * 450 to 452 lie inside the 4xx range but do not collide with the deployment client's 401 to
     * 405.
     */
    public static final int flag_deploystatus_percentage_code            = 450;
    public static final int flag_deploystatus_reboot_code                = 451;
    public static final int flag_deploystatus_updateOS_code              = 452;

    /**
     * Within this group the values interleave: started, failed and stopped take 201 to 203, while
     * connected and disconnected take 211 and 212. The numeric order therefore does not follow the
     * lifecycle, so match these codes by equality, not by range.
     */
    public static final int flag_connection_client_started_code          = 201;
    public static final int flag_connection_client_connected_code        = 211;
    public static final int flag_connection_client_failed_code           = 202;
    public static final int flag_connection_client_disconnected_code     = 212;
    public static final int flag_connection_client_stopped_code          = 203;

    public static final int flag_connection_client_send_started_code     = 221;
    public static final int flag_connection_client_send_succeed_code     = 222;
    public static final int flag_connection_client_send_failed_code      = 223;
    public static final int flag_connection_client_send_stopped_code     = 224;

    public static final int flag_connection_client_receive_started_code  = 231;
    public static final int flag_connection_client_receive_changed_code  = 232;
    public static final int flag_connection_client_receive_succeed_code  = 233;
    /**
     * The receive group skips 234, so failed, stopped and message take 235 to 237.
     */
    public static final int flag_connection_client_receive_failed_code   = 235;
    public static final int flag_connection_client_receive_stopped_code  = 236;
    public static final int flag_connection_client_receive_message_code  = 237;

    /**
     * 238 and 239 continue the receive numbering after 237.
     */
    public static final int flag_connection_client_receive_device_info_code   = 238;
    public static final int flag_connection_client_receive_device_setting_code = 239;

    public static final int flag_file_unzip_started_code                 = 301;
    public static final int flag_file_unzip_changed_code                 = 302;
    public static final int flag_file_unzip_succeed_code                 = 303;
    public static final int flag_file_unzip_failed_code                  = 304;
    public static final int flag_file_unzip_stopped_code                 = 305;

    public static final int flag_deployment_client_started_code          = 401;
    public static final int flag_deployment_client_changed_code          = 402;
    public static final int flag_deployment_client_succeed_code          = 403;
    public static final int flag_deployment_client_failed_code           = 404;
    public static final int flag_deployment_client_stopped_code          = 405;
}
