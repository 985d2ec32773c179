/*
 * Sets the environment coroutine context on an existing RecordListVm. It does this either via
 * injectMembers, which reads the stored provider on each call, or via the static injectEnvironment
 * that RecordListVm_Factory uses right after construction.
 */
package com.minelia.vss.vm;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

@QualifierMetadata
@DaggerGenerated
public final class RecordListVm_MembersInjector implements MembersInjector<RecordListVm> {
  private final Provider<CoroutineContext> environmentProvider;

  public RecordListVm_MembersInjector(Provider<CoroutineContext> environmentProvider) {
    this.environmentProvider = environmentProvider;
  }

  public static MembersInjector<RecordListVm> create(
      Provider<CoroutineContext> environmentProvider) {
    return new RecordListVm_MembersInjector(environmentProvider);
  }

  @Override
  public void injectMembers(RecordListVm instance) {
    injectEnvironment(instance, environmentProvider.get());
  }

  @InjectedFieldSignature("com.minelia.vss.vm.RecordListVm.environment")
  public static void injectEnvironment(RecordListVm instance, CoroutineContext environment) {
    // Plain field write with no null check; RecordListVm.environment must remain non-private for
    // this package-level access.
    instance.environment = environment;
  }
}
