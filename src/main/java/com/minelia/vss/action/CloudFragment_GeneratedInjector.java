/*
 * Hilt entry point in the fragment component; calling its method assigns all @Inject members
 * declared on CloudFragment.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = CloudFragment.class
)
@GeneratedEntryPoint
public interface CloudFragment_GeneratedInjector {
  void injectCloudFragment(CloudFragment cloudFragment);
}
