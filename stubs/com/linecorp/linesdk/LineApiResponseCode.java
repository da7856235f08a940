// Stand-in for LINE's answer codes.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR, INTERNAL_ERROR
}
