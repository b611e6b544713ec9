/*
 * Supplies the version name string used for the running package.
 */
package com.amazon.mas.client.common.app;

import android.content.Context;

public interface ApplicationVersionProvider {

    public String getSuitableVersionNameOfCurrentPackage(Context app);
}
