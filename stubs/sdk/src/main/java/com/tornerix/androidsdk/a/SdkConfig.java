// Stand-in for the data-platform SDK's SdkConfig: the publisher's ids and endpoints.
package com.tornerix.androidsdk.a;

public class SdkConfig {
    public String pubId;
    public String siteName;
    public String dataEndpointUrl;
    public String pixelEndpointUrl;
    public String consentEndpointUrl;
}
