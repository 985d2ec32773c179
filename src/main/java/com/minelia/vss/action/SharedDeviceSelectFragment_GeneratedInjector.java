/*
 * Hilt installs this entry point in the fragment component, which implements it. Calling
 * injectSharedDeviceSelectFragment fills SharedDeviceSelectFragment's injected members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = SharedDeviceSelectFragment.class
)
public interface SharedDeviceSelectFragment_GeneratedInjector {
  void injectSharedDeviceSelectFragment(SharedDeviceSelectFragment sharedDeviceSelectFragment);
}
