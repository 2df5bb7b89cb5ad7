/*
 * Builds GetStreamSessionUseCase objects for Dagger's graph: the instance keeps a StreamRepository
 * provider, and each get call resolves that provider and passes the repository to newInstance,
 * which only runs the constructor.
 */
package com.elneren.maisha.domain.usecase;

import com.elneren.maisha.domain.repository.StreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetStreamSessionUseCase_Factory implements Factory<GetStreamSessionUseCase> {
  private final Provider<StreamRepository> streamRepositoryProvider;

  public GetStreamSessionUseCase_Factory(Provider<StreamRepository> streamRepositoryProvider) {
    this.streamRepositoryProvider = streamRepositoryProvider;
  }

  @Override
  public GetStreamSessionUseCase get() {
    // Nothing is cached here, so every call constructs a new use case around whatever the provider
    // returns at that moment.
    return newInstance(streamRepositoryProvider.get());
  }

  public static GetStreamSessionUseCase_Factory create(
      Provider<StreamRepository> streamRepositoryProvider) {
    return new GetStreamSessionUseCase_Factory(streamRepositoryProvider);
  }

  public static GetStreamSessionUseCase newInstance(StreamRepository streamRepository) {
    return new GetStreamSessionUseCase(streamRepository);
  }
}
