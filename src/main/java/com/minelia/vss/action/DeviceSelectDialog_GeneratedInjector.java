/*
 * Hilt entry point in the fragment component; DeviceSelectDialog is injected as a fragment through
 * this method, which assigns its @Inject members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = DeviceSelectDialog.class
)
@GeneratedEntryPoint
public interface DeviceSelectDialog_GeneratedInjector {
  void injectDeviceSelectDialog(DeviceSelectDialog deviceSelectDialog);
}
