/*
 * Hilt entry point in the fragment component whose inject method assigns EventFragment's @Inject
 * members from bindings visible there.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = EventFragment.class
)
@GeneratedEntryPoint
public interface EventFragment_GeneratedInjector {
  void injectEventFragment(EventFragment eventFragment);
}
