/*
 * Hilt entry point for AccountShared2Fragment: the fragment component implements this method, and
 * calling it assigns that fragment's @Inject members.
 */
package com.minelia.vss.action;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = AccountShared2Fragment.class
)
@GeneratedEntryPoint
public interface AccountShared2Fragment_GeneratedInjector {
  void injectAccountShared2Fragment(AccountShared2Fragment accountShared2Fragment);
}
