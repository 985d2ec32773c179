/*
 * Hilt entry point for DeviceShareDesc2Fragment: the fragment component implements this method,
 * and calling it fills the fragment's @Inject members from bindings in scope.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = DeviceShareDesc2Fragment.class
)
@GeneratedEntryPoint
public interface DeviceShareDesc2Fragment_GeneratedInjector {
  void injectDeviceShareDesc2Fragment(DeviceShareDesc2Fragment deviceShareDesc2Fragment);
}
