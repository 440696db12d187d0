/*
 * Receives the language list emitted after a voice-language sync and drops it: invoke casts its
 * argument to List, calls the empty consumeLanguages, and returns Unit to finish the Kotlin
 * function call.
 */
package com.lorlemex.keyboard.voiceToText;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.util.List;

import kotlin.Unit;

final class IgnoreLanguagesConsumer
        extends
        Lambda
        implements
        Function1 {
    public static final IgnoreLanguagesConsumer INSTANCE =
            new IgnoreLanguagesConsumer();

    IgnoreLanguagesConsumer() {
        super(1);
    }

    public final void consumeLanguages(
            List languages) {
    }

    @Override
    public Object invoke(Object arg) {
        consumeLanguages(
                (List) arg);
        return Unit.INSTANCE;
    }
}
