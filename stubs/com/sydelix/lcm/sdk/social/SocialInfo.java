// Stand-in for the platform SDK's linked social account record.
package com.sydelix.lcm.sdk.social;

public class SocialInfo {
}
