/*
 * DeviceShareDescFragment is injected through this Hilt entry point, which the fragment component
 * implements to assign the fragment's @Inject members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = DeviceShareDescFragment.class
)
@GeneratedEntryPoint
public interface DeviceShareDescFragment_GeneratedInjector {
  void injectDeviceShareDescFragment(DeviceShareDescFragment deviceShareDescFragment);
}
