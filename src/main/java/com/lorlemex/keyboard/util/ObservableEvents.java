package com.lorlemex.keyboard.util;

public final class ObservableEvents {

  private final rm.b_2 subject;
  private final rm.b_2 completion;

  public ObservableEvents() {
    rm.b_2 eventSubject = rm.b_2.h();
    gn.m_2.f(eventSubject, "create(...)");
    this.subject = eventSubject;
    rm.b_2 completionSubject = rm.b_2.h();
    gn.m_2.f(completionSubject, "create(...)");
    this.completion = completionSubject;
  }

  /**
   * Acts only on the completion object, not on the one observe() returns.
   */
  public final void complete() {
    this.completion.onComplete();
  }

  /**
   * Values go to the object that observe() exposes.
   */
  public final void emit(Object o) {
    gn.m_2.g(o, "o");
    this.subject.onNext(o);
  }

  public final rl.n_2 observe() {
    return this.subject;
  }
}
