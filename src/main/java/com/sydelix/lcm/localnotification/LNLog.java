package com.sydelix.lcm.localnotification;

import com.sydelix.lcm.socialprovider.lineprovider.SPLog;

/**
 * The local-notification log gates: SPLog under this name.
 */
public class LNLog extends SPLog {
}
