// Stand-in for Airship's com.urbanairship.iam.DisplayContent: what an in-app message shows.
package com.urbanairship.iam;

public interface DisplayContent {
}
