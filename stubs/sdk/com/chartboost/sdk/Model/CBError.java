/* Stand-in for the Chartboost SDK's CBError: why an impression could not be shown. */
package com.chartboost.sdk.Model;

public final class CBError {
    /**
     * Only NO_AD_FOUND here; the SDK has more values.
     */
    public enum CBImpressionError { NO_AD_FOUND }

    private CBError() {}
}
