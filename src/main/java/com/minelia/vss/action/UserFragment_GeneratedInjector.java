/*
 * Hilt installs this entry point in the fragment component, which implements it. Calling
 * injectUserFragment fills UserFragment's injected members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = UserFragment.class
)
public interface UserFragment_GeneratedInjector {
  void injectUserFragment(UserFragment userFragment);
}
