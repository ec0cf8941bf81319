package com.u8.sdk;

import java.util.Properties;

/**
 * The SDK params of assets/sdk_params.properties, read once when the application starts.
 */
public class SDKParams extends Properties {

    /** Answers null for a key that is absent. */
    public String getString(String key) {
        // Values stay text; callers parse numbers themselves, as getAppID does.
        return getProperty(key);
    }
}
