package com.sydelix.lcm.util;

import com.sydelix.lcm.socialprovider.lineprovider.SPLog;

/**
 * The HTTP manager's log gates: SPLog under this name.
 */
public class VolleyLog extends SPLog {
}
