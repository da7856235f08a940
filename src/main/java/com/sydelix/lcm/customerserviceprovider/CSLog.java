package com.sydelix.lcm.customerserviceprovider;

import com.sydelix.lcm.socialprovider.lineprovider.SPLog;

/**
 * The customer-service log gates: SPLog under this name.
 */
public class CSLog extends SPLog {
}
