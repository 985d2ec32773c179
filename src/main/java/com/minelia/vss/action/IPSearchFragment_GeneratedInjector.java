/*
 * IPSearchFragment receives its dependencies through this Hilt entry point, which the fragment
 * component implements to assign its @Inject members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = IPSearchFragment.class
)
@GeneratedEntryPoint
public interface IPSearchFragment_GeneratedInjector {
  void injectIPSearchFragment(IPSearchFragment iPSearchFragment);
}
