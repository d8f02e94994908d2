// Stand-in for Airship's com.urbanairship.iam.ResolutionInfo: how an in-app message ended.
package com.urbanairship.iam;

public class ResolutionInfo {
}
