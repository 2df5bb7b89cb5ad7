/*
 * Supplies TrackTrialWatchUseCase objects: create wraps a StreamRepository provider, get resolves
 * it when an instance is requested, and newInstance hands the repository straight to the use case
 * constructor.
 */
package com.elneren.maisha.domain.usecase;

import com.elneren.maisha.domain.repository.StreamRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrackTrialWatchUseCase_Factory implements Factory<TrackTrialWatchUseCase> {
  private final Provider<StreamRepository> streamRepositoryProvider;

  public TrackTrialWatchUseCase_Factory(Provider<StreamRepository> streamRepositoryProvider) {
    this.streamRepositoryProvider = streamRepositoryProvider;
  }

  @Override
  public TrackTrialWatchUseCase get() {
    // The repository is looked up on each call rather than in the constructor, which defers
    // resolving it until a use case is actually needed.
    return newInstance(streamRepositoryProvider.get());
  }

  public static TrackTrialWatchUseCase_Factory create(
      Provider<StreamRepository> streamRepositoryProvider) {
    return new TrackTrialWatchUseCase_Factory(streamRepositoryProvider);
  }

  public static TrackTrialWatchUseCase newInstance(StreamRepository streamRepository) {
    return new TrackTrialWatchUseCase(streamRepository);
  }
}
