/*
 * Hilt entry point in the fragment component; its one method populates AdvanceFragment's @Inject
 * fields from bindings visible in that component.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = AdvanceFragment.class
)
@GeneratedEntryPoint
public interface AdvanceFragment_GeneratedInjector {
  void injectAdvanceFragment(AdvanceFragment advanceFragment);
}
