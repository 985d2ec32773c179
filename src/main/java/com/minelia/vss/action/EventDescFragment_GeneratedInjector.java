/*
 * Hilt entry point for EventDescFragment in the fragment component; calling the method fills the
 * fragment's @Inject members from bindings in scope.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = EventDescFragment.class
)
@GeneratedEntryPoint
public interface EventDescFragment_GeneratedInjector {
  void injectEventDescFragment(EventDescFragment eventDescFragment);
}
