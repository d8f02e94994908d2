// Stand-in for the data-platform SDK's KruxConsentCallback: results of consent requests.
package com.tornerix.androidsdk.aggregator;

public interface KruxConsentCallback {
    void handleConsentGetResponse(String response);

    void handleConsentGetError(String error);

    void handleConsentSetResponse(String response);

    void handleConsentSetError(String error);

    void handleConsumerRemoveResponse(String response);

    void handleConsumerRemoveError(String error);

    void handleConsumerPortabilityResponse(String response);

    void handleConsumerPortabilityError(String error);
}
