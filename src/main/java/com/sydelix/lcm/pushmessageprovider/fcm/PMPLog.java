package com.sydelix.lcm.pushmessageprovider.fcm;

import com.sydelix.lcm.socialprovider.lineprovider.SPLog;

/**
 * The push-message log gates: SPLog under this name.
 */
public class PMPLog extends SPLog {
}
