// Stand-in for Google Tag Manager's CustomVariableProvider: the app's hook for custom variables.
package com.google.android.gms.tagmanager;

import java.util.Map;

public interface CustomVariableProvider {
    String getValue(Map<String, Object> parameters);
}
