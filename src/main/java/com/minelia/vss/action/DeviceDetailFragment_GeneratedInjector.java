/*
 * DeviceDetailFragment gets its dependencies through this Hilt entry point; the fragment component
 * implements the method and assigns the fragment's @Inject members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = DeviceDetailFragment.class
)
@GeneratedEntryPoint
public interface DeviceDetailFragment_GeneratedInjector {
  void injectDeviceDetailFragment(DeviceDetailFragment deviceDetailFragment);
}
