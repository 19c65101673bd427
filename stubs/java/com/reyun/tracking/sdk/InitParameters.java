/* Stand-in for the ReYun ad-attribution SDK's init parameters, which no registry serves. */
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
}
