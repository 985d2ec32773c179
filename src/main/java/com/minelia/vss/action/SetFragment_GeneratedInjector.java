/*
 * Hilt installs this entry point in the fragment component, which implements it. Calling
 * injectSetFragment fills SetFragment's injected members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = SetFragment.class
)
public interface SetFragment_GeneratedInjector {
  void injectSetFragment(SetFragment setFragment);
}
