/*
 * AccountSharedFragment gets its dependencies through this Hilt entry point, which the fragment
 * component implements to populate the fragment's @Inject members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = AccountSharedFragment.class
)
@GeneratedEntryPoint
public interface AccountSharedFragment_GeneratedInjector {
  void injectAccountSharedFragment(AccountSharedFragment accountSharedFragment);
}
