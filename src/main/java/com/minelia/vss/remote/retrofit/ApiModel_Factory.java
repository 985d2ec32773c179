/*
 * Dagger factory for the unscoped ApiModel binding. Each get() asks the provider for an ApiService
 * and passes it to a new ApiModel, so repeated calls return separate objects. The static create
 * and newInstance methods let generated component code build either the factory or an instance
 * directly.
 */
package com.minelia.vss.remote.retrofit;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiModel_Factory implements Factory<ApiModel> {
  private final Provider<ApiService> remoteProvider;

  public ApiModel_Factory(Provider<ApiService> remoteProvider) {
    this.remoteProvider = remoteProvider;
  }

  @Override
  public ApiModel get() {
    return newInstance(remoteProvider.get());
  }

  public static ApiModel_Factory create(Provider<ApiService> remoteProvider) {
    return new ApiModel_Factory(remoteProvider);
  }

  public static ApiModel newInstance(ApiService remote) {
    return new ApiModel(remote);
  }
}
