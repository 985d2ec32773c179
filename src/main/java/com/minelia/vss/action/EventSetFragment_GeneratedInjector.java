/*
 * Hilt entry point for EventSetFragment; the fragment component implements it and delegates the
 * field writes to EventSetFragment_MembersInjector.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = EventSetFragment.class
)
@GeneratedEntryPoint
public interface EventSetFragment_GeneratedInjector {
  void injectEventSetFragment(EventSetFragment eventSetFragment);
}
