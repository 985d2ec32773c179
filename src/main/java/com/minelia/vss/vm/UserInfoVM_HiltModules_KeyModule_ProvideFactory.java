/*
 * Supplies the String from UserInfoVM_HiltModules.KeyModule.provide as a Factory in Hilt's
 * view-model key set. get and provide both return that module value after a null check, and create
 * returns one shared factory.
 */
package com.minelia.vss.vm;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@ScopeMetadata
public final class UserInfoVM_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static UserInfoVM_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.getInstance();
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(UserInfoVM_HiltModules.KeyModule.provide());
  }

  public static final class InstanceHolder {
    /**
     * Built when InstanceHolder is initialised, which happens on the first getInstance call.
     */
    private static final UserInfoVM_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserInfoVM_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}

    public static UserInfoVM_HiltModules_KeyModule_ProvideFactory getInstance() {
      return INSTANCE;
    }
  }
}
