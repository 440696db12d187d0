/*
 * Acts as an event bus over RxJava PublishSubjects. emit and post push a non-null object to
 * current subscribers. observe, toObservable, observeEvents and events all return that same
 * subject. complete signals a second subject that none of these methods expose.
 */
package com.lorlemex.keyboard.util;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.internal.Intrinsics;

public final class ObservableEvents {

  private final PublishSubject subject;
  private final PublishSubject completion;

  public ObservableEvents() {
    PublishSubject eventSubject = PublishSubject.create();
    Intrinsics.checkNotNullExpressionValue(eventSubject, "create(...)");
    this.subject = eventSubject;
    PublishSubject completionSubject = PublishSubject.create();
    Intrinsics.checkNotNullExpressionValue(completionSubject, "create(...)");
    this.completion = completionSubject;
  }

  public final void complete() {
    this.completion.onComplete();
  }

  /**
   * Throws on null, and a PublishSubject delivers only to observers already subscribed, with no
   * replay.
   */
  public final void emit(Object o) {
    Intrinsics.checkNotNullParameter(o, "o");
    this.subject.onNext(o);
  }

  public final Observable observe() {
    return this.subject;
  }

    public void post(Object o) {
        emit(o);
    }

    public Observable toObservable() {
        return observe();
    }

    public Observable observeEvents() {
        return observe();
    }

    public Observable events() {
        return observe();
    }
}
