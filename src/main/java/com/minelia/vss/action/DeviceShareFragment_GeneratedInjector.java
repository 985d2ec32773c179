/*
 * Hilt entry point installed in the fragment component; its method fills the @Inject members of
 * DeviceShareFragment from bindings visible there.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = DeviceShareFragment.class
)
@GeneratedEntryPoint
public interface DeviceShareFragment_GeneratedInjector {
  void injectDeviceShareFragment(DeviceShareFragment deviceShareFragment);
}
