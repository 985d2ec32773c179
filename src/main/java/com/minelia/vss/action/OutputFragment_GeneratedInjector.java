/*
 * Hilt installs this entry point in the fragment component, which implements it. Calling
 * injectOutputFragment fills OutputFragment's injected members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = OutputFragment.class
)
public interface OutputFragment_GeneratedInjector {
  void injectOutputFragment(OutputFragment outputFragment);
}
