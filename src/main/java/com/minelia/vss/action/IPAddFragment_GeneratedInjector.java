/*
 * Hilt entry point installed in the fragment component; its method fills IPAddFragment's @Inject
 * members from bindings in scope.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = IPAddFragment.class
)
@GeneratedEntryPoint
public interface IPAddFragment_GeneratedInjector {
  void injectIPAddFragment(IPAddFragment iPAddFragment);
}
